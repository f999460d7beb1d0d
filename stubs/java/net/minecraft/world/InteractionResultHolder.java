// Stand-in for Minecraft's InteractionResultHolder (part of the stand-in game in stubs/, not Mojang's code).
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) {
        this.result = result;
        this.object = object;
    }

    @Override
    public String toString() {
        return result + " " + object;
    }
}
