// Stand-in for JujutsuCraft's SukunaEntity NPC (part of the stand-in game in stubs/, not the JujutsuCraft mod's code).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SukunaEntity extends LivingEntity {
    public SukunaEntity(Level level) {
        super(level);
    }
}
