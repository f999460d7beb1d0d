/*
 * Enforces a 100-tick cooldown on the Domain Amplification mob effect for players whose
 * DALevelManager level is 1. init registers onPlayerTick on the Forge event bus by reflection. At
 * the end of each server-side player tick, the listener compares whether the player has the effect
 * now with PREV's value from the last tick. It arms an end tick in UNTIL when the effect goes from
 * on to off, and strips the effect again if it returns before that tick.
 */
package fr.fennonix.jjkaccurate;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class DAEffectCooldownRuntime {
    /**
     * Cooldown length in game ticks; at 20 ticks per second this is 5 seconds.
     */
    private static final int CD = 100;

    /**
     * Both maps are keyed by the string from uuid: PREV holds the previous tick's effect state and
     * UNTIL the game tick at which the cooldown ends.
     */
    private static final Map<String, Boolean> PREV = new ConcurrentHashMap<>();
    private static final Map<String, Integer> UNTIL = new ConcurrentHashMap<>();

    private static volatile Object DA_EFFECT;
    private static volatile boolean registered;

    private DAEffectCooldownRuntime() {}

    /**
     * Synchronized together with the registered flag so the listener is added once; a failed
     * attempt leaves the flag false, so a later call retries.
     */
    public static synchronized void init() {
        if (registered) return;

        try {
            Class<?> bus = Class.forName("net.minecraftforge.common.MinecraftForge");
            Object eventBus = bus.getField("EVENT_BUS").get(null);

            Class<?> tick = Class.forName("net.minecraftforge.event.TickEvent$PlayerTickEvent");
            Class<?> priorityClass = Class.forName("net.minecraftforge.eventbus.api.EventPriority");

            @SuppressWarnings({"rawtypes", "unchecked"})
            Object priority = Enum.valueOf(priorityClass.asSubclass(Enum.class), "NORMAL");

            Method add = null;
            // Matches addListener(priority, cancelled, class, consumer) by shape, taking the first
            // four-argument overload with a Class third parameter and a Consumer fourth.
            for (Method m : eventBus.getClass().getMethods()) {
                if (m.getName().equals("addListener")
                    && m.getParameterTypes().length == 4
                    && m.getParameterTypes()[2] == Class.class
                    && Consumer.class.isAssignableFrom(m.getParameterTypes()[3])) {
                    add = m;
                    break;
                }
            }

            if (add == null) throw new NoSuchMethodException("IEventBus.addListener(priority, cancelled, class, consumer)");

            Consumer<Object> consumer = DAEffectCooldownRuntime::onPlayerTick;

            add.invoke(eventBus, priority, false, tick, consumer);

            registered = true;
            System.out.println("[JJK Accurate][DA LV1] runtime effect cooldown listener REGISTERED");
        } catch (Throwable t) {
            System.err.println("[JJK Accurate][DA LV1] listener registration FAILED: " + t);
            t.printStackTrace();
        }
    }

    private static void onPlayerTick(Object event) {
        try {
            Object phase = getField(event, "phase");
            // Player tick events fire in two phases; only END is handled, and an event with no
            // phase field is handled too.
            if (phase != null && !"END".equals(String.valueOf(phase))) return;

            Object player = getField(event, "player");
            if (player == null) player = call0(event, "getEntity");
            if (player == null || isClient(player)) return;

            String id = uuid(player);
            int level = DALevelManager.getLevel(player);
            boolean has = hasDA(player);
            int now = tick(player);

            // At other levels the state is still tracked, so switching to level 1 never sees a
            // stale PREV, and any pending cooldown is dropped.
            if (level != 1) {
                PREV.put(id, has);
                UNTIL.remove(id);
                return;
            }

            boolean prev = Boolean.TRUE.equals(PREV.get(id));

            // Only the on-to-off edge arms the cooldown: losing the effect at tick 1000 gives an
            // end tick of 1100.
            if (prev && !has) {
                int until = now + CD;
                UNTIL.put(id, until);
                System.out.println("[JJK Accurate][DA LV1] REAL OFF -> cooldown armed " + CD + " ticks, until=" + until);
            }

            Integer until = UNTIL.get(id);

            // A reactivation at tick 1040 is removed with 60 ticks left. Storing has as false
            // afterwards means the next tick sees no new on-to-off edge and does not rearm the
            // cooldown.
            if (has && until != null && now < until) {
                removeDA(player);
                has = false;
                System.out.println("[JJK Accurate][DA LV1] REAL REACTIVATION BLOCKED, remaining=" + (until - now) + " ticks");

                try { CooldownDisplay.tryShow(player); } catch (Throwable ignored) {}
            } else if (until != null && now >= until) {
                UNTIL.remove(id);
                System.out.println("[JJK Accurate][DA LV1] cooldown finished");
            }

            PREV.put(id, has);
        } catch (Throwable t) {
            System.err.println("[JJK Accurate][DA LV1] tick listener error: " + t);
        }
    }

    private static boolean hasDA(Object player) throws Exception {
        Object eff = effect();
        if (eff == null) return false;

        // Every public one-argument method with either name is tried; an IllegalArgumentException
        // from a mismatched parameter type moves on to the next one.
        for (Method m : player.getClass().getMethods()) {
            if ((m.getName().equals("m_21023_") || m.getName().equals("hasEffect"))
                && m.getParameterCount() == 1) {
                try {
                    Object v = m.invoke(player, eff);
                    if (Boolean.TRUE.equals(v)) return true;
                } catch (IllegalArgumentException ignored) {}
            }
        }
        return false;
    }

    private static void removeDA(Object player) throws Exception {
        Object eff = effect();
        if (eff == null) return;

        for (Method m : player.getClass().getMethods()) {
            if ((m.getName().equals("m_21195_") || m.getName().equals("removeEffect"))
                && m.getParameterCount() == 1) {
                try {
                    m.invoke(player, eff);
                    return;
                } catch (IllegalArgumentException ignored) {}
            }
        }
    }

    private static Object effect() {
        // A failed resolution leaves the cache null, so the lookup and its error log repeat on
        // every call until one succeeds.
        if (DA_EFFECT != null) return DA_EFFECT;

        try {
            Class<?> mod = Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects");

            Object holder = mod.getField("DOMAIN_AMPLIFICATION").get(null);

            DA_EFFECT = holder.getClass().getMethod("get").invoke(holder);

            System.out.println("[JJK Accurate][DA LV1] DOMAIN_AMPLIFICATION resolved");
        } catch (Throwable t) {
            System.err.println("[JJK Accurate][DA LV1] effect resolve failed: " + t);
        }

        return DA_EFFECT;
    }

    /**
     * Any failure counts as server side, so the tick is still processed.
     */
    private static boolean isClient(Object player) {
        try {
            Object level = call0(player, "m_9236_", "level");
            Object v = call0(level, "m_5776_", "isClientSide");
            return Boolean.TRUE.equals(v);
        } catch (Throwable t) {
            return false;
        }
    }

    private static int tick(Object player) {
        try {
            // Game time is narrowed to int. When it cannot be read, 0 is returned and every
            // cooldown check compares against tick 0.
            Object time = call0(call0(player, "m_9236_", "level"), "m_46467_", "getGameTime");
            if (time instanceof Number) return ((Number) time).intValue();
        } catch (Throwable ignored) {}

        return 0;
    }

    private static String uuid(Object player) {
        try {
            Object u = call0(player, "m_20148_", "getUUID");
            if (u != null) return u.toString();
        } catch (Throwable ignored) {}

        // Without a UUID the key is the class name plus the identity hash, which matches only for
        // the same object instance.
        return player.getClass().getName() + "@" + System.identityHashCode(player);
    }

    /**
     * Walks up the class chain, trying a public field and then a declared one made accessible;
     * null means no class in the chain has the field.
     */
    private static Object getField(Object obj, String name) {
        Class<?> c = obj.getClass();

        while (c != null) {
            try {
                return c.getField(name).get(obj);
            } catch (Throwable ignored) {}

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
     * Invokes the first public zero-argument method matching any of the names, in getMethods
     * order; a null target gives null instead of throwing.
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
