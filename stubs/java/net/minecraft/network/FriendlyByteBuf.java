// Stand-in for Minecraft's FriendlyByteBuf (part of the stand-in game in stubs/, not Mojang's code). The mod's one
// message carries no data, so this buffer has nothing to write or read.
package net.minecraft.network;

public class FriendlyByteBuf {
}
