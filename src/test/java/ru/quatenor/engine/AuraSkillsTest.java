/*
 * Runs the plugin with AuraSkills present and checks that eidolon grades and the mana readout
 * follow AuraSkills stats and mana, and that casts spend mana; Carl stands ahead of the linked
 * pair as the bolt's target.
 */
package ru.quatenor.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AuraSkillsTest extends PluginTestBase {

    @BeforeEach
    void start() throws IOException {
        boot(true);
        run("join Alex", "join Bob", "join Carl", "move Carl 0.5 64 5");
    }

    @Test
    void theBridgeGradesTheEidolonFromAuraSkills() {
        assertSaid("[QuateNorEngine] AuraSkills bridge enabled successfully.");
        // Strength, speed, health and wisdom feed СИЛА, СКОРОСТЬ, ПРОЧНОСТЬ and ПОТЕНЦИАЛ; they
        // are set before the bind and show after ten ticks.
        run("aura Alex STRENGTH 48", "aura Alex SPEED 11", "aura Alex HEALTH 10", "aura Alex WISDOM 20",
                "aura Alex mana 15 30");
        link();
        run("tick 10");
        assertSaid("[Alex] Статы эйдолона синхронизированы с AuraSkills.");
        assertSaid("[Alex actionbar] СИЛА A  СКОРОСТЬ C  ПРОЧНОСТЬ E  ПОТЕНЦИАЛ B  МАНА 15/30");
    }

    @Test
    void castsSpendManaAndTooLittleRefusesWithoutCooldown() {
        link();
        run("hold Alex 2", "right Alex", "tick 10");
        // Slot III cost 4 mana here: 20 less 4 leaves 16.
        assertSaid("[Alex actionbar] СИЛА F  СКОРОСТЬ F  ПРОЧНОСТЬ F  ПОТЕНЦИАЛ F  МАНА 16/20");

        // Mana 7 refuses the bolt and 8 casts it, so its cost is above 7 and at most 8; the
        // refusal must start no cooldown, or the next cast would report one.
        run("aura Alex mana 7", "hold Alex 0", "right Alex");
        assertSaid("[Alex] Недостаточно маны для Душевный болт.");
        assertEquals(20.0D, player("Carl").getHealth());
        out.clear();
        run("aura Alex mana 8", "right Alex");
        assertFalse(out.stream().anyMatch(line -> line.contains("Откат")));
        // Potential at the bind: max mana 20 · 0.10 + mana 20 · 0.05.
        assertEquals(20.0D - (4.0D + 3.0D * 0.035D), player("Carl").getHealth(), 1.0E-9);
    }
}
