/*
 * Wraps one started game for a test: it captures what the game prints at startup and for each
 * batch of typed lines, echoes that text to the real console, and gives access to the player's
 * JujutsuCraft variables.
 */
package fr.fennonix.jjkaccurate;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import standin.Game;

/** Starts the stand-in game as the README's start does and types lines into it, returning what it printed. */
final class Console {
    final Game game;
    final String startOutput;

    Console() throws Exception {
        // A one-element array lets the lambda hand the game back, since a lambda can only capture
        // effectively final locals.
        Game[] started = new Game[1];
        startOutput = capture(() -> started[0] = Game.start());
        game = started[0];
    }

    String type(String... lines) throws Exception {
        return capture(() -> {
            for (String line : lines) game.type(line);
        });
    }

    JujutsucraftModVariables.PlayerVariables vars() {
        // orElseThrow fails the test if the player has no variables capability.
        return game.player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().orElseThrow();
    }

    interface Action {
        void run() throws Exception;
    }

    static String capture(Action action) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The buffer replaces System.out; finally restores the old stream even if the action
        // throws, and the captured text is then printed to it.
        System.setOut(new PrintStream(bytes, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        out.print(bytes);
        return bytes.toString();
    }
}
