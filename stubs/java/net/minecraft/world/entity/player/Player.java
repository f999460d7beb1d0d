// Stand-in for Minecraft's Player (part of the stand-in game in stubs/, not Mojang's code).
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;
    private ItemStack mainHand;

    public Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    @Override
    public String m_6302_() {
        return name;
    }

    /**
     * Ignores the hand, unlike Minecraft.
     */
    public ItemStack m_21120_(InteractionHand hand) {
        return mainHand;
    }

    public void setMainHand(ItemStack stack) {
        mainHand = stack;
    }
}
