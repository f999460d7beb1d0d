// Stand-in for JujutsuCraft's Domain Amplification key procedure (part of the stand-in game in stubs/, not the JujutsuCraft
// mod's code). It calls the stand-in Mixin runtime where Mixin would weave the handlers that target it.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixins;

public class KeyDomainAmplificationOnKeyPressedProcedure {
    private static final String METHOD = "execute(Lnet/minecraft/world/entity/Entity;)V";

    /** Turns Domain Amplification on, or off when it is on. */
    public static void execute(Entity entity) {
        if (Mixins.inject(KeyDomainAmplificationOnKeyPressedProcedure.class, METHOD, "HEAD", false, entity) != null) return;
        if (entity instanceof LivingEntity living) {
            MobEffect domainAmplification = JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get();
            if (living.m_21023_(domainAmplification)) {
                living.m_21195_(domainAmplification);
            } else {
                living.m_7292_(new MobEffectInstance(domainAmplification, 1000000, 0, false, false));
            }
        }
        Mixins.inject(KeyDomainAmplificationOnKeyPressedProcedure.class, METHOD, "RETURN", false, entity);
    }
}
