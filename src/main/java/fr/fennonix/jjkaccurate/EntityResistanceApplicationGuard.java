/*
 * Vetoes Resistance applications whose amplifier is above a cap for the target. Server players
 * take their cap from ReinforcementGameplay while ReinforcementServerState reports them active,
 * and from PassiveGradeResistanceEvents otherwise. Other non-player entities take it from
 * JJKEntityPowerResolver, but only when both entity flags are on and HeavenlyRestrictionResolver
 * does not count them as complete.
 */
package fr.fennonix.jjkaccurate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjkaccurate")
public final class EntityResistanceApplicationGuard {
    private EntityResistanceApplicationGuard() {
    }

    // Denies Resistance effects stronger than the amplifier the target is allowed to have
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onApplicable(MobEffectEvent.Applicable event) {
        LivingEntity entity = event.getEntity();
        MobEffectInstance instance = event.getEffectInstance();
        if (entity != null && instance != null && instance.m_19544_() == MobEffects.f_19606_) {
            if (entity instanceof ServerPlayer serverPlayer) {
                int playerMax = ReinforcementServerState.isActive(serverPlayer)
                        ? ReinforcementGameplay.resistanceAmp(serverPlayer)
                        : PassiveGradeResistanceEvents.targetAmplifier(serverPlayer);
                // Integer.MIN_VALUE is treated as "no cap", so the effect is left alone.
                if (playerMax == Integer.MIN_VALUE) {
                    return;
                }

                // A negative cap denies every amplifier; otherwise only larger ones are denied.
                // Example: with a cap of 1, amplifier 1 passes and amplifier 2 is denied.
                if (playerMax < 0 || instance.m_19564_() > playerMax) {
                    event.setResult(Event.Result.DENY);
                }
            } else {
                // Players that are not ServerPlayer instances are never restricted here.
                if (entity instanceof Player) {
                    return;
                }

                if (!EntityFeatureSettings.entitiesEnabled()
                        || !EntityFeatureSettings.resistanceEnabled()
                        || HeavenlyRestrictionResolver.isComplete(entity)) {
                    return;
                }

                int maxAmplifier = JJKEntityPowerResolver.resolveResistanceAmplifier(entity);
                if (maxAmplifier == JJKEntityPowerResolver.UNKNOWN) {
                    return;
                }
                // Same rule as for players: UNKNOWN has already returned, a negative cap denies
                // all amplifiers, and a non-negative cap denies only amplifiers above it.
                if (maxAmplifier < 0 || instance.m_19564_() > maxAmplifier) {
                    event.setResult(Event.Result.DENY);
                }
            }
        }
    }
}
