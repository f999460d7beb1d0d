/*
 * Decides whether a player's domain amplification activation should be refused during a 100-tick
 * window. While the effect is present, each shouldCancelKey call moves the player's deadline in
 * UNTIL to the current game time plus 100. Once the effect is gone, calls before that deadline
 * return true, and the first call at or after it drops the entry. The effect object is resolved
 * once and cached, with a fallback that matches active effects by description id.
 */
package fr.fennonix.jjkaccurate;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DomainAmplificationCooldown {
    private static final int COOLDOWN_TICKS = 100;
    /**
     * Deadline game time per player key; an entry exists from a check that saw the effect active
     * until the first check after the deadline.
     */
    private static final Map<String, Integer> UNTIL = new ConcurrentHashMap<>();
    /**
     * Cached effect from the registry field, or null when resolution found nothing; read without
     * locking once effectResolved is set.
     */
    private static volatile Object DA_EFFECT;
    private static volatile boolean effectResolved;

    private DomainAmplificationCooldown() {}

    public static boolean shouldCancelKey(Object player) {
        // A null player and a client-side player are never blocked.
        if (player == null || isClient(player)) return false;
        try {
            int tick = tick(player);
            String key = key(player);
            if (isDomainAmplificationActive(player)) {
                // Because every active check re-arms the deadline, the window counts from the last
                // call that saw the effect. Example: last seen active at tick 500, a call at tick
                // 560 is blocked with 40 remaining, and a call at tick 600 clears the entry.
                UNTIL.put(key, tick + COOLDOWN_TICKS);
                System.out.println("[JJK Accurate][DA LV1] OFF detected -> cooldown armed until " + (tick + COOLDOWN_TICKS));
                return false;
            }
            Integer until = UNTIL.get(key);
            if (until == null) return false;
            if (tick >= until) { UNTIL.remove(key); return false; }
            System.out.println("[JJK Accurate][DA LV1] activation blocked, remaining=" + (until - tick) + " ticks");
            return true;
        } catch (Throwable t) {
            System.err.println("[JJK Accurate][DA LV1] cooldown error: " + t);
            return false;
        }
    }

    private static boolean isDomainAmplificationActive(Object player) throws Exception {
        Object effect = resolveDAEffect();
        if (effect != null) {
            for (Method m : player.getClass().getMethods()) {
                String name = m.getName();
                // Every one-argument hasEffect overload is tried with the effect, and the first
                // that returns true decides; an invocation error goes to the caller's catch.
                if ((name.equals("hasEffect") || name.equals("m_21023_")) && m.getParameterCount() == 1) {
                    m.setAccessible(true);
                    Object result = m.invoke(player, effect);
                    if (Boolean.TRUE.equals(result)) return true;
                }
            }
        }
        // Fallback: match active effects by description id
        Object active = call0(player, "getActiveEffects", "m_21220_");
        // Reached when no hasEffect call returned true, including when the effect could not be
        // resolved.
        if (active instanceof Iterable<?>) for (Object instance : (Iterable<?>) active) {
            if (instance == null) continue;
            Object resolved = call0(instance, "getEffect", "m_19544_");
            if (resolved == null) continue;
            Object id = call0(resolved, "getDescriptionId", "m_19481_");
            // The id is lowercased with the default locale before the substring test.
            if (id != null && id.toString().toLowerCase().contains("domain_amplification")) return true;
        }
        return false;
    }

    private static Object resolveDAEffect() {
        // Double-checked locking: the volatile flag lets resolved calls skip the lock, and the
        // second check inside keeps two threads from resolving twice.
        if (effectResolved) return DA_EFFECT;
        synchronized (DomainAmplificationCooldown.class) {
            if (effectResolved) return DA_EFFECT;
            String[] classes = {
                "net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects"
            };
            String[] fields = {"DOMAIN_AMPLIFICATION", "DomainAmplification"};
            for (String className : classes) {
                try {
                    Class<?> cls = Class.forName(className);
                    for (String f : fields) {
                        try {
                            Object holder = cls.getField(f).get(null);
                            // A holder with a get method is unwrapped; otherwise the holder itself
                            // is used as the effect.
                            try { DA_EFFECT = holder.getClass().getMethod("get").invoke(holder); }
                            catch (Throwable ignored) { DA_EFFECT = holder; }
                            if (DA_EFFECT != null) break;
                        } catch (Throwable ignored) {}
                    }
                } catch (Throwable ignored) {}
                if (DA_EFFECT != null) break;
            }
            // Set even when nothing was found, so a failed resolution is never retried and the
            // description-id fallback stays in use.
            effectResolved = true;
            System.out.println("[JJK Accurate][DA LV1] effect resolver=" + (DA_EFFECT != null ? "OK" : "fallback"));
            return DA_EFFECT;
        }
    }

    private static String key(Object player) {
        try { Object uuid = call0(player, "getUUID", "m_20148_"); if (uuid != null) return uuid.toString(); } catch (Throwable ignored) {}
        // Without a UUID, the class name plus the identity hash keys the entry, which stays stable
        // only for that object.
        return player.getClass().getName() + "@" + System.identityHashCode(player);
    }
    private static int tick(Object player) {
        // Returns 0 when game time is unavailable.
        try { Object v = call0(call0(player, "level", "m_9236_"), "getGameTime", "m_46467_"); return v instanceof Number ? ((Number) v).intValue() : 0; } catch (Throwable ignored) { return 0; }
    }
    private static boolean isClient(Object player) {
        try { Object level = call0(player, "level", "m_9236_"); return Boolean.TRUE.equals(call0(level, "isClientSide", "m_5776_")); } catch (Throwable ignored) { return false; }
    }
    private static Object call0(Object o, String... names) throws Exception {
        if (o == null) return null;
        // Returns null for a null target, so a chained call yields null instead of throwing when
        // an earlier step found nothing.
        for (Method m : o.getClass().getMethods()) for (String name : names) if (m.getName().equals(name) && m.getParameterCount() == 0) { m.setAccessible(true); return m.invoke(o); }
        return null;
    }
}
