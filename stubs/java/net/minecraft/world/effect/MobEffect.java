// Stand-in for Minecraft's MobEffect (part of the stand-in game in stubs/, not Mojang's code).
package net.minecraft.world.effect;

public class MobEffect {
    private final String descriptionId;

    public MobEffect(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    public String m_19481_() {
        return descriptionId;
    }
}
