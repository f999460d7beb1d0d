// Stand-in for Mixin's CallbackInfo (part of the stand-in game in stubs/, not SpongePowered's code).
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;

    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        // Mixin throws CancellationException here instead.
        if (!cancellable) {
            throw new IllegalStateException("Cancel on non-cancellable injection into " + name);
        }
        cancelled = true;
    }
}
