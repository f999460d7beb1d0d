// Stand-in for Forge's MinecraftForge (part of the stand-in game in stubs/, not Forge's code).
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;

public final class MinecraftForge {
    public static final EventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {
    }
}
