/*
 * Drains the player's curse power change value while domain amplification is active. On END-phase
 * player ticks where f_19797_ is a multiple of 5, it checks for the effect, fetches the
 * player-variables capability, unwraps its Optional and subtracts 1.0 from PlayerCursePowerChange.
 */
package fr.fennonix.jjkaccurate;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjkaccurate", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DomainAmplificationCost {
    private static boolean warned;

    private DomainAmplificationCost() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event == null || event.player == null || event.phase != TickEvent.Phase.END) return;
        // Example: f_19797_ values 5, 10 and 15 pass, while 6 through 9 return here.
        if ((event.player.f_19797_ % 5) != 0) return;
        try {
            Player player = event.player;
            Object effectHolder = Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects").getField("DOMAIN_AMPLIFICATION").get(null);
            Object effect = effectHolder.getClass().getMethod("get").invoke(effectHolder);
            if (!hasEffect(player, effect)) return;
            Object cap = getCapability(player, Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables").getField("PLAYER_VARIABLES_CAPABILITY").get(null));
            if (cap == null) return;
            Object vars = resolveLazy(cap);
            if (vars == null) return;
            Field f = vars.getClass().getField("PlayerCursePowerChange");
            // Each pass subtracts from the stored value, so repeated passes add up; a missing or
            // non-double field throws to the catch below.
            f.setDouble(vars, f.getDouble(vars) - 1.0D);
        } catch (Throwable t) {
            // Only the first failure is printed; later ticks still attempt the adjustment.
            if (!warned) { warned = true; System.err.println("[JJK Accurate] DA CE adjustment disabled: " + t); }
        }
    }
    private static boolean hasEffect(Object living, Object effect) throws Exception {
        for (Method m : living.getClass().getMethods()) if ((m.getName().equals("m_21023_") || m.getName().equals("hasEffect")) && m.getParameterCount() == 1 && m.getReturnType() == boolean.class) {
            Class<?> t = m.getParameterTypes()[0];
            // A null effect is passed to the first matching hasEffect without a type check.
            if (effect == null || t.isInstance(effect) || t.isAssignableFrom(effect.getClass())) return (Boolean) m.invoke(living, effect);
        }
        return false;
    }
    private static Object getCapability(Object player, Object key) throws Exception {
        // The second argument, the side, is passed as null.
        for (Method m : player.getClass().getMethods()) if (m.getName().equals("getCapability") && m.getParameterCount() == 2 && m.getParameterTypes()[0].getName().equals("net.minecraftforge.common.capabilities.Capability")) return m.invoke(player, key, null);
        return null;
    }
    private static Object resolveLazy(Object lazy) throws Exception {
        Object out = lazy.getClass().getMethod("resolve").invoke(lazy);
        // Any result other than a present Optional yields null, and the tick handler then returns
        // without changes.
        return out instanceof Optional<?> ? ((Optional<?>) out).orElse(null) : null;
    }
}
