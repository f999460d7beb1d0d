// Stand-in for GT Jujutsu Kaisen's Cxp3Procedure (part of the stand-in game in stubs/, not the GT mod's code).
// It reads the entity's Strength and reports what it saw; it calls the stand-in Mixin runtime where Mixin would weave.
package net.mcreator.jujutsukaisengt.procedures;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Event;

import org.spongepowered.asm.mixin.Mixins;

public class Cxp3Procedure {
    private static final String METHOD = "execute(Lnet/minecraftforge/eventbus/api/Event;"
            + "Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V";
    private static final String HAS_EFFECT = "Lnet/minecraft/world/entity/LivingEntity;"
            + "m_21023_(Lnet/minecraft/world/effect/MobEffect;)Z";
    private static final String AMPLIFIER = "Lnet/minecraft/world/effect/MobEffectInstance;m_19564_()I";

    public static void execute(Event event, LevelAccessor world, double x, double y, double z, Entity entity) {
        if (Mixins.inject(Cxp3Procedure.class, METHOD, "HEAD", false, event, world, x, y, z, entity) != null) return;
        String seen = "no Strength";
        if (entity instanceof LivingEntity living && (Boolean) Mixins.redirect(Cxp3Procedure.class, METHOD, HAS_EFFECT,
                () -> living.m_21023_(MobEffects.f_19600_), living, MobEffects.f_19600_)) {
            MobEffectInstance strength = living.m_21124_(MobEffects.f_19600_);
            seen = "Strength amplifier " + Mixins.redirect(Cxp3Procedure.class, METHOD, AMPLIFIER, strength::m_19564_, strength);
        }
        System.out.println("[GT Jujutsu Kaisen] Cxp3Procedure sees " + seen);
        Mixins.inject(Cxp3Procedure.class, METHOD, "RETURN", false, event, world, x, y, z, entity);
    }
}
