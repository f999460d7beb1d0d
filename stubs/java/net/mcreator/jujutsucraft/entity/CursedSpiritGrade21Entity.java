// Stand-in for JujutsuCraft's CursedSpiritGrade21Entity NPC (part of the stand-in game in stubs/, not the JujutsuCraft mod's code).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class CursedSpiritGrade21Entity extends LivingEntity {
    public CursedSpiritGrade21Entity(Level level) {
        super(level);
    }
}
