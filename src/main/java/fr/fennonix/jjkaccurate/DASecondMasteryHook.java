/*
 * Handles an item use that raises Domain Amplification from level 1 to level 2. tryHandle acts
 * only on the server side, and only when the level is 1 and the native mastery advancement is
 * complete. It then stores level 2 in the persistent tag and the DALevelManager cache, consumes
 * one item, awards the LV2 advancement, shows a message and returns a success result. A null
 * result means the use was not handled, and every caught failure also gives null. State is shared
 * with DALevelManager by calling its private members through reflection, so renaming those members
 * fails at run time rather than at compile time.
 */
package fr.fennonix.jjkaccurate;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

public final class DASecondMasteryHook {
    private DASecondMasteryHook() {}

    /**
     * The level is stored before the item is consumed. shrinkOne, grantLv2 and show each catch
     * their own errors, so the level change stands even if they fail. Example: level 1 with
     * mastery done gives level 2 and one fewer item. Level 2, or level 1 without mastery, returns
     * null and changes nothing.
     */
    public static Object tryHandle(Object level, Object player, Object hand) {
        try {
            if (level == null || player == null || hand == null) return null;
            if (isClient(level)) return null;

            Object stack = heldStack(player, hand);
            if (stack == null) return null;

            int current = DALevelManager.getLevel(player);
            boolean nativeMastery = hasNativeMastery(player);
            System.out.println("[JJK Accurate][DA ITEM] use hook level=" + current + " nativeMastery=" + nativeMastery);
            if (current != 1 || !nativeMastery) return null;

            writeForced(player, 2);
            cache(player, 2);
            shrinkOne(stack);
            grantLv2(player);
            show(player, "Domain Amplification LV2 unlocked - No activation cooldown");
            System.out.println("[JJK Accurate][DA ITEM] SECOND mastery -> LV2 + achievement");
            return successHolder(stack);
        } catch (Throwable e) {
            System.err.println("[JJK Accurate][DA ITEM] LV2 hook ERROR: " + e);
            return null;
        }
    }

    /**
     * Prefers the first public method that takes one parameter accepting hand, returns an
     * ItemStack (matched by class name) and invokes without error. Falls back to the main-hand
     * item.
     */
    private static Object heldStack(Object player, Object hand) throws Exception {
        for (Method m : player.getClass().getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (m.getParameterCount() == 1 && m.getReturnType().getName().equals("net.minecraft.world.item.ItemStack") && p[0].isInstance(hand)) {
                try { return m.invoke(player, hand); } catch (Throwable ignored) {}
            }
        }
        return call0(player, "getMainHandItem", "m_21205_");
    }

    // Calls DALevelManager's private helpers through reflection
    private static boolean hasNativeMastery(Object player) throws Exception {
        // getDeclaredMethod needs the exact (Object) signature, so a changed helper signature
        // throws NoSuchMethodException, which tryHandle turns into a null result.
        Method helper = DALevelManager.class.getDeclaredMethod("hasNativeMastery", Object.class);
        helper.setAccessible(true);
        return Boolean.TRUE.equals(helper.invoke(null, player));
    }

    private static void writeForced(Object player, int level) throws Exception {
        // writeForcedLevel catches its own errors, so a null persistent data object leaves the tag
        // unwritten without any exception reaching this method.
        Method helper = DALevelManager.class.getDeclaredMethod("writeForcedLevel", Object.class, int.class);
        helper.setAccessible(true);
        helper.invoke(null, player, level);
    }

    /**
     * Builds the key with DALevelManager's own playerKey so that getLevel finds the entry. Any
     * failure is ignored, which leaves the forced tag as the only record.
     */
    private static void cache(Object player, int level) {
        try {
            Field f = DALevelManager.class.getDeclaredField("LEVELS");
            f.setAccessible(true);
            Map<Object, Integer> map = (Map<Object, Integer>) f.get(null);
            Method keyMethod = DALevelManager.class.getDeclaredMethod("playerKey", Object.class);
            keyMethod.setAccessible(true);
            String key = (String) keyMethod.invoke(null, player);
            map.put(key, level);
        } catch (Throwable ignored) {}
    }

    /**
     * Calls the first public shrink(int) found, with 1. If none exists, nothing is consumed and
     * nothing is logged.
     */
    private static void shrinkOne(Object stack) {
        try {
            for (Method m : stack.getClass().getMethods()) {
                if ((m.getName().equals("shrink") || m.getName().equals("m_41774_")) && m.getParameterCount() == 1 && m.getParameterTypes()[0] == int.class) {
                    m.invoke(stack, 1);
                    return;
                }
            }
        } catch (Throwable e) { System.err.println("[JJK Accurate][DA ITEM] consume ERROR: " + e); }
    }

    /**
     * First finds a SUCCESS value, trying enum constants by name and then a static field. It then
     * uses any two-parameter holder constructor whose first parameter accepts that value. Failing
     * that, it calls the first static one-argument factory returning the holder type that accepts
     * the stack. Null means none worked, and tryHandle returns that as unhandled.
     */
    private static Object successHolder(Object stack) {
        try {
            Class<?> resultClass = Class.forName("net.minecraft.world.InteractionResult");
            Object success = null;
            if (resultClass.isEnum()) {
                Object[] values = resultClass.getEnumConstants();
                for (Object v : values) if ("SUCCESS".equals(String.valueOf(v))) { success = v; break; }
            }
            if (success == null) {
                try { success = resultClass.getField("SUCCESS").get(null); } catch (Throwable ignored) {}
            }
            Class<?> holderClass = Class.forName("net.minecraft.world.InteractionResultHolder");
            if (success != null) {
                for (Constructor<?> c : holderClass.getDeclaredConstructors()) {
                    Class<?>[] p = c.getParameterTypes();
                    if (p.length == 2 && p[0].isInstance(success)) { c.setAccessible(true); return c.newInstance(success, stack); }
                }
            }
            for (Method m : holderClass.getDeclaredMethods()) {
                if (Modifier.isStatic(m.getModifiers()) && holderClass.isAssignableFrom(m.getReturnType()) && m.getParameterCount() == 1) {
                    m.setAccessible(true);
                    try { return m.invoke(null, stack); } catch (Throwable ignored) {}
                }
            }
        } catch (Throwable e) { System.err.println("[JJK Accurate][DA ITEM] result ERROR: " + e); }
        return null;
    }

    /**
     * Uses the same advancement id as DALv2Achievement. If the single-string ResourceLocation
     * constructor fails, a namespace-and-path constructor is tried instead. Each lookup takes the
     * first matching method that invokes without throwing.
     */
    private static void grantLv2(Object player) {
        try {
            Object server = call0(player, "getServer", "m_20194_");
            Object advancementMgr = call0(server, "getAdvancements", "m_129889_");
            if (advancementMgr == null) { System.err.println("[JJK Accurate][DA ITEM] advancement manager null"); return; }
            Class<?> rl = Class.forName("net.minecraft.resources.ResourceLocation");
            Object id;
            try {
                id = rl.getConstructor(String.class).newInstance("jjkaccurate:domain_amplification_lv2");
            } catch (Throwable e) {
                id = rl.getConstructor(String.class, String.class).newInstance("jjkaccurate", "domain_amplification_lv2");
            }
            Object advancement = null;
            for (Method m : advancementMgr.getClass().getMethods()) {
                if ((m.getName().equals("getAdvancement") || m.getName().equals("m_136041_")) && m.getParameterCount() == 1) {
                    try { advancement = m.invoke(advancementMgr, id); break; } catch (Throwable ignored) {}
                }
            }
            if (advancement == null) { System.err.println("[JJK Accurate][DA ITEM] LV2 advancement NOT FOUND"); return; }
            Object advancements = call0(player, "getAdvancements", "m_8960_");
            Object progress = null;
            for (Method m : advancements.getClass().getMethods()) {
                if ((m.getName().equals("getOrStartProgress") || m.getName().equals("m_135996_")) && m.getParameterCount() == 1) {
                    try { progress = m.invoke(advancements, advancement); break; } catch (Throwable ignored) {}
                }
            }
            if (progress == null) return;
            // Only criteria not yet earned are awarded, each through the first award method that
            // does not throw. Award results are not checked, and a non-Iterable value awards
            // nothing.
            Object remaining = call0(progress, "getRemainingCriteria", "m_8219_");
            if (remaining instanceof Iterable) {
                for (Object c : (Iterable<?>) remaining) {
                    for (Method m : advancements.getClass().getMethods()) {
                        if ((m.getName().equals("award") || m.getName().equals("m_135988_")) && m.getParameterCount() == 2) {
                            try { m.invoke(advancements, advancement, String.valueOf(c)); break; } catch (Throwable ignored) {}
                        }
                    }
                }
            }
        } catch (Throwable e) { System.err.println("[JJK Accurate][DA ITEM] achievement ERROR: " + e); }
    }

    /**
     * Builds a literal chat component and passes it, with false, to the first
     * displayClientMessage-style method whose first parameter accepts it. Any failure just skips
     * the message.
     */
    private static void show(Object player, String text) {
        try {
            Class<?> component = Class.forName("net.minecraft.network.chat.Component");
            Method literal = null;
            for (String name : new String[]{"literal", "m_237113_"}) {
                try { literal = component.getMethod(name, String.class); break; } catch (Throwable ignored) {}
            }
            if (literal == null) return;
            Object msg = literal.invoke(null, text);
            for (Method m : player.getClass().getMethods()) {
                if ((m.getName().equals("displayClientMessage") || m.getName().equals("m_5661_")) && m.getParameterCount() == 2 && m.getParameterTypes()[1] == boolean.class && m.getParameterTypes()[0].isInstance(msg)) {
                    m.invoke(player, msg, false);
                    return;
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Reads a public isClientSide field first, then a method named isClientSide or its alternate
     * name. If neither works, it returns false, so the hook goes ahead as on the server.
     */
    private static boolean isClient(Object level) {
        try {
            Field f = level.getClass().getField("isClientSide");
            return f.getBoolean(level);
        } catch (Throwable ignored) {}
        try { return Boolean.TRUE.equals(call0(level, "isClientSide", "m_5776_")); } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Unlike DALevelManager.invokeNoArg, this does not call setAccessible. Exceptions thrown by
     * the invoked method reach the caller.
     */
    private static Object call0(Object owner, String... names) throws Exception {
        if (owner == null) return null;
        for (Method m : owner.getClass().getMethods()) {
            for (String n : names) if (m.getName().equals(n) && m.getParameterCount() == 0) return m.invoke(owner);
        }
        return null;
    }
}
