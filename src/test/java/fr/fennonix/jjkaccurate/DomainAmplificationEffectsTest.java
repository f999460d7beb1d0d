/*
 * Checks what active Domain Amplification changes: damage multipliers by direction and by damage
 * source, hits getting past Infinity, a cursed energy cost per tick, and a glow team coloured from
 * the player's particle colour that gives way to the earlier team when DA ends.
 */
package fr.fennonix.jjkaccurate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.scores.Scoreboard;
import org.junit.jupiter.api.Test;

class DomainAmplificationEffectsTest {
    @Test
    void domainAmplificationScalesDamageBySource() throws Exception {
        Console console = new Console();
        console.type("/jjkaccurate set da 2", "spawn SukunaEntity");
        // Before the key is pressed, damage passes unchanged both ways even at level 2.
        assertTrue(console.type("attack player 1 10").contains("#1 SukunaEntity took 10.0 damage"));
        assertTrue(console.type("attack 1 player 10").contains("Player took 10.0 damage"));
        console.type("key da");
        // With DA on, the player's hits are multiplied by 1.3, so 10 becomes 13.
        assertTrue(console.type("attack player 1 10").contains("#1 SukunaEntity took 13.0 damage"));
        // Incoming plain mob damage is multiplied by 0.75 (10 to 7.5), domain sure-hit damage by
        // 0.7 (to 7) and cleave or technique damage by 0.5 (to 5).
        assertTrue(console.type("attack 1 player 10").contains("Player took 7.5 damage (mob)"));
        assertTrue(console.type("attack 1 player 10 domain_sure_hit").contains("Player took 7.0 damage"));
        assertTrue(console.type("attack 1 player 10 cleave").contains("Player took 5.0 damage"));
        assertTrue(console.type("attack 1 player 10 jujutsu_technique").contains("Player took 5.0 damage"));
    }

    @Test
    void domainAmplificationPassesInfinity() throws Exception {
        Console console = new Console();
        console.type("/jjkaccurate set da 2", "spawn SukunaEntity", "effect 1 infinity 0");
        // Under Infinity the attack event is cancelled before any damage.
        assertTrue(console.type("attack player 1 10").contains("the attack on #1 SukunaEntity was cancelled"));
        console.type("key da");
        // With DA on, the same hit lands at 13, so DA gets past Infinity.
        assertTrue(console.type("attack player 1 10").contains("#1 SukunaEntity took 13.0 damage"));
    }

    @Test
    void domainAmplificationCostsOneEnergyEveryFiveTicks() throws Exception {
        Console console = new Console();
        // One point every five ticks: 21 ticks take 4 (100 to 96) and 20 more take 4 (to 92).
        console.type("/jjkaccurate set da 2", "var PlayerCursePower 100", "key da", "tick 21");
        assertEquals(96.0, console.vars().PlayerCursePower);
        console.type("tick 20");
        assertEquals(92.0, console.vars().PlayerCursePower);
        // After switching off, only one more point is taken over the next 40 ticks.
        console.type("key da", "tick 40");
        assertEquals(91.0, console.vars().PlayerCursePower);
    }

    @Test
    void domainAmplificationGlowsInTheParticleColourThenRestoresTheTeam() throws Exception {
        Console console = new Console();
        // blue_team set up here is what status must show again once DA is turned off.
        Scoreboard scoreboard = console.game.server.level.m_6188_();
        scoreboard.m_6546_("Player", scoreboard.m_8340_("blue_team"));
        // Particle colour 7 puts the glowing player on jjka_da_red with RED team colour.
        String out = console.type("/jjkaccurate set da 2", "var PlayerParticleColor 7", "key da", "tick", "status");
        assertTrue(out.contains("glowing true"));
        assertTrue(out.contains("team jjka_da_red (RED)"));

        out = console.type("key da", "tick", "status");
        assertTrue(out.contains("glowing false"));
        assertTrue(out.contains("team blue_team\n"));

        // Colour 0 gives the aqua team; changing to 29 while DA stays on moves the player to dark
        // green on the next tick.
        out = console.type("var PlayerParticleColor 0", "key da", "tick", "status");
        assertTrue(out.contains("team jjka_da_aqua (AQUA)"));
        out = console.type("var PlayerParticleColor 29", "tick", "status");
        assertTrue(out.contains("team jjka_da_dark_green (DARK_GREEN)"));
    }
}
