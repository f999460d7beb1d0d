// Stand-in for Minecraft's Scoreboard (part of the stand-in game in stubs/, not Mojang's code): teams only.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    /** The team with this name. */
    public PlayerTeam m_83489_(String teamName) {
        return teams.get(teamName);
    }

    /** The team this player is in. */
    public PlayerTeam m_83500_(String playerName) {
        return teamsByPlayer.get(playerName);
    }

    public PlayerTeam m_8340_(String teamName) {
        if (teams.containsKey(teamName)) {
            throw new IllegalArgumentException("A team with the name '" + teamName + "' already exists!");
        }
        PlayerTeam team = new PlayerTeam(teamName);
        teams.put(teamName, team);
        return team;
    }

    /**
     * Only this lookup changes; Minecraft also updates both teams' member lists.
     */
    public boolean m_6546_(String playerName, PlayerTeam team) {
        teamsByPlayer.put(playerName, team);
        return true;
    }

    public boolean m_8347_(String playerName) {
        return teamsByPlayer.remove(playerName) != null;
    }
}
