// Stand-in for Minecraft's Zombie (part of the stand-in game in stubs/, not Mojang's code): an NPC that is not JujutsuCraft's.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Zombie extends LivingEntity {
    public Zombie(Level level) {
        super(level);
    }
}
