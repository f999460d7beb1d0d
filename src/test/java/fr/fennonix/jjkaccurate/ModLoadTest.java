/*
 * Starts the test game and checks its startup output for each registration line: the two DA
 * listeners, mod construction, bus subscriptions, the Reinforcement network, the key mapping and
 * both command sets, with the network registered before the commands.
 */
package fr.fennonix.jjkaccurate;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ModLoadTest {
    @Test
    void theGameLoadsTheModAsForgeDoes() throws Exception {
        String out = new Console().startOutput;
        for (String line : new String[]{
                "[JJK Accurate][DA LV1 STATE] listener REGISTERED",
                "[JJK Accurate][DA] LV1 native-mastery listener REGISTERED",
                "[Forge] constructed mod jjkaccurate (fr.fennonix.jjkaccurate.JJKAccurate)",
                "[Forge] DACommands subscribed on the FORGE bus",
                "[Forge] ReinforcementNetwork subscribed on the MOD bus",
                "[Forge] ReinforcementKeybinds subscribed on the MOD bus",
                "[Forge] ReinforcementKeyHandler subscribed on the FORGE bus",
                "[JJK Accurate] Reinforcement network registered",
                "[Forge] key mapping key.jjkaccurate.reinforcement_toggle registered",
                "[JJK Accurate] Registered /jjkaccurate set da 0|1|2 and /jjkaccurate get da",
                "[JJK Accurate] Registered /jjkaccurate entities commands"}) {
            // The trailing newline means each text must end a printed line.
            assertTrue(out.contains(line + "\n"), line);
        }
        // indexOf finds the first occurrence, so the network message must print before any command
        // registration.
        assertTrue(out.indexOf("Reinforcement network registered") < out.indexOf("Registered /jjkaccurate"));
    }
}
