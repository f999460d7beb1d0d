/*
 * Enforces a 100-tick lockout on the domain amplification flag for players at level 1. init
 * registers a player-tick listener on the Forge event bus by reflection. Each server-side END tick
 * reads the flag from a freshly saved NBT copy of the player, and PREV keeps last tick's value so
 * a true-to-false change arms a deadline in UNTIL. While that deadline is ahead and the flag reads
 * true again, the flag is overwritten in the live object graph and the effect is removed. Both
 * maps are keyed by the player's UUID string and are cleared for a player whose level is not 1.
 */
package fr.fennonix.jjkaccurate;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class DAStateCooldownRuntime {
    /**
     * Lockout length in game ticks, added to the game time at the moment the flag turns off.
     */
    private static final int CD = 100;
    /**
     * Flag value seen on each player's previous processed tick; with no entry, no true-to-false
     * edge can be detected on that tick.
     */
    private static final Map<String, Boolean> PREV = new ConcurrentHashMap<>();
    /**
     * Game time at which each player's lockout ends; an entry exists only while a lockout is
     * armed.
     */
    private static final Map<String, Integer> UNTIL = new ConcurrentHashMap<>();
    private static volatile boolean registered;

    private DAStateCooldownRuntime() {}

    /**
     * The registered guard makes repeated calls add the listener once; on failure registered stays
     * false, so a later call retries. The bus method is found by its shape, four parameters with a
     * Class third and a Consumer fourth, and is called with priority NORMAL, false, the event
     * class and the handler.
     */
    public static synchronized void init() {
        if (registered) return;
        try {
            Class<?> forge = Class.forName("net.minecraftforge.common.MinecraftForge");
            Object bus = forge.getField("EVENT_BUS").get(null);
            Class<?> eventClass = Class.forName("net.minecraftforge.event.TickEvent$PlayerTickEvent");
            Class priorityClass = Class.forName("net.minecraftforge.eventbus.api.EventPriority").asSubclass(Enum.class);
            Object priority = Enum.valueOf(priorityClass, "NORMAL");
            Method register = null;
            for (Method m : bus.getClass().getMethods()) {
                Class<?>[] p = m.getParameterTypes();
                if (m.getName().equals("addListener") && p.length == 4 && p[2] == Class.class && Consumer.class.isAssignableFrom(p[3])) {
                    register = m;
                    break;
                }
            }
            if (register == null) throw new NoSuchMethodException("addListener");
            register.invoke(bus, priority, false, eventClass, (Consumer<Object>) DAStateCooldownRuntime::tickEvent);
            registered = true;
            System.out.println("[JJK Accurate][DA LV1 STATE] listener REGISTERED");
        } catch (Throwable t) {
            System.err.println("[JJK Accurate][DA LV1 STATE] registration FAILED " + t);
        }
    }

    private static void tickEvent(Object event) {
        try {
            Object phase = field(event, "phase");
            // Only the END phase proceeds; an event with no phase field reads as null and is
            // processed too.
            if (phase != null && !"END".equals(String.valueOf(phase))) return;
            Object player = field(event, "player");
            if (player == null) player = call0(event, "getEntity");
            // A player whose level reports client side is skipped; if that check throws, the
            // player is treated as server side.
            if (player == null || client(player)) return;
            String key = uuid(player);
            // Dropping both entries means a player who returns to level 1 starts with no edge and
            // no lockout.
            if (DALevelManager.getLevel(player) != 1) {
                PREV.remove(key); UNTIL.remove(key); return;
            }
            int tick = tick(player);
            boolean active = readDomainState(player);
            // put returns last tick's value, so the edge test compares it with the value just
            // read; on a player's first tick it is null and nothing is armed.
            Boolean prev = PREV.put(key, active);
            if (Boolean.TRUE.equals(prev) && !active) {
                // Example: the flag reads true at tick 999 and false at tick 1000, so UNTIL
                // becomes 1100.
                UNTIL.put(key, tick + CD);
                System.out.println("[JJK Accurate][DA LV1 STATE] OFF -> CD100 until=" + (tick + CD));
            }
            Integer until = UNTIL.get(key);
            // Continuing the example, a reactivation seen at tick 1050 is forced back off and logs
            // remaining=50; at tick 1100 the else branch clears the entry.
            if (active && until != null && tick < until) {
                // If no flag field is found to write, nothing changes and the reactivation stands
                // for this tick.
                if (writeDomainState(player, false)) {
                    // Recording false stops the next tick from seeing a true-to-false edge after
                    // the forced write, which would otherwise re-arm and extend the lockout.
                    PREV.put(key, false);
                    removeEffectBestEffort(player);
                    System.out.println("[JJK Accurate][DA LV1 STATE] REACTIVATION BLOCKED remaining=" + (until - tick));
                }
            } else if (until != null && tick >= until) {
                UNTIL.remove(key);
                System.out.println("[JJK Accurate][DA LV1 STATE] cooldown finished");
            }
        } catch (Throwable t) {
            // A failure ends only this tick's handling; entries written before it stay.
            System.err.println("[JJK Accurate][DA LV1 STATE] tick error " + t);
        }
    }

    /**
     * The flag is read from an NBT snapshot, not from a field; a missing key or any value other
     * than true counts as false.
     */
    private static boolean readDomainState(Object player) throws Exception {
        Object tag = save(player);
        Object v = findDA(tag);
        return Boolean.TRUE.equals(v);
    }

    private static boolean writeDomainState(Object player, boolean value) {
        try {
            // The identity-based visited set stops cycles and keeps distinct objects that compare
            // equal apart.
            return setDARecursive(player, value, Collections.newSetFromMap(new IdentityHashMap<>()), 0);
        } catch (Throwable ignored) {
            return false;
        }
    }

    // Walks the object graph (bounded depth) looking for a boolean domain amplification flag to overwrite.
    private static boolean setDARecursive(Object obj, boolean value, Set<Object> visited, int depth) throws Exception {
        // Depth 0 is the player itself, so the walk reaches at most four reference hops below it.
        if (obj == null || depth > 4 || visited.contains(obj)) return false;
        visited.add(obj);
        Class<?> cls = obj.getClass();
        String name = cls.getName();
        // java.* objects are never entered, and net.minecraft.* objects only at depth 0 or 1.
        if (name.startsWith("java.") || (name.startsWith("net.minecraft.") && depth > 1)) return false;

        // Every field of the object, inherited ones included, is checked for the flag before any
        // is descended into, so a flag on the current object wins over a deeper one.
        for (Field f : allFields(cls)) {
            try {
                f.setAccessible(true);
                String n = norm(f.getName());
                // Names are normalized first, so DomainAmplification, domain_amplification and
                // DomainAmplificationOn all match.
                if ((n.equals("domainamplification") || n.equals("domainamplificationon")) && (f.getType() == boolean.class || f.getType() == Boolean.class)) {
                    f.set(obj, value);
                    return true;
                }
            } catch (Throwable ignored) {}
        }
        // Boxed and String children are rejected on entry by the java. prefix rule; the first
        // successful write ends the walk.
        for (Field f : allFields(cls)) {
            try {
                f.setAccessible(true);
                Object child = f.get(obj);
                if (child != null && setDARecursive(child, value, visited, depth + 1)) return true;
            } catch (Throwable ignored) {}
        }
        return false;
    }

    private static Object save(Object player) throws Exception {
        // The player writes its state into an empty compound tag; if no one-argument save method
        // succeeds, the empty tag is returned and the flag reads false.
        Object tag = Class.forName("net.minecraft.nbt.CompoundTag").getConstructor().newInstance();
        for (Method m : player.getClass().getMethods()) {
            if ((m.getName().equals("saveWithoutId") || m.getName().equals("m_20240_")) && m.getParameterCount() == 1) {
                try { return m.invoke(player, tag); } catch (Throwable ignored) {}
            }
        }
        return tag;
    }

    // Searches the saved NBT tree for a domain amplification key and reads it as a boolean.
    private static Object findDA(Object obj) throws Exception {
        if (obj == null) return null;
        Method keys = null, get = null;
        // The last matching key-listing and getter methods found are used; an object lacking
        // either returns null, which ends that branch.
        for (Method m : obj.getClass().getMethods()) {
            if ((m.getName().equals("getAllKeys") || m.getName().equals("m_128431_")) && m.getParameterCount() == 0) keys = m;
            if ((m.getName().equals("get") || m.getName().equals("m_128423_")) && m.getParameterCount() == 1) get = m;
        }
        if (keys == null || get == null) return null;
        Object k = keys.invoke(obj);
        if (!(k instanceof Iterable<?>)) return null;
        // The search is depth-first over keys and returns the first match in iteration order.
        for (Object key : (Iterable<?>) k) {
            String s = String.valueOf(key);
            Object child = get.invoke(obj, s);
            if (norm(s).equals("domainamplification")) {
                String v = String.valueOf(child);
                // Byte tags print as 1b, so a stored true byte reads as true.
                return v.equals("1b") || v.equals("1") || v.equalsIgnoreCase("true");
            }
            Object found = findDA(child);
            if (found != null) return found;
        }
        return null;
    }

    private static void removeEffectBestEffort(Object player) {
        try {
            // Failures here are ignored; the flag has already been written false, and only the
            // removal of the active effect is skipped.
            Object holder = Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects").getField("DOMAIN_AMPLIFICATION").get(null);
            Object effect = holder.getClass().getMethod("get").invoke(holder);
            for (Method m : player.getClass().getMethods()) {
                if ((m.getName().equals("removeEffect") || m.getName().equals("m_21195_")) && m.getParameterCount() == 1) {
                    try { m.invoke(player, effect); return; } catch (Throwable ignored) {}
                }
            }
        } catch (Throwable ignored) {}
    }

    private static List<Field> allFields(Class<?> c) {
        ArrayList<Field> out = new ArrayList<>();
        // The walk goes up to Object so that inherited private fields are included, with subclass
        // fields first.
        for (Class<?> cur = c; cur != null; cur = cur.getSuperclass()) Collections.addAll(out, cur.getDeclaredFields());
        return out;
    }

    /**
     * Example: "Domain_Amplification" becomes "domainamplification".
     */
    private static String norm(String s) { return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", ""); }

    private static Object field(Object o, String name) {
        // Returns the first field of that name found from the runtime class upward, or null if
        // none is readable.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try { Field f = c.getDeclaredField(name); f.setAccessible(true); return f.get(o); } catch (Throwable ignored) {}
        }
        return null;
    }

    private static Object call0(Object o, String... names) throws Exception {
        // Calls the first public no-argument method matching any of the given names; a null target
        // throws, and the callers catch it.
        for (Method m : o.getClass().getMethods()) for (String n : names) if (m.getName().equals(n) && m.getParameterCount() == 0) return m.invoke(o);
        return null;
    }

    private static boolean client(Object player) {
        try { return Boolean.TRUE.equals(call0(call0(player, "level", "m_9236_"), "isClientSide", "m_5776_")); } catch (Throwable ignored) { return false; }
    }

    /**
     * Game time is truncated to int and is 0 when unreadable, so an armed deadline stays in force.
     */
    private static int tick(Object e) {
        try { Object t = call0(call0(e, "level", "m_9236_"), "getGameTime", "m_46467_"); if (t instanceof Number) return ((Number) t).intValue(); } catch (Throwable ignored) {}
        return 0;
    }

    private static String uuid(Object e) {
        try { Object u = call0(e, "getUUID", "m_20148_"); if (u != null) return u.toString(); } catch (Throwable ignored) {}
        // Without a UUID, the identity hash is used, which stays stable only for that player
        // object.
        return String.valueOf(System.identityHashCode(e));
    }
}
