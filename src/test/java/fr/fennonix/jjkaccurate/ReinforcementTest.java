/*
 * Tests Reinforcement end to end. A key press reaches the server state, and switching off starts a
 * cooldown set by grade; complete Heavenly Restriction blocks switching on. While active it raises
 * Strength and Resistance, draws particle circles, and takes cursed energy on hits, with a
 * per-tick drain for some players. Cxp3Procedure still sees the Strength from before
 * Reinforcement.
 */
package fr.fennonix.jjkaccurate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.mcreator.jujutsucraftv.procedures.DisplayparticleGeneratorCircleVProcedure;
import org.junit.jupiter.api.Test;

class ReinforcementTest {
    @Test
    void theKeyTogglesReinforcementWithTheGradesCooldown() throws Exception {
        Console console = new Console();
        // Status is read only after a tick, once the queued toggle has gone through.
        console.type("var PlayerLevel 5", "key reinforcement");
        assertTrue(console.type("tick", "status").contains("reinforcementActive=true"));

        // Switching off at PlayerLevel 5 shows a 5.0 s cooldown.
        String out = console.type("key reinforcement", "tick", "status");
        assertTrue(out.contains("[Action bar] Renforcement occulte - Cooldown : 5.0s"));
        assertTrue(out.contains("reinforcementActive=false"));

        // After 50 more ticks 2.5 s remain and the press is refused.
        out = console.type("tick 50", "key reinforcement", "tick", "status");
        assertTrue(out.contains("[Action bar] Renforcement occulte - Cooldown : 2.5s"));
        assertTrue(out.contains("reinforcementActive=false"));

        // After 48 more ticks the cooldown is over and the press turns it on again.
        assertTrue(console.type("tick 48", "key reinforcement", "tick", "status").contains("reinforcementActive=true"));
        // Stopping the game leaves the player inactive.
        console.game.stop();
        assertFalse(ReinforcementServerState.isActive(console.game.player));
    }

    @Test
    void theCooldownFollowsTheGrade() throws Exception {
        Console console = new Console();
        // With no PlayerLevel set the cooldown is 8.0 s; PlayerLevel 12 gives 1.0 s.
        assertTrue(console.type("key reinforcement", "tick", "key reinforcement", "tick").contains("Cooldown : 8.0s"));
        console = new Console();
        assertTrue(console.type("var PlayerLevel 12", "key reinforcement", "tick", "key reinforcement", "tick").contains("Cooldown : 1.0s"));
    }

    @Test
    void completeHeavenlyRestrictionCannotTurnItOn() throws Exception {
        Console console = new Console();
        // physical_gifted at amplifier 1 keeps the toggle from turning on, while amplifier 0 below
        // does not.
        console.type("effect player physical_gifted 1", "key reinforcement");
        assertTrue(console.type("tick", "status").contains("reinforcementActive=false"));
        console = new Console();
        console.type("effect player physical_gifted 0", "key reinforcement");
        assertTrue(console.type("tick", "status").contains("reinforcementActive=true"));
    }

    @Test
    void whileOnItBoostsStrengthAndResistanceAndSpendsEnergy() throws Exception {
        Console console = new Console();
        // circles is a static count shared by every test, so only its change from this starting
        // value is checked.
        int circles = DisplayparticleGeneratorCircleVProcedure.circles;
        // At PlayerLevel 7, an existing Strength 0 becomes Strength 2 and Resistance 2, each
        // lasting 10 ticks.
        console.type("effect player strength 0", "var PlayerLevel 7", "var PlayerCursePower 100", "key reinforcement", "spawn SukunaEntity");
        String out = console.type("tick", "status");
        assertTrue(out.contains("effect effect.minecraft.strength 2 (10 ticks)"));
        assertTrue(out.contains("effect effect.minecraft.resistance 2 (10 ticks)"));
        // The first active tick draws two circles.
        assertEquals(circles + 2, DisplayparticleGeneratorCircleVProcedure.circles);

        // Landing a hit costs 20 (100 to 80) and taking one costs 40 (80 to 40).
        console.type("attack player 1 1");
        assertEquals(80.0, console.vars().PlayerCursePower);
        console.type("attack 1 player 1");
        assertEquals(40.0, console.vars().PlayerCursePower);
        console.type("var PlayerCursePower 90", "tick 20");
        assertEquals(40.0, console.vars().PlayerCursePower);
        // Twenty more ticks draw two more circles.
        assertEquals(circles + 4, DisplayparticleGeneratorCircleVProcedure.circles);

        // Taking another hit with 40 left switches Reinforcement off with a 4.0 s cooldown.
        out = console.type("attack 1 player 1", "status");
        assertTrue(out.contains("[Action bar] Renforcement occulte - Cooldown : 4.0s"));
        assertTrue(out.contains("reinforcementActive=false"));
    }

    @Test
    void yutaPaysHalfAndADrainWhileSixEyesPaysOnlyTheDrain() throws Exception {
        Console console = new Console();
        // PlayerCurseTechnique 5 drains 1 on the first tick (100 to 99) and pays half the hit
        // costs: 10 + 20 = 30, so 99 to 69.
        console.type("var PlayerCurseTechnique 5", "var PlayerCursePower 100", "key reinforcement", "tick", "spawn SukunaEntity");
        assertEquals(99.0, console.vars().PlayerCursePower);
        console.type("attack player 1 1", "attack 1 player 1");
        assertEquals(69.0, console.vars().PlayerCursePower);

        console = new Console();
        // FlagSixEyes drains 2 over six ticks and hits cost nothing.
        console.type("var FlagSixEyes true", "var PlayerCursePower 100", "key reinforcement", "tick 6", "spawn SukunaEntity");
        assertEquals(98.0, console.vars().PlayerCursePower);
        console.type("attack player 1 1", "attack 1 player 1");
        assertEquals(98.0, console.vars().PlayerCursePower);

        console = new Console();
        // Without either, six active ticks cost nothing.
        console.type("var PlayerCursePower 100", "key reinforcement", "tick 6");
        assertEquals(100.0, console.vars().PlayerCursePower);
    }

    @Test
    void gtSeesTheStrengthFromBeforeReinforcement() throws Exception {
        Console console = new Console();
        // Cxp3Procedure reads Strength 1 before Reinforcement.
        assertTrue(console.type("effect player strength 1", "gt").contains("Cxp3Procedure sees Strength amplifier 1"));
        // Reinforcement shows Strength 3 while Cxp3Procedure still sees 1.
        String out = console.type("key reinforcement", "tick", "status", "gt");
        assertTrue(out.contains("effect effect.minecraft.strength 3"));
        assertTrue(out.contains("Cxp3Procedure sees Strength amplifier 1"));

        console = new Console();
        // Without earlier Strength, Reinforcement gives Strength 1 and Cxp3Procedure sees none.
        out = console.type("key reinforcement", "tick", "status", "gt");
        assertTrue(out.contains("effect effect.minecraft.strength 1"));
        assertTrue(out.contains("Cxp3Procedure sees no Strength"));
    }
}
