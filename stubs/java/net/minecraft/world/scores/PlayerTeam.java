// Stand-in for Minecraft's PlayerTeam (part of the stand-in game in stubs/, not Mojang's code).
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;

public class PlayerTeam {
    private final String name;
    private ChatFormatting color;

    public PlayerTeam(String name) {
        this.name = name;
    }

    public void m_83351_(ChatFormatting color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return name + (color == null ? "" : " (" + color + ")");
    }
}
