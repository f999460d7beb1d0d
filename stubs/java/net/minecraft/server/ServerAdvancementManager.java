// Stand-in for Minecraft's ServerAdvancementManager (part of the stand-in game in stubs/, not Mojang's code). It loads
// every data/<namespace>/advancements/*.json found on the classpath, with the names of its criteria.
package net.minecraft.server;

import java.io.Reader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<String, Advancement> advancements = new HashMap<>();

    public ServerAdvancementManager() {
        try {
            for (URL url : Collections.list(getClass().getClassLoader().getResources("data"))) {
                Path data = Path.of(url.toURI());
                try (Stream<Path> files = Files.walk(data)) {
                    for (Path file : files.filter(path -> path.toString().endsWith(".json")).toList()) {
                        Path relative = data.relativize(file);
                        if (relative.getNameCount() < 3 || !relative.getName(1).toString().equals("advancements")) continue;
                        String path = relative.subpath(2, relative.getNameCount()).toString().replace('\\', '/');
                        ResourceLocation id = new ResourceLocation(relative.getName(0).toString(), path.substring(0, path.length() - 5));
                        try (Reader reader = Files.newBufferedReader(file)) {
                            // Only the names of the criteria are kept. Minecraft also parses
                            // parent, display, rewards and requirements, and loads advancements
                            // from data packs on each reload rather than once at construction.
                            List<String> criteria = new ArrayList<>(JsonParser.parseReader(reader).getAsJsonObject()
                                    .getAsJsonObject("criteria").keySet());
                            advancements.put(id.toString(), new Advancement(id, criteria));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Advancements could not be loaded", e);
        }
    }

    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id.toString());
    }
}
