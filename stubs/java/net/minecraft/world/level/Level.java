// Stand-in for Minecraft's Level (part of the stand-in game in stubs/, not Mojang's code): a server level.
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.scores.Scoreboard;

public class Level implements LevelAccessor {
    public final MinecraftServer server;
    private final Scoreboard scoreboard = new Scoreboard();
    private long gameTime;

    public Level(MinecraftServer server) {
        this.server = server;
    }

    public boolean m_5776_() {
        return false;
    }

    public long m_46467_() {
        return gameTime;
    }

    public void tickTime() {
        gameTime++;
    }

    public Scoreboard m_6188_() {
        return scoreboard;
    }
}
