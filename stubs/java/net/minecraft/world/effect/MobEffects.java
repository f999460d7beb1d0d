// Stand-in for Minecraft's MobEffects (part of the stand-in game in stubs/, not Mojang's code).
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect f_19600_ = new MobEffect("effect.minecraft.strength");
    public static final MobEffect f_19606_ = new MobEffect("effect.minecraft.resistance");

    private MobEffects() {
    }
}
