// Stand-in for JujutsuCraft's JujutsuSorcererEntity NPC (part of the stand-in game in stubs/, not the JujutsuCraft mod's code).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class JujutsuSorcererEntity extends LivingEntity {
    public int datapower;

    public JujutsuSorcererEntity(Level level) {
        super(level);
    }

    @Override
    public CompoundTag m_20240_(CompoundTag tag) {
        super.m_20240_(tag);
        tag.m_128405_("Datapower", datapower);
        return tag;
    }
}
