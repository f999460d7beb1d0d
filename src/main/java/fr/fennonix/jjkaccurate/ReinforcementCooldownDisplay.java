/*
 * Shows the remaining Reinforcement cooldown to a player as a text message. It finds the chat
 * Component factory and the player's two-argument display method by reflection, trying both the
 * readable and the m_-style names. Any failure is only printed to stderr.
 */
package fr.fennonix.jjkaccurate;

import java.lang.reflect.Method;
import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;

public final class ReinforcementCooldownDisplay {
    private ReinforcementCooldownDisplay() {
    }

    public static void show(ServerPlayer player) {
        int remaining = ReinforcementServerState.remainingTicks(player);
        if (remaining <= 0) {
            return;
        }

        // Converts ticks to seconds at 20 per second, so 70 ticks prints "3.5s"; Locale.ROOT keeps
        // a dot as the decimal separator.
        String text = String.format(Locale.ROOT, "Renforcement occulte - Cooldown : %.1fs", remaining / 20.0D);
        try {
            Class<?> componentClass = Class.forName("net.minecraft.network.chat.Component");
            Method literal = null;
            for (String methodName : new String[]{"literal", "m_237113_"}) {
                try {
                    literal = componentClass.getMethod(methodName, String.class);
                    break;
                } catch (NoSuchMethodException ignored) {
                    // Try the obfuscated production name next.
                }
            }
            if (literal == null) {
                return;
            }

            Object component = literal.invoke(null, text);
            Method display = null;
            for (Method method : player.getClass().getMethods()) {
                String name = method.getName();
                // Accepts the first public two-argument method whose second parameter is boolean
                // and whose first can take the component; passing true shows the text as an
                // action-bar message.
                if ((name.equals("displayClientMessage") || name.equals("m_5661_"))
                        && method.getParameterCount() == 2) {
                    Class<?>[] params = method.getParameterTypes();
                    if (params[1] == boolean.class && params[0].isInstance(component)) {
                        display = method;
                        break;
                    }
                }
            }
            if (display != null) {
                display.invoke(player, component, true);
            }
        } catch (Throwable e) {
            System.err.println("[JJK Accurate][RO] cooldown display failed safely: " + e);
        }
    }

}
