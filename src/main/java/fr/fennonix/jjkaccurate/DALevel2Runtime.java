/*
 * Promotes a player's forced Domain Amplification level from 0 to 1 once DALevelManager reports
 * native mastery. init adds tick as a Forge player tick listener by reflection. At the end of each
 * server-side tick, tick reads the forced level through DALevelManager's private readForcedLevel.
 * When that level is 0 and hasNativeMastery is true, it writes 1, updates DALevelManager's LEVELS
 * cache under playerKey and shows the player a notice. A player already at 1 no longer matches and
 * is left alone.
 */
package fr.fennonix.jjkaccurate;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.Consumer;

public final class DALevel2Runtime {
    private static volatile boolean registered;

    private DALevel2Runtime() {}

    /**
     * Registration throws NoSuchMethodException when no matching addListener exists; the error is
     * logged and registered stays false, so a later call retries.
     */
    public static synchronized void init() {
        if (registered) return;

        try {
            Class<?> forge = Class.forName("net.minecraftforge.common.MinecraftForge");
            Object bus = forge.getField("EVENT_BUS").get(null);

            Class<?> playerTick = Class.forName("net.minecraftforge.event.TickEvent$PlayerTickEvent");

            Class<?> priorityClass = Class.forName("net.minecraftforge.eventbus.api.EventPriority");

            @SuppressWarnings({"rawtypes", "unchecked"})
            Object priority = Enum.valueOf(priorityClass.asSubclass(Enum.class), "NORMAL");

            for (Method m : bus.getClass().getMethods()) {
                Class<?>[] p = m.getParameterTypes();

                // Registers through the first addListener overload shaped (priority, cancelled,
                // class, consumer) and stops there.
                if (m.getName().equals("addListener") && p.length == 4 && p[2] == Class.class && Consumer.class.isAssignableFrom(p[3])) {
                    Consumer<Object> consumer = DALevel2Runtime::tick;

                    m.invoke(bus, priority, false, playerTick, consumer);
                    registered = true;

                    System.out.println("[JJK Accurate][DA] LV1 native-mastery listener REGISTERED");
                    return;
                }
            }

            throw new NoSuchMethodException("addListener");
        } catch (Throwable t) {
            System.err.println("[JJK Accurate][DA] LV1 listener registration ERROR: " + t);
        }
    }

    private static void tick(Object event) {
        try {
            Object phase = field(event, "phase");

            // Only the END phase is handled, or every call when the event has no phase field.
            if (phase != null && !"END".equals(String.valueOf(phase))) return;

            Object player = field(event, "player");
            if (player == null) player = call0(event, "getEntity");
            if (player == null || client(player)) return;

            Integer value = readForced(player);

            // A null forced level, or any level other than 0, leaves the player untouched; null is
            // checked before value == 0 unboxes it.
            if (value != null && value == 0 && hasNativeMastery(player)) {
                writeForced(player, 1);
                // LEVELS is written directly as well, so code reading that cache also sees 1.
                cache(player, 1);

                show(player, "Domain Amplification LV1 unlocked");

                System.out.println("[JJK Accurate][DA] FIRST mastery -> LV1");
            }
        } catch (Throwable t) {
            System.err.println("[JJK Accurate][DA] LV1 tick ERROR: " + t);
        }
    }

    /**
     * readForcedLevel, hasNativeMastery and writeForcedLevel are private to DALevelManager and are
     * looked up on every call; a missing method throws, and tick logs the error.
     */
    private static Integer readForced(Object player) throws Exception {
        Method m = DALevelManager.class.getDeclaredMethod("readForcedLevel", Object.class);

        m.setAccessible(true);

        return (Integer) m.invoke(null, player);
    }

    private static boolean hasNativeMastery(Object player) throws Exception {
        Method m = DALevelManager.class.getDeclaredMethod("hasNativeMastery", Object.class);

        m.setAccessible(true);

        return Boolean.TRUE.equals(m.invoke(null, player));
    }

    private static void writeForced(Object player, int level) throws Exception {
        Method m = DALevelManager.class.getDeclaredMethod("writeForcedLevel", Object.class, int.class);

        m.setAccessible(true);
        m.invoke(null, player, level);
    }

    private static void cache(Object player, int level) {
        try {
            Field f = DALevelManager.class.getDeclaredField("LEVELS");
            f.setAccessible(true);

            // Any failure here, including a missing field or key method, is ignored, so the forced
            // level stays written even if the cache is not updated.
            Map<String, Integer> map = (Map<String, Integer>) f.get(null);

            Method key = DALevelManager.class.getDeclaredMethod("playerKey", Object.class);
            key.setAccessible(true);

            map.put((String) key.invoke(null, player), level);
        } catch (Throwable ignored) {}
    }

    private static boolean client(Object player) {
        try {
            // Reads isClientSide as a public field first and falls back to a method. A null level
            // makes both attempts fail, and the player then counts as server side.
            Object level = call0(player, "level", "m_9236_");

            try {
                return level.getClass().getField("isClientSide").getBoolean(level);
            } catch (Throwable ignored) {}

            return Boolean.TRUE.equals(call0(level, "isClientSide", "m_5776_"));
        } catch (Throwable t) {
            return false;
        }
    }

    private static void show(Object player, String text) {
        try {
            Class<?> c = Class.forName("net.minecraft.network.chat.Component");

            Method literal = null;

            for (String n : new String[] { "literal", "m_237113_" }) {
                try {
                    literal = c.getMethod(n, String.class);
                    break;
                } catch (Throwable ignored) {}
            }

            if (literal == null) return;

            Object msg = literal.invoke(null, text);

            // Passes false as the boolean flag, whereas CooldownDisplay passes true.
            for (Method m : player.getClass().getMethods()) {
                if ((m.getName().equals("displayClientMessage") || m.getName().equals("m_5661_"))
                    && m.getParameterCount() == 2
                    && m.getParameterTypes()[1] == boolean.class
                    && m.getParameterTypes()[0].isInstance(msg)) {
                    m.invoke(player, msg, false);
                    return;
                }
            }
        } catch (Throwable ignored) {}
    }

    private static Object field(Object obj, String name) {
        // Checks only the declared fields of each class up the chain, made accessible; returns
        // null when none matches.
        Class<?> c = obj.getClass();

        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(obj);
            } catch (Throwable ignored) {}

            c = c.getSuperclass();
        }

        return null;
    }

    /**
     * Invokes the first public zero-argument method matching any of the names; a null target gives
     * null.
     */
    private static Object call0(Object obj, String... names) throws Exception {
        if (obj == null) return null;

        for (Method m : obj.getClass().getMethods()) {
            for (String n : names) {
                if (m.getName().equals(n) && m.getParameterCount() == 0) return m.invoke(obj);
            }
        }

        return null;
    }
}
