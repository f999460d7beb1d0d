/*
 * Decides whether an entity counts as complete. Three entity types matched by simple class name
 * always do, and server players do when they carry PHYSICAL_GIFTED_EFFECT with an amplifier above
 * 0.
 */
package fr.fennonix.jjkaccurate;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public final class HeavenlyRestrictionResolver {
    private HeavenlyRestrictionResolver() {
    }

    public static boolean isComplete(LivingEntity entity) {
        if (entity == null) {
            return false;
        }
        // Matching by simple name ignores the package and does not cover subclasses that have
        // other names.
        String name = entity.getClass().getSimpleName();
        if (name.equals("FushiguroTojiEntity")
                || name.equals("FushiguroTojiBugEntity")
                || name.equals("ZeninMakiCullingGameEntity")) {
            return true;
        }
        // Players count as complete when the physical gift effect has an amplifier above 0
        if (entity instanceof ServerPlayer) {
            try {
                MobEffect mobEffect = JujutsucraftModMobEffects.PHYSICAL_GIFTED_EFFECT.get();
                if (mobEffect == null) {
                    return false;
                }
                MobEffectInstance effectInstance = entity.m_21124_(mobEffect);
                if (effectInstance == null) {
                    return false;
                }
                // An amplifier of 0 falls through to false.
                if (effectInstance.m_19564_() > 0) {
                    return true;
                }
            } catch (Throwable ignored) {
                // Any throwable during the effect lookup yields false.
                return false;
            }
        }
        return false;
    }
}
