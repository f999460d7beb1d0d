/*
 * Tracks a per-player Domain Amplification level from 0 to 2 and decides whether the amplification
 * key press should be blocked. getLevel resolves the level in priority order: a forced level in
 * the player's persistent data, then an in-memory cache, then the native mastery advancement (2 if
 * complete, else 1). setLevel clamps the request, grants or revokes that advancement, removes the
 * active effect at level 0, and writes both the persistent tag and the cache. All game access goes
 * through reflection helpers that try a readable member name and an alternate name, and the
 * callers turn failures into null, false or a logged message.
 */
package fr.fennonix.jjkaccurate;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DALevelManager {
    private static final String TAG_FORCED = "jjkaccurate_da_forced";
    private static final String TAG_LEVEL = "jjkaccurate_da_level";
    /**
     * Level cache keyed by the playerKey string, read by getLevel only when no forced tag is
     * stored. It is written by setLevel and, through reflection, by DASecondMasteryHook. Nothing
     * in this class removes entries.
     */
    private static final Map<String, Integer> LEVELS = new ConcurrentHashMap<>();

    private DALevelManager() {}

    /**
     * A null player reads as 1. Example: with no forced tag, no cache entry and a completed
     * mastery advancement the result is 2; without that advancement it is 1. Level 0 comes only
     * from the forced tag or the cache, because the fallback never yields it.
     */
    public static int getLevel(Object player) {
        if (player == null) return 1;
        Integer forced = readForcedLevel(player);
        if (forced != null) return forced;
        Integer cached = LEVELS.get(playerKey(player));
        if (cached != null) return cached;
        return hasNativeMastery(player) ? 2 : 1;
    }

    /**
     * The request is clamped to 0..2, so 5 becomes 2 and -3 becomes 0. Levels 1 and 2 both grant
     * the native advancement, so only the stored tag and cache tell them apart. The tag is written
     * after the advancement change, so later getLevel calls return the stored value rather than
     * the advancement-derived one.
     */
    public static void setLevel(Object player, int requestedLevel) {
        if (player == null) return;
        int level = Math.max(0, Math.min(2, requestedLevel));
        String key = playerKey(player);

        // Level 0 revokes mastery and also removes an effect that is already running, so it ends
        // at once instead of lasting its full duration.
        if (level <= 0) {
            setNativeMastery(player, false);
            removeDA(player);
        } else {
            setNativeMastery(player, true);
        }

        writeForcedLevel(player, level);
        LEVELS.put(key, level);
        System.out.println("[JJK Accurate DA] set level=" + level + " nativeMastery=" + hasNativeMastery(player) + " key=" + key);
    }

    /**
     * A true result means the key press is cancelled. Level 0 always cancels and also ends an
     * active effect. Level 2 never cancels. Level 1 defers to a cooldown class, and any failure
     * there lets the press through.
     */
    public static boolean shouldCancelKey(Object player) {
        if (player == null) return false;
        int level = getLevel(player);
        boolean active = isDAActive(player);

        if (level <= 0) {
            if (active) removeDA(player);
            return true;
        }

        if (level >= 2) return false;

        // The class is looked up by name on every call, so this class has no load-time link to it.
        // A null or non-Boolean result counts as not cancelled.
        try {
            Object r = Class.forName("fr.fennonix.jjkaccurate.DomainAmplificationCooldown")
                    .getMethod("shouldCancelKey", Object.class).invoke(null, player);
            return Boolean.TRUE.equals(r);
        } catch (Throwable e) {
            System.err.println("[JJK Accurate DA] LV1 cooldown bridge failed: " + e);
        }
        return false;
    }

    /**
     * A UUID string keeps the key the same across different player object instances. The fallback
     * of class name plus identity hash only matches the one object it was built from.
     */
    private static String playerKey(Object player) {
        try {
            Object uuid = invokeNoArg(player, "getUUID", "m_20148_");
            if (uuid != null) return uuid.toString();
        } catch (Throwable ignored) {}
        return player.getClass().getName() + "@" + System.identityHashCode(player);
    }

    /**
     * Returns null unless the forced flag is true, so a level stored without the flag is ignored.
     * The stored int is clamped, so a stored 7 reads as 2. Any reflection failure also gives null,
     * and getLevel then falls back to the cache.
     */
    private static Integer readForcedLevel(Object player) {
        try {
            Object data = invokeNoArg(player, "getPersistentData");
            if (data == null) return null;
            Object forced = invokeOne(data, TAG_FORCED, "getBoolean", "m_128471_");
            if (!(forced instanceof Boolean) || !((Boolean) forced)) return null;
            Object lvl = invokeOne(data, TAG_LEVEL, "getInt", "m_128451_");
            if (!(lvl instanceof Number)) return null;
            return Math.max(0, Math.min(2, ((Number) lvl).intValue()));
        } catch (Throwable e) { return null; }
    }

    /**
     * The flag and the level are written together. A null persistent data object skips both
     * quietly, which leaves the cache as the only record of the level.
     */
    private static void writeForcedLevel(Object player, int level) {
        try {
            Object data = invokeNoArg(player, "getPersistentData");
            if (data == null) return;
            invokeTwo(data, TAG_FORCED, Boolean.TRUE, "putBoolean", "m_128379_");
            invokeTwo(data, TAG_LEVEL, level, "putInt", "m_128405_");
        } catch (Throwable e) {
            System.err.println("[JJK Accurate DA] persistent write failed: " + e);
        }
    }

    /**
     * True only when the advancement progress reports done. A non-server player, an unresolved
     * advancement or any exception gives false.
     */
    private static boolean hasNativeMastery(Object player) {
        try {
            Object[] o = advancementObjects(player);
            if (o == null) return false;
            Object progress = invokeOne(o[0], o[1], "getOrStartProgress", "m_135996_");
            Object done = invokeNoArg(progress, "isDone", "m_8193_");
            return Boolean.TRUE.equals(done);
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Starts the criterion set with one fixed name, then adds every String yielded by the progress
     * object's no-arg Iterable methods. The LinkedHashSet drops duplicates and keeps insertion
     * order, so the fixed name is tried first.
     */
    private static void setNativeMastery(Object player, boolean grant) {
        try {
            Object[] o = advancementObjects(player);
            if (o == null) {
                System.err.println("[JJK Accurate DA] mastery change skipped: advancement unavailable");
                return;
            }
            Object advancements = o[0];
            Object advancement = o[1];
            Object progress = invokeOne(advancements, advancement, "getOrStartProgress", "m_135996_");
            LinkedHashSet<String> criteria = new LinkedHashSet<>();
            criteria.add("mastery_domain_amplification_0");
            if (progress != null) {
                // Collect criterion names from any no-arg method returning an Iterable
                for (Method m : progress.getClass().getMethods()) {
                    if (m.getParameterCount() == 0 && Iterable.class.isAssignableFrom(m.getReturnType())) {
                        try {
                            Object v = m.invoke(progress);
                            if (v instanceof Iterable) for (Object c : (Iterable<?>) v) if (c instanceof String) criteria.add((String) c);
                        } catch (Throwable ignored) {}
                    }
                }
            }
            // Completion is rechecked before every criterion, and the loop stops once the target
            // state is reached. A grant therefore stops as soon as the advancement is done, and a
            // revoke stops as soon as it is no longer done.
            if (grant) {
                for (String c : criteria) {
                    if (hasNativeMastery(player)) break;
                    invokeAdvancementMutation(advancements, advancement, c, true);
                }
            } else {
                for (String c : criteria) {
                    if (!hasNativeMastery(player)) break;
                    invokeAdvancementMutation(advancements, advancement, c, false);
                }
            }
            System.out.println("[JJK Accurate DA] native mastery " + (grant ? "GRANT" : "REVOKE") + " -> " + hasNativeMastery(player));
        } catch (Throwable e) {
            System.err.println("[JJK Accurate DA] mastery " + (grant ? "grant" : "revoke") + " failed: " + e);
        }
    }

    /**
     * Candidates are public methods on the player advancements object that take (advancement,
     * String) and return boolean. Selection order is: an exact name match for the requested
     * action, then for a grant any award-named candidate, then for a revoke any candidate not
     * named as an award. Returns the chosen method's result, or false when no candidate exists.
     */
    private static boolean invokeAdvancementMutation(Object advancements, Object advancement, String criterion, boolean grant) throws Exception {
        List<Method> candidates = new ArrayList<>();
        for (Method m : advancements.getClass().getMethods()) {
            if (m.getParameterCount() != 2 || m.getReturnType() != boolean.class) continue;
            Class<?>[] pt = m.getParameterTypes();
            if (compatible(pt[0], advancement) && pt[1] == String.class) candidates.add(m);
        }
        for (String name : grant ? new String[]{"award", "m_135988_"} : new String[]{"revoke", "m_135999_"}) {
            for (Method m : candidates) if (m.getName().equals(name)) { m.setAccessible(true); Object r = m.invoke(advancements, advancement, criterion); return Boolean.TRUE.equals(r); }
        }
        for (Method m : candidates) if (grant == (m.getName().equals("award") || m.getName().equals("m_135988_"))) { m.setAccessible(true); Object r = m.invoke(advancements, advancement, criterion); return Boolean.TRUE.equals(r); }
        if (!grant) for (Method m : candidates) if (!m.getName().equals("award") && !m.getName().equals("m_135988_")) { m.setAccessible(true); Object r = m.invoke(advancements, advancement, criterion); return Boolean.TRUE.equals(r); }
        return false;
    }

    /**
     * Returns {player advancements, advancement} in that order, since callers use o[0] as the
     * owner and o[1] as the argument. The server is read from a field searched up the class
     * hierarchy, and a getter is the fallback. Null means the player is not a server player, no
     * server was reachable, or the id did not resolve.
     */
    private static Object[] advancementObjects(Object player) throws Exception {
        Class<?> serverPlayerClass = Class.forName("net.minecraft.server.level.ServerPlayer");
        if (!serverPlayerClass.isInstance(player)) return null;
        Object server = null;
        Field f = findField(player.getClass(), "f_8924_");
        if (f != null) { f.setAccessible(true); server = f.get(player); }
        if (server == null) server = invokeNoArg(player, "getServer", "m_20194_");
        if (server == null) return null;
        Object manager = invokeNoArg(server, "getAdvancements", "m_129889_");
        if (manager == null) return null;
        Class<?> rlClass = Class.forName("net.minecraft.resources.ResourceLocation");
        Object id = rlClass.getConstructor(String.class).newInstance("jujutsucraft:mastery_domain_amplification");
        Object advancement = invokeOne(manager, id, "getAdvancement", "m_136041_");
        if (advancement == null) return null;
        Object advancements = invokeNoArg(player, "getAdvancements", "m_8960_");
        if (advancements == null) return null;
        return new Object[]{advancements, advancement};
    }

    /**
     * Any failure, including the effect class not loading, reads as inactive.
     */
    private static boolean isDAActive(Object player) {
        try {
            Object da = getDA();
            Object r = invokeOne(player, da, "hasEffect", "m_21023_");
            return Boolean.TRUE.equals(r);
        } catch (Throwable e) { return false; }
    }

    private static void removeDA(Object player) {
        try {
            Object da = getDA();
            invokeOne(player, da, "removeEffect", "m_21195_");
        } catch (Throwable ignored) {}
    }

    /**
     * Reads the static DOMAIN_AMPLIFICATION holder from the base mod's effect registry class and
     * calls its get() to obtain the effect. It throws if the class or field is absent.
     */
    private static Object getDA() throws Exception {
        Class<?> c = Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects");
        Object h = c.getField("DOMAIN_AMPLIFICATION").get(null);
        return invokeNoArg(h, "get");
    }

    /**
     * getDeclaredField only sees fields declared on the exact class, so this walks the
     * superclasses. It returns null after Object, whose superclass is null.
     */
    private static Field findField(Class<?> cls, String name) {
        while (cls != null) { try { return cls.getDeclaredField(name); } catch (NoSuchFieldException ignored) {} cls = cls.getSuperclass(); }
        return null;
    }

    /**
     * Calls the first public zero-parameter method whose name is in names. Reflection order
     * decides which one wins if several match. A null owner, no match and a method that returns
     * null all give null, so callers cannot tell these cases apart.
     */
    private static Object invokeNoArg(Object owner, String... names) throws Exception {
        if (owner == null) return null;
        for (Method m : owner.getClass().getMethods()) for (String n : names) if (m.getName().equals(n) && m.getParameterCount() == 0) { m.setAccessible(true); return m.invoke(owner); }
        return null;
    }

    /**
     * Like invokeNoArg, but the single parameter must accept arg according to compatible. This
     * lets an overload taking another type be skipped.
     */
    private static Object invokeOne(Object owner, Object arg, String... names) throws Exception {
        if (owner == null) return null;
        for (Method m : owner.getClass().getMethods()) for (String n : names) if (m.getName().equals(n) && m.getParameterCount() == 1 && compatible(m.getParameterTypes()[0], arg)) { m.setAccessible(true); return m.invoke(owner, arg); }
        return null;
    }

    private static Object invokeTwo(Object owner, Object a, Object b, String... names) throws Exception {
        if (owner == null) return null;
        for (Method m : owner.getClass().getMethods()) for (String n : names) if (m.getName().equals(n) && m.getParameterCount() == 2 && compatible(m.getParameterTypes()[0], a) && compatible(m.getParameterTypes()[1], b)) { m.setAccessible(true); return m.invoke(owner, a, b); }
        return null;
    }

    /**
     * A null argument fits any reference parameter but no primitive one. Boxed Boolean and Integer
     * match boolean and int, which invokeTwo relies on for Boolean.TRUE and the autoboxed level.
     * Other primitives, such as long, are never matched.
     */
    private static boolean compatible(Class<?> parameterType, Object arg) {
        if (arg == null) return !parameterType.isPrimitive();
        if (parameterType.isInstance(arg)) return true;
        if (parameterType == boolean.class && arg instanceof Boolean) return true;
        if (parameterType == int.class && arg instanceof Integer) return true;
        return false;
    }
}
