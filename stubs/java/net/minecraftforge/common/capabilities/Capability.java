// Stand-in for Forge's Capability (part of the stand-in game in stubs/, not Forge's code). It knows how to make
// the data that it attaches to an entity the first time the entity is asked for it.
package net.minecraftforge.common.capabilities;

import java.util.function.Supplier;

public class Capability<T> {
    private final Supplier<T> factory;

    public Capability(Supplier<T> factory) {
        this.factory = factory;
    }

    public T create() {
        return factory.get();
    }
}
