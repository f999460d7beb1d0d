// Stand-in for Forge's EventPriority (part of the stand-in game in stubs/, not Forge's code). Listeners run in this order.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
