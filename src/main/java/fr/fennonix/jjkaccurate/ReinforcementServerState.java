/*
 * Keeps Reinforcement flags in a "jjkaccurate" compound inside the player's persistent data,
 * separate from the JJK capability. It holds the active flag, a cooldown end time in world game
 * time and a base Strength amplifier. Toggle requests turn the flag on or off here, and deactivate
 * also clears CE tracking and can set the cooldown. Login and logout both clear the active flag.
 */
package fr.fennonix.jjkaccurate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Stores Reinforcement flags in the player's persistent data,
 * outside the JJK capability.
 */
@Mod.EventBusSubscriber(modid = "jjkaccurate")
public final class ReinforcementServerState {
    private static final String ROOT = "jjkaccurate";
    private static final String ACTIVE = "reinforcementActive";
    private static final String COOLDOWN = "reinforcementCooldownUntil";
    private static final String BASE_STR = "reinforcementBaseStrength";

    private ReinforcementServerState() {
    }

    /**
     * Writes the compound back even when it already exists, so a newly created tag is attached and
     * later writes persist.
     */
    private static CompoundTag root(Player player) {
        CompoundTag persistent = player.getPersistentData();
        CompoundTag tag = persistent.m_128441_(ROOT) ? persistent.m_128469_(ROOT) : new CompoundTag();
        persistent.m_128365_(ROOT, tag);
        return tag;
    }

    public static boolean isActive(Player player) {
        // An absent flag reads as false.
        return root(player).m_128471_(ACTIVE);
    }

    public static void setActive(Player player, boolean active) {
        root(player).m_128379_(ACTIVE, active);
    }

    public static int baseStrength(Player player) {
        return root(player).m_128451_(BASE_STR);
    }

    public static boolean isCoolingDown(ServerPlayer player) {
        // An unset cooldown reads as 0, so a new player is never cooling down.
        return player.m_9236_().m_46467_() < root(player).m_128454_(COOLDOWN);
    }

    public static int remainingTicks(ServerPlayer player) {
        // For example, a cooldown ending at 1100 with game time 1030 leaves 70 ticks; past the
        // end, the result clamps to 0.
        return (int) Math.max(0L, root(player).m_128454_(COOLDOWN) - player.m_9236_().m_46467_());
    }

    private static void captureBaseStrength(ServerPlayer player) {
        MobEffectInstance strength = player.m_21124_(MobEffects.f_19600_);
        // -1 means the player had no Strength effect.
        root(player).m_128405_(BASE_STR, strength == null ? -1 : strength.m_19564_());
    }

    public static void deactivate(ServerPlayer player, boolean startCooldown) {
        // Returning early stops a second call from restarting the cooldown.
        if (!isActive(player)) {
            return;
        }

        setActive(player, false);
        ReinforcementGameplay.clearEnergyTracking(player);
        if (startCooldown) {
            // The cooldown length comes from the player's grade at the moment Reinforcement ends.
            root(player).m_128356_(COOLDOWN, player.m_9236_().m_46467_()
                    + ReinforcementGameplay.cooldownTicks(player));
        }
    }

    public static void handleToggleRequest(ServerPlayer player) {
        // Players with complete Heavenly Restriction cannot activate Reinforcement.
        if (HeavenlyRestrictionResolver.isComplete(player)) {
            setActive(player, false);
            ReinforcementGameplay.clearEnergyTracking(player);
            return;
        }

        // Checked before the cooldown, so an active player can always switch off.
        if (isActive(player)) {
            deactivate(player, true);
            ReinforcementCooldownDisplay.show(player);
            return;
        }

        if (isCoolingDown(player)) {
            ReinforcementCooldownDisplay.show(player);
            return;
        }

        // The flag is set before tracking starts, so the next tick's clamp uses the CE recorded
        // here.
        setActive(player, true);
        // Clamp CE from the amount the player has right now.
        ReinforcementGameplay.startEnergyTracking(player);
        ReinforcementGameplay.particles(player);
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        // Reinforcement never stays active across sessions.
        setActive(event.getEntity(), false);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clears the flag without a cooldown, matching login.
        setActive(event.getEntity(), false);
    }
}
