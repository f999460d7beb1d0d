/*
 * Tests pressing the DA key at each forced level and using the mastery item. Level 1 refuses
 * reactivation for 100 ticks counted from switching off, level 0 keeps DA off, and level 2 has no
 * cooldown. Using the item raises level 0 to 1, reported on the next tick, or level 1 to 2 at
 * once. With no forced level, JujutsuCraft's own item use runs and the level reads 2.
 */
package fr.fennonix.jjkaccurate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DomainAmplificationKeyTest {
    @Test
    void levelOneRefusesReactivationForOneHundredTicks() throws Exception {
        Console console = new Console();
        console.type("/jjkaccurate set da 1");
        // On then off works at level 1; the cooldown starts with the off press.
        assertTrue(console.type("key da").endsWith("Domain Amplification is on\n"));
        assertTrue(console.type("key da").endsWith("Domain Amplification is off\n"));

        // After 40 ticks 60 remain, shown as 60 / 20 = 3.0 s, and the press is refused.
        String out = console.type("tick 40", "key da");
        assertTrue(out.contains("[Action bar] Domain Amplification - Cooldown : 3.0s"));
        assertTrue(out.endsWith("Domain Amplification is off\n"));

        // At 99 ticks the press is still refused; the 100th tick clears the cooldown and the next
        // press shows no cooldown message.
        assertTrue(console.type("tick 59", "key da").endsWith("Domain Amplification is off\n"));
        out = console.type("tick", "key da");
        assertFalse(out.contains("Cooldown"));
        assertTrue(out.endsWith("Domain Amplification is on\n"));
    }

    @Test
    void levelZeroCancelsThePress() throws Exception {
        Console console = new Console();
        console.type("/jjkaccurate set da 0");
        // Level 0 keeps DA off on every press.
        assertTrue(console.type("key da").endsWith("Domain Amplification is off\n"));
        assertTrue(console.type("key da").endsWith("Domain Amplification is off\n"));
    }

    @Test
    void levelTwoHasNoCooldown() throws Exception {
        Console console = new Console();
        // Three presses at level 2 give on, off, on with no cooldown message.
        String out = console.type("/jjkaccurate set da 2", "key da", "key da", "key da");
        assertTrue(out.endsWith("is on\n[Game] Domain Amplification is off\n[Game] Domain Amplification is on\n"), out);
        assertFalse(out.contains("Cooldown"));
    }

    @Test
    void earningTheMasteryAtLevelZeroUnlocksLevelOne() throws Exception {
        Console console = new Console();
        // Using the item at forced level 0 earns the mastery; the unlock to level 1 is reported on
        // the following tick.
        console.type("/jjkaccurate set da 0", "use");
        String out = console.type("tick", "/jjkaccurate get da");
        assertTrue(out.contains("[Chat] Domain Amplification LV1 unlocked"));
        assertTrue(out.contains("DA level = 1"));
        // A further tick prints no second unlock.
        assertFalse(console.type("tick").contains("unlocked"));
    }

    @Test
    void theSecondMasteryUnlocksLevelTwo() throws Exception {
        Console console = new Console();
        console.type("/jjkaccurate set da 1");
        // At level 1 the use grants the extra jjkaccurate advancement, reports the LV2 unlock,
        // spends one item and sets level 2.
        String out = console.type("use", "status", "/jjkaccurate get da");
        assertTrue(out.contains("[Chat] Domain Amplification LV2 unlocked - No activation cooldown"));
        assertTrue(out.contains("advancements done [jujutsucraft:mastery_domain_amplification, jjkaccurate:domain_amplification_lv2]"));
        assertTrue(out.contains("held 3 ItemMasterDomainAmplificationItem"));
        assertTrue(out.contains("DA level = 2"));
    }

    @Test
    void withoutTheMasteryJujutsuCraftsOwnUseRuns() throws Exception {
        Console console = new Console();
        // With no forced level, the item's own use grants the mastery and spends one item, and the
        // level then reads 2.
        String out = console.type("use", "status");
        assertFalse(out.contains("LV2 unlocked"));
        assertTrue(out.contains("advancements done [jujutsucraft:mastery_domain_amplification]\n"));
        assertTrue(out.contains("held 3 ItemMasterDomainAmplificationItem"));
        assertEquals(2, DALevelManager.getLevel(console.game.player));

        // Once level 2 is forced, another use only spends an item and announces nothing.
        out = console.type("/jjkaccurate set da 2", "use", "status");
        assertFalse(out.contains("LV2 unlocked"));
        assertTrue(out.contains("held 2 ItemMasterDomainAmplificationItem"));
    }
}
