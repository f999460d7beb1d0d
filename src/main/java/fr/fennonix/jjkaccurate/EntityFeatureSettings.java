/*
 * Keeps three on/off flags in memory: the global entity switch and the resistance and DA modules.
 * They are mirrored to config/jjkaccurate-entities.properties under the keys enabled, resistance
 * and da. The file is read once, lazily, by the first load call, which every getter and setter
 * makes. After that, reads use the volatile fields and every setter rewrites the whole file.
 */
package fr.fennonix.jjkaccurate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public final class EntityFeatureSettings {
    /**
     * A relative path, so it resolves against the process working directory.
     */
    private static final Path FILE = Paths.get("config", "jjkaccurate-entities.properties");
    /**
     * These defaults match load's fallbacks: global off, both modules on.
     */
    private static volatile boolean entitiesEnabled = false;
    private static volatile boolean resistanceEnabled = true;
    private static volatile boolean daEnabled = true;
    private static volatile boolean loaded;

    private EntityFeatureSettings() {
    }

    public static synchronized void load() {
        if (!loaded) {
            // Set before reading, so a failed read is not retried.
            loaded = true;
            Properties properties = new Properties();
            if (Files.isRegularFile(FILE)) {
                try (InputStream in = Files.newInputStream(FILE)) {
                    properties.load(in);
                } catch (IOException e) {
                    System.err.println("[JJK Accurate][ENTITIES] Could not read config: " + e);
                }
            }

            // parseBoolean accepts only "true" in any letter case. Any other text, such as "yes",
            // becomes false, even for keys whose default is true.
            entitiesEnabled = Boolean.parseBoolean(properties.getProperty("enabled", "false"));
            resistanceEnabled = Boolean.parseBoolean(properties.getProperty("resistance", "true"));
            daEnabled = Boolean.parseBoolean(properties.getProperty("da", "true"));
            // Writing back at once fills in missing keys and normalizes the values in the file.
            save();
            System.out.println("[JJK Accurate][ENTITIES] config loaded: enabled=" + entitiesEnabled + ", resistance=" + resistanceEnabled + ", da=" + daEnabled);
        }
    }

    public static boolean entitiesEnabled() {
        load();
        return entitiesEnabled;
    }

    public static boolean resistanceEnabled() {
        load();
        return resistanceEnabled;
    }

    public static boolean daEnabled() {
        load();
        return daEnabled;
    }

    public static synchronized void setEntitiesEnabled(boolean enabled) {
        load();
        entitiesEnabled = enabled;
        save();
    }

    public static synchronized void setResistanceEnabled(boolean enabled) {
        load();
        resistanceEnabled = enabled;
        save();
    }

    public static synchronized void setDaEnabled(boolean enabled) {
        load();
        daEnabled = enabled;
        save();
    }

    /**
     * A write failure is only logged and the in-memory flag keeps its new value, so the file and
     * memory can differ until the next successful save.
     */
    private static synchronized void save() {
        Properties properties = new Properties();
        properties.setProperty("enabled", Boolean.toString(entitiesEnabled));
        properties.setProperty("resistance", Boolean.toString(resistanceEnabled));
        properties.setProperty("da", Boolean.toString(daEnabled));
        try {
            // The config directory is created first, so saving works even when it does not exist
            // yet.
            Files.createDirectories(FILE.getParent());
            try (OutputStream out = Files.newOutputStream(FILE)) {
                properties.store(out, "JJK Accurate entity integration");
            }
        } catch (IOException e) {
            System.err.println("[JJK Accurate][ENTITIES] Could not save config: " + e);
        }
    }

    public static String statusText() {
        return "JJK Accurate Entities | Global: " + onOff(entitiesEnabled())
                + " | Resistance: " + onOff(resistanceEnabled())
                + " | DA: " + onOff(daEnabled());
    }

    private static String onOff(boolean value) {
        return value ? "ON" : "OFF";
    }
}
