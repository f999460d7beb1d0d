/*
 * On every living tick, for non-player entities when both the global and resistance flags are on,
 * resets Resistance to the amplifier JJKEntityPowerResolver gives for that entity.
 */
package fr.fennonix.jjkaccurate;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "jjkaccurate",
        bus = Mod.EventBusSubscriber.Bus.FORGE
)
public final class EntityPassiveGradeResistanceEvents {
    /**
     * Reapplied every tick, so 10 ticks keeps the effect running. Once a flag turns off or the
     * resolver returns UNKNOWN, the last instance simply runs out within 10 ticks.
     */
    private static final int EFFECT_DURATION = 10;

    private EntityPassiveGradeResistanceEvents() {
    }

    /**
     * LOWEST priority runs this after other handlers of the same tick event.
     */
    @SubscribeEvent(
            priority = EventPriority.LOWEST
    )
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity != null && !(entity instanceof Player)) {
                if (!entity.m_9236_().m_5776_()) {
                    if (!EntityFeatureSettings.entitiesEnabled()) {
                        return;
                    }
                    if (!EntityFeatureSettings.resistanceEnabled()) {
                        return;
                    }
                    // -2 means the entity is not handled; a negative amplifier strips Resistance
                    int amplifier = JJKEntityPowerResolver.resolveResistanceAmplifier(entity);
                    if (amplifier == JJKEntityPowerResolver.UNKNOWN) {
                        return;
                    }
                    MobEffect resistance = MobEffects.f_19606_;
                    // Any existing instance is removed first, so one from elsewhere is replaced.
                    // Example: an amplifier-3 instance becomes amplifier 1 when the resolver
                    // returns 1.
                    if (entity.m_21124_(resistance) != null) {
                        entity.m_21195_(resistance);
                    }
                    if (amplifier >= 0) {
                        entity.m_7292_(new MobEffectInstance(resistance, EFFECT_DURATION, amplifier, false, false));
                    }
                }
            }
    }
}
