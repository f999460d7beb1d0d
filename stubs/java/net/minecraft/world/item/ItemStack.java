// Stand-in for Minecraft's ItemStack (part of the stand-in game in stubs/, not Mojang's code).
package net.minecraft.world.item;

public class ItemStack {
    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item m_41720_() {
        return item;
    }

    /**
     * Floors at zero; Minecraft's count can go negative.
     */
    public void m_41774_(int amount) {
        count = Math.max(0, count - amount);
    }

    @Override
    public String toString() {
        return count + " " + item.getClass().getSimpleName();
    }
}
