/*
 * Runs the active Reinforcement layer: grade-based Resistance and cooldown tables, CE costs and a
 * per-tick upkeep handler. While Reinforcement is active, TRACKED_CE holds the highest CE each
 * player may have. Each tick first pushes any gain back down to it, and every spend lowers it.
 * Hits charge both attacker and victim through spend, which ends Reinforcement with a cooldown
 * once CE reaches zero.
 */
package fr.fennonix.jjkaccurate;

import java.util.Map;
import java.util.WeakHashMap;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraftv.procedures.DisplayparticleGeneratorCircleVProcedure;
import net.mcreator.jujutsucraftv.procedures.ReturnEnergyColor3Procedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Gameplay helpers for the active Reinforcement layer. */
@Mod.EventBusSubscriber(modid = "jjkaccurate")
public final class ReinforcementGameplay {
    /**
     * Weak keys let logged-out player objects be collected; each value is the highest CE the
     * player may have while Reinforcement runs.
     */
    private static final Map<ServerPlayer, Double> TRACKED_CE = new WeakHashMap<>();

    private ReinforcementGameplay() {
    }

    private static JujutsucraftModVariables.PlayerVariables vars(ServerPlayer player) {
        return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().orElse(null);
    }

    /**
     * Buckets PlayerLevel into grades 0 to 6 with inclusive upper bounds, for example level 5
     * gives grade 2 and level 11.5 gives 6; a missing capability counts as level 0.
     */
    public static int grade(ServerPlayer player) {
        double level = vars(player) == null ? 0.0 : vars(player).PlayerLevel;
        if (level <= 2.0) return 0;
        if (level <= 4.0) return 1;
        if (level <= 6.0) return 2;
        if (level <= 8.0) return 3;
        if (level <= 10.0) return 4;
        if (level <= 11.0) return 5;
        return 6;
    }

    public static int resistanceAmp(ServerPlayer player) {
        // Indexed by grade, so grades 2 and 3 share amplifier 2 and grade 6 gets 5.
        return new int[]{0, 1, 2, 2, 3, 4, 5}[grade(player)];
    }

    public static int cooldownTicks(ServerPlayer player) {
        // Grade 0 8s, Grade 1 6s, Grade 2 5s, Grade 3 4s, Grade 4 3s, Grade 5 2s, Grade 6 1s.
        return new int[]{160, 120, 100, 80, 60, 40, 20}[grade(player)];
    }

    public static void particles(ServerPlayer player) {
        // Passes the player's x, y (offset by 0.15 and 1.9) and z with the energy colour from
        // ReturnEnergyColor3Procedure.
        DisplayparticleGeneratorCircleVProcedure.execute(player.m_9236_(), 8.0D, 0.0D, 0.25D, 0.65D, 0.18D,
                player.m_20185_(), player.m_20185_(), player.m_20186_() + 0.15D, player.m_20186_() + 1.9D, 0.0D,
                player.m_20189_(), player.m_20189_(), ReturnEnergyColor3Procedure.execute(player));
    }

    private static boolean sixEyes(ServerPlayer player) {
        JujutsucraftModVariables.PlayerVariables v = vars(player);
        // && binds tighter than ||, so the SIX_EYES effect alone still counts when the capability
        // is missing.
        return v != null && v.FlagSixEyes || player.m_21023_(JujutsucraftModMobEffects.SIX_EYES.get());
    }

    /**
     * Records the player's current CE so that later gains can be clamped
     * while Reinforcement is active, and syncs the capability.
     */
    public static void startEnergyTracking(ServerPlayer player) {
        // Negative CE is recorded as 0.
        JujutsucraftModVariables.PlayerVariables v = vars(player);
        if (v != null) {
            TRACKED_CE.put(player, Math.max(0.0D, v.PlayerCursePower));
            v.syncPlayerVariables(player);
        }
    }

    public static void clearEnergyTracking(ServerPlayer player) {
        TRACKED_CE.remove(player);
    }

    /**
     * Returns false when the player has no capability or when this cost ends Reinforcement; Six
     * Eyes users return true before any CE is read or tracked.
     */
    public static boolean spend(ServerPlayer player, double amount) {
        // Yuta's CE cost is halved.
        if (isYuta(player)) amount *= 0.5D;
        if (sixEyes(player)) return true;
        JujutsucraftModVariables.PlayerVariables v = vars(player);
        if (v == null) return false;

        // Start tracking if nothing has been recorded yet.
        Double trackedEnergy = TRACKED_CE.get(player);
        if (trackedEnergy == null) {
            trackedEnergy = Math.max(0.0D, v.PlayerCursePower);
            TRACKED_CE.put(player, trackedEnergy);
        }

        // With no energy left, Reinforcement ends and the cooldown starts.
        if (v.PlayerCursePower <= 0.0D) {
            ReinforcementServerState.deactivate(player, true);
            ReinforcementCooldownDisplay.show(player);
            return false;
        }

        // Start cooldown only when this action really spends the final CE point.
        double nextEnergy = Math.max(0.0D, v.PlayerCursePower - amount);
        v.PlayerCursePower = nextEnergy;
        v.syncPlayerVariables(player);
        // Lowering the tracked value too keeps clampEnergyGain from restoring the CE just spent.
        TRACKED_CE.put(player, nextEnergy);
        if (nextEnergy <= 0.0D) {
            ReinforcementServerState.deactivate(player, true);
            ReinforcementCooldownDisplay.show(player);
            return false;
        }
        return true;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Runs once per server player tick, only while Reinforcement is active.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)
                || !ReinforcementServerState.isActive(player)) return;
        // Clamping runs before any spend, so CE regained since the last tick is removed first.
        clampEnergyGain(player);

        // Complete Heavenly Restriction ends Reinforcement without a cooldown.
        if (HeavenlyRestrictionResolver.isComplete(player)) {
            ReinforcementServerState.deactivate(player, false);
            return;
        }
        // Every 5 ticks of f_19797_, a failed passive drain ends this tick before particles and
        // Resistance are applied.
        if (player.f_19797_ % 5 == 0 && !passiveSpend(player, 2.0D)) return;
        if (player.f_19797_ % 10 == 0) particles(player);
        // The 10-tick effect is re-added only when it is missing or its amplifier differs, so it
        // lapses soon after Reinforcement ends and the passive handler takes over.
        int wanted = resistanceAmp(player);
        MobEffectInstance current = player.m_21124_(MobEffects.f_19606_);
        if (current == null || current.m_19564_() != wanted) {
            if (current != null) player.m_21195_(MobEffects.f_19606_);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 10, wanted, false, false));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void attack(LivingAttackEvent event) {
        // The attacker pays 20 and the victim 40; the two checks are independent, so both can
        // apply to one event.
        if (event.getSource() != null && event.getSource().m_7639_() instanceof ServerPlayer attacker
                && ReinforcementServerState.isActive(attacker)) spend(attacker, 20.0D);
        if (event.getEntity() instanceof ServerPlayer victim && ReinforcementServerState.isActive(victim))
            spend(victim, 40.0D);
    }

    private static boolean isYuta(ServerPlayer player) {
        JujutsucraftModVariables.PlayerVariables v = vars(player);
        return v != null && v.PlayerCurseTechnique == 5.0;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void roForceBonus(LivingHurtEvent event) {
        // Intentionally empty.
    }

    // Only Yuta and Six Eyes users pay a passive drain, at half the given amount.
    private static boolean passiveSpend(ServerPlayer player, double amount) {
        // Everyone else pays nothing here; Yuta and Six Eyes users pay half, so 2 every 5 ticks
        // costs 4 CE per second.
        if (!isYuta(player) && !sixEyes(player)) return true;
        amount *= 0.5D;
        JujutsucraftModVariables.PlayerVariables v = vars(player);
        if (v == null) return false;
        // Ends Reinforcement with a cooldown but, unlike spend, shows no cooldown message.
        if (v.PlayerCursePower <= 0.0D) {
            ReinforcementServerState.deactivate(player, true);
            return false;
        }
        v.PlayerCursePower = Math.max(0.0D, v.PlayerCursePower - amount);
        v.syncPlayerVariables(player);
        TRACKED_CE.put(player, v.PlayerCursePower);
        return true;
    }

    // Undo any CE gain since the last tracked value.
    private static void clampEnergyGain(ServerPlayer player) {
        JujutsucraftModVariables.PlayerVariables v = vars(player);
        if (v == null) return;
        Double tracked = TRACKED_CE.get(player);
        // With no record yet, this tick only starts tracking and clamps nothing.
        if (tracked == null) {
            TRACKED_CE.put(player, v.PlayerCursePower);
            return;
        }
        // For example, with 50 tracked and 60 now, CE is reset to 50; with 40 now, the tracked
        // value drops to 40.
        if (v.PlayerCursePower > tracked) {
            v.PlayerCursePower = tracked;
            v.syncPlayerVariables(player);
        } else {
            // Follow CE spent elsewhere.
            TRACKED_CE.put(player, v.PlayerCursePower);
        }
    }
}
