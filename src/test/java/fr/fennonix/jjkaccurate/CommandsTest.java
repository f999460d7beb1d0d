/*
 * Drives the /jjkaccurate commands through a freshly started test game per test. The tests check
 * that the DA level is set, kept and read per player, and how each level matches JujutsuCraft's
 * mastery advancement. They also check that a source with no player changes nothing, and that
 * entity settings need permission level two and are saved to a properties file. That file is
 * written once before all tests, so changes made by one test stay for the later tests in the
 * class.
 */
package fr.fennonix.jjkaccurate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CommandsTest {
    /**
     * Relative path, so the file lands under a config folder of the directory the tests run from.
     */
    private static final Path SETTINGS = Path.of("config", "jjkaccurate-entities.properties");

    @BeforeAll
    static void savedSettings() throws Exception {
        Files.createDirectories(SETTINGS.getParent());
        // Gives the entity status its starting "Global: ON | Resistance: ON | DA: OFF"; the last
        // test checks this file was rewritten.
        Files.writeString(SETTINGS, "enabled=true\nresistance=true\nda=false\n");
    }

    @Test
    void daLevelsAreSetKeptAndReadWithJujutsuCraftsMastery() throws Exception {
        Console console = new Console();
        // Level 0 is echoed once by set and once by get, and status shows the forced flag and
        // level stored in persistent data and no advancement.
        String out = console.type("/jjkaccurate set da 0", "/jjkaccurate get da", "status");
        assertTrue(out.contains("[Chat] [JJK Accurate] DA level = 0\n[Chat] [JJK Accurate] DA level = 0\n"));
        assertTrue(out.contains("jjkaccurate_da_forced=true, jjkaccurate_da_level=0}"));
        assertTrue(out.contains("advancements done []"));

        // Raising the level to 2 grants JujutsuCraft's mastery advancement.
        out = console.type("/jjkaccurate set da 2", "/jjkaccurate get da", "status");
        assertTrue(out.contains("[Chat] [JJK Accurate] DA level = 2\n[Chat] [JJK Accurate] DA level = 2\n"));
        assertTrue(out.contains("advancements done [jujutsucraft:mastery_domain_amplification]"));

        // Lowering to 1 keeps the mastery advancement granted at level 2.
        out = console.type("/jjkaccurate set da 1", "status");
        assertTrue(out.contains("jjkaccurate_da_level=1}"));
        assertTrue(out.contains("advancements done [jujutsucraft:mastery_domain_amplification]"));

        // 7 matches no registered literal, so the whole line is rejected and the stored level
        // stays 1.
        out = console.type("/jjkaccurate set da 7", "/jjkaccurate get da");
        assertTrue(out.contains("[Chat] Unknown or incomplete command: jjkaccurate set da 7"));
        assertTrue(out.contains("DA level = 1"));
    }

    @Test
    void levelZeroTakesDomainAmplificationAway() throws Exception {
        Console console = new Console();
        assertTrue(console.type("/jjkaccurate set da 2", "key da").contains("Domain Amplification is on"));
        // Level 0 removes both the active effect and the mastery, so status names neither.
        assertFalse(console.type("/jjkaccurate set da 0", "status").contains("domain_amplification"));
    }

    @Test
    void aSourceThatIsNoPlayerSetsNothing() throws Exception {
        Console console = new Console();
        // A source with no entity and permission level 4, standing for a non-player such as the
        // server console.
        CommandSourceStack server = new CommandSourceStack(null, 4);
        // Both commands return 0 instead of throwing.
        assertEquals(0, console.game.dispatcher.execute("jjkaccurate set da 0", server));
        assertEquals(0, console.game.dispatcher.execute("jjkaccurate get da", server));
        // The player still reads level 1, so the refused set left nothing behind.
        assertTrue(console.type("/jjkaccurate get da").contains("DA level = 1"));
        // The forced-flag key was never written to the player's data.
        assertFalse(console.game.player.getPersistentData().m_128441_("jjkaccurate_da_forced"));
    }

    @Test
    void entitySettingsAreReadSavedAndNeedPermissionLevelTwo() throws Exception {
        Console console = new Console();
        assertTrue(console.type("/jjkaccurate entities status").contains("Global: ON | Resistance: ON | DA: OFF"));

        // At permission level 1 the off command is refused and the settings read as before.
        String out = console.type("op 1", "/jjkaccurate entities off", "/jjkaccurate entities status");
        assertTrue(out.contains("[Chat] [JJK Accurate] Permission level 2 required."));
        assertTrue(out.contains("Global: ON | Resistance: ON | DA: OFF"));

        // At level 2 each change is reported in chat; off then on leaves global on, while
        // resistance ends off and DA on.
        out = console.type("op 2", "/jjkaccurate entities off", "/jjkaccurate entities on", "/jjkaccurate entities resistance off",
                "/jjkaccurate entities da on", "/jjkaccurate entities status");
        assertTrue(out.contains("[Chat] [JJK Accurate] Entity integration: OFF"));
        assertTrue(out.contains("[Chat] [JJK Accurate] Entity Resistance module: OFF"));
        assertTrue(out.contains("[Chat] [JJK Accurate] Entity DA module: ON"));
        assertTrue(out.contains("JJK Accurate Entities | Global: ON | Resistance: OFF | DA: ON"));
        // The saved file must carry the same values as the status line.
        String saved = Files.readString(SETTINGS);
        assertTrue(saved.contains("enabled=true") && saved.contains("resistance=false") && saved.contains("da=true"), saved);
    }
}
