/*
 * Keeps each server player's Resistance effect in line with a curve derived from their
 * PlayerLevel. On every end-of-tick it does nothing while Reinforcement is active. Otherwise it
 * removes Resistance or re-adds a short 40-tick effect whenever the wanted amplifier differs from
 * the current one.
 */
package fr.fennonix.jjkaccurate;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Applies the passive-grade Resistance curve to players without complete Heavenly Restriction. */
@Mod.EventBusSubscriber(modid = "jjkaccurate")
public final class PassiveGradeResistanceEvents {
    private PassiveGradeResistanceEvents() {
    }

    /**
     * Returns Integer.MIN_VALUE to mean "leave Resistance alone" (null player, complete Heavenly
     * Restriction or no capability), -1 to mean "remove it", or otherwise an amplifier from 0 to
     * 1.
     */
    public static int targetAmplifier(ServerPlayer player) {
        if (player == null || HeavenlyRestrictionResolver.isComplete(player)) {
            return Integer.MIN_VALUE;
        }
        var capability = player
                .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY)
                .resolve()
                .orElse(null);
        if (capability == null) {
            return Integer.MIN_VALUE;
        }

        // Same rounding as the entity resolver: PlayerLevel 7 gives 1.75, then 2, then amplifier
        // 0; PlayerLevel 10 gives 2.5, then 3, then amplifier 1.
        int cappedPlayerLevel = (int) Math.round(Math.min(capability.PlayerLevel / 4.0, 3.0));
        if (cappedPlayerLevel <= 1) return -1;
        if (cappedPlayerLevel == 2) return 0;
        return 1;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Active Reinforcement manages Resistance itself.
        if (ReinforcementServerState.isActive(player)) {
            return;
        }

        int wanted = targetAmplifier(player);
        if (wanted == Integer.MIN_VALUE) {
            return;
        }

        MobEffect resistance = MobEffects.f_19606_;
        MobEffectInstance current = player.m_21124_(resistance);
        // A negative target removes any Resistance effect the player has, whatever applied it.
        if (wanted < 0) {
            if (current != null) {
                player.m_21195_(resistance);
            }
            return;
        }

        // A matching effect is not refreshed, so it runs out after 40 ticks and is re-added on the
        // next tick because current is then null; the false flags make it non-ambient and hide its
        // particles.
        if (current == null || current.m_19564_() != wanted) {
            if (current != null) {
                player.m_21195_(resistance);
            }
            player.m_7292_(new MobEffectInstance(resistance, 40, wanted, false, false));
        }
    }
}
