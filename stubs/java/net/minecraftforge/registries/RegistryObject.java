// Stand-in for Forge's RegistryObject (part of the stand-in game in stubs/, not Forge's code).
package net.minecraftforge.registries;

public class RegistryObject<T> {
    private final T value;

    public RegistryObject(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
