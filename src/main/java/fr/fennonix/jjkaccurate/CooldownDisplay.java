/*
 * Turns the Domain Amplification cooldown into a one-line message for a player. remainingTicks
 * uses reflection to read the player's end tick from DomainAmplificationCooldown's private UNTIL
 * map, through its key and tick helpers, and subtracts the current tick. tryShow converts that to
 * seconds, builds a chat component by reflection and hands it to the player's display method.
 * Every failure is swallowed, so callers get either no message or zero ticks.
 */
package fr.fennonix.jjkaccurate;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CooldownDisplay {
    private static final Map<String, Integer> LAST_SHOWN = new ConcurrentHashMap<>();

    private CooldownDisplay() {}

    public static void tryShow(Object player) {
        try {
            int remaining = remainingTicks(player);
            if (remaining <= 0) return;

            // There are 20 ticks per second, so 30 remaining ticks become 1.5s; Locale.ROOT keeps
            // the decimal separator a dot.
            double seconds = remaining / 20.0D;

            String text = String.format(
                Locale.ROOT,
                "Domain Amplification - Cooldown : %.1fs",
                seconds
            );

            Class<?> compClass = Class.forName("net.minecraft.network.chat.Component");

            Method m = null;
            // Either name may be present at runtime; the first that resolves is used, and if
            // neither does, nothing is shown.
            for (String name : new String[] { "literal", "m_237113_" }) {
                try { m = compClass.getMethod(name, String.class); break; }
                catch (NoSuchMethodException ignored) {}
            }

            if (m == null) return;

            Object comp = m.invoke(null, text);

            for (Method method : player.getClass().getMethods()) {
                String name = method.getName();

                // Takes the first public method with either name whose first parameter accepts the
                // component and whose second is a boolean, passing true as that flag.
                if (
                    (name.equals("displayClientMessage") || name.equals("m_5661_"))
                    && method.getParameterCount() == 2
                    && method.getParameterTypes()[1] == boolean.class
                    && method.getParameterTypes()[0].isInstance(comp)
                ) {
                    method.invoke(player, comp, true);
                    return;
                }
            }
        } catch (Throwable t) {
            System.err.println("[JJK Accurate][DA CD DISPLAY] " + t);
        }
    }

    public static int remainingTicks(Object player) {
        try {
            Class<?> cls = DomainAmplificationCooldown.class;

            Field until = cls.getDeclaredField("UNTIL");
            until.setAccessible(true);

            Map<?, ?> map = (Map<?, ?>) until.get(null);

            Method key = cls.getDeclaredMethod("key", Object.class);
            Method tick = cls.getDeclaredMethod("tick", Object.class);

            key.setAccessible(true);
            tick.setAccessible(true);

            String id = (String) key.invoke(null, player);
            int now = ((Number) tick.invoke(null, player)).intValue();
            Integer u = (Integer) map.get(id);

            // A missing entry gives 0 and a past end tick is clamped to 0; for example, end tick
            // 1100 at tick 1040 gives 60.
            return u == null ? 0 : Math.max(0, u - now);
        } catch (Throwable t) {
            return 0;
        }
    }
}
