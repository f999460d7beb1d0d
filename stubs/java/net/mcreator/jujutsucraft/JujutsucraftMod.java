// Stand-in for JujutsuCraft's own handlers (part of the stand-in game in stubs/, not the JujutsuCraft mod's code).
package net.mcreator.jujutsucraft;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class JujutsucraftMod {
    private JujutsucraftMod() {
    }

    /** The player's update each tick: the tick's cursed energy change is added to the cursed energy, then cleared. */
    public static void updatePlayer(Player player) {
        JujutsucraftModVariables.PlayerVariables vars = player
                .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().orElseThrow();
        vars.PlayerCursePower += vars.PlayerCursePowerChange;
        vars.PlayerCursePowerChange = 0.0D;
    }

    /** Infinity: attacks on an entity under it do not land. */
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (event.getEntity().m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get())) {
            event.setCanceled(true);
        }
    }
}
