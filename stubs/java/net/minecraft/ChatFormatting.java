// Stand-in for Minecraft's ChatFormatting (part of the stand-in game in stubs/, not Mojang's code): the colours the mod names.
package net.minecraft;

public enum ChatFormatting {
    BLACK,
    DARK_BLUE,
    DARK_GREEN,
    DARK_PURPLE,
    GOLD,
    DARK_GRAY,
    GREEN,
    AQUA,
    RED,
    LIGHT_PURPLE,
    YELLOW,
    WHITE
}
