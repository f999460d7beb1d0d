/*
 * Tests Resistance derived from grade. A player's PlayerLevel sets the Resistance amplifier each
 * tick, and Resistance from elsewhere is refused, unless the player has complete Heavenly
 * Restriction. NPCs get a capped amplifier by class only while both the global entity switch and
 * the resistance module are on.
 */
package fr.fennonix.jjkaccurate;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GradeResistanceTest {
    @Test
    void playersGetResistanceFromTheirLevel() throws Exception {
        Console console = new Console();
        // PlayerLevel 10 gives amplifier 1, and an outside amplifier 3 is refused.
        assertTrue(console.type("var PlayerLevel 10", "tick", "status").contains("effect effect.minecraft.resistance 1"));
        assertTrue(console.type("effect player resistance 3").contains("effect refused"));
        // PlayerLevel 6 gives amplifier 0 and PlayerLevel 2 gives none.
        assertTrue(console.type("var PlayerLevel 6", "tick", "status").contains("effect effect.minecraft.resistance 0"));
        assertFalse(console.type("var PlayerLevel 2", "tick", "status").contains("resistance"));
        // Even with no grade Resistance, an outside amplifier 0 is refused.
        assertTrue(console.type("effect player resistance 0").contains("effect refused"));
    }

    @Test
    void completeHeavenlyRestrictionIsLeftAlone() throws Exception {
        Console console = new Console();
        // physical_gifted at amplifier 1 exempts the player: no Resistance at level 10 and outside
        // Resistance is accepted; ReinforcementTest shows amplifier 0 does not exempt.
        console.type("effect player physical_gifted 1", "var PlayerLevel 10");
        assertFalse(console.type("tick", "status").contains("resistance"));
        assertTrue(console.type("effect player resistance 4").contains("effect added"));
    }

    @Test
    void npcsGetResistanceByClassWhenTheSettingsAreOn() throws Exception {
        Console console = new Console();
        // Seven NPCs numbered 1 to 7 in spawn order; Nobara, #2, gets Resistance 0 by hand while
        // the global switch is off.
        console.type("op 2", "/jjkaccurate entities off", "/jjkaccurate entities resistance on",
                "spawn SukunaEntity", "spawn NobaraKugisakiEntity", "spawn CursedSpiritGrade21Entity", "spawn JujutsuSorcererEntity 10",
                "spawn JujutsuSorcererEntity 6", "spawn FushiguroTojiEntity", "spawn Zombie", "effect 2 resistance 0");
        // With the global switch off nothing changes: Sukuna has no effect and Nobara keeps the
        // hand-given one.
        String out = console.type("tick", "status 1", "status 2");
        assertTrue(out.contains("#1 SukunaEntity: health 20.0, glowing false\n[Status] #2"), out);
        assertTrue(out.contains("#2 NobaraKugisakiEntity: health 20.0, glowing false\n  effect effect.minecraft.resistance 0"));

        console.type("/jjkaccurate entities on", "tick");
        // After switching on: Sukuna 1, Nobara none (her hand-given effect removed), the spirit 0,
        // sorcerers spawned with 10 and 6 get 1 and 0, Toji and the zombie none.
        String[] expected = {"resistance 1", null, "resistance 0", "resistance 1", "resistance 0", null, null};
        for (int npc = 1; npc <= expected.length; npc++) {
            String status = console.type("status " + npc);
            assertTrue(expected[npc - 1] == null ? !status.contains("effect") : status.contains(expected[npc - 1]), status);
        }
        // Sukuna's cap of 1 refuses amplifier 2 but accepts 1, while Toji and the zombie accept
        // amplifier 3.
        assertTrue(console.type("effect 1 resistance 2").contains("effect refused"));
        assertTrue(console.type("effect 1 resistance 1").contains("effect added"));
        assertTrue(console.type("effect 6 resistance 3").contains("effect added"));
        assertTrue(console.type("effect 7 resistance 3").contains("effect added"));

        // With the resistance module off, Nobara accepts amplifier 2 again and the spirit shows no
        // effect after ten ticks.
        console.type("/jjkaccurate entities resistance off", "tick 10");
        assertTrue(console.type("effect 2 resistance 2").contains("effect added"));
        assertFalse(console.type("status 3").contains("effect"));
    }
}
