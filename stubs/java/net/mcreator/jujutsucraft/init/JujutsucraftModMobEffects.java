// Stand-in for JujutsuCraft's effects (part of the stand-in game in stubs/, not the JujutsuCraft mod's code).
package net.mcreator.jujutsucraft.init;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.RegistryObject;

public final class JujutsucraftModMobEffects {
    public static final RegistryObject<MobEffect> DOMAIN_AMPLIFICATION = effect("domain_amplification");
    public static final RegistryObject<MobEffect> INFINITY_EFFECT = effect("infinity_effect");
    public static final RegistryObject<MobEffect> PHYSICAL_GIFTED_EFFECT = effect("physical_gifted_effect");
    public static final RegistryObject<MobEffect> SIX_EYES = effect("six_eyes");

    private JujutsucraftModMobEffects() {
    }

    private static RegistryObject<MobEffect> effect(String name) {
        // Real Forge RegistryObjects are filled by registry events; this one holds its effect
        // immediately.
        return new RegistryObject<>(new MobEffect("effect.jujutsucraft." + name));
    }
}
