// Stand-in for Minecraft's PlayerAdvancements (part of the stand-in game in stubs/, not Mojang's code).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;

public class PlayerAdvancements {
    private final Map<Advancement, AdvancementProgress> progress = new LinkedHashMap<>();

    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    /**
     * Only records the criterion; Minecraft also grants rewards and announces the advancement once
     * it is complete.
     */
    public boolean m_135988_(Advancement advancement, String criterion) {
        return m_135996_(advancement).grant(criterion);
    }

    public boolean m_135999_(Advancement advancement, String criterion) {
        return m_135996_(advancement).revoke(criterion);
    }

    public List<String> done() {
        return progress.entrySet().stream().filter(entry -> entry.getValue().m_8193_())
                .map(entry -> entry.getKey().getId().toString()).toList();
    }
}
