package ru.quatenor.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Alex is Bob's eidolon at 0.5 64.1 -1.65, both facing +Z; Carl stands ahead of them. */
class EidolonSkillTest extends PluginTestBase {

    @BeforeEach
    void start() throws IOException {
        boot(false);
        run("join Alex", "join Bob", "join Carl");
        link();
        run("move Carl 0.5 64 5");
    }

    private double health(String player) {
        return player(player).getHealth();
    }

    /** Binds slot (1-3) to the skill at the slot menu's position with a right click. */
    private void bind(int slot, int skillPosition) {
        // Slot 1, 2 or 3 maps to root position 10, 13 or 16 through 7 + 3 · slot; for example
        // bind(2, 16) clicks 13, then 16.
        run("cmd Alex sayrexengine binds", "click Alex " + (7 + 3 * slot), "click Alex " + skillPosition + " right");
    }

    @Test
    void aCastNeedsTheHeldSkillSlotAndItsClick() {
        // A left click, hotbar slot 3 with no skill, and the host Bob's click all cast nothing, so
        // no event is cancelled and Carl keeps 20 health.
        assertFalse(cancels("hold Alex 0", "left Alex"));
        assertFalse(cancels("hold Alex 3", "right Alex"));
        assertFalse(cancels("hold Bob 0", "right Bob"));
        assertEquals(20.0D, health("Carl"));

        // The bolt hits Carl; a second cast at once only shows the cooldown, between 1.0 and 1.2
        // seconds, and deals no more damage.
        assertTrue(cancels("hold Alex 0", "right Alex"));
        assertEquals(20.0D - (4.0D + 3.0D * 0.09D), health("Carl"), 1.0E-9);
        assertTrue(cancels("right Alex"));
        assertTrue(out.stream().anyMatch(line -> line.matches("\\[Alex actionbar] Откат: 1\\.[0-2]с")), String.join("\n", out));
        assertEquals(20.0D - (4.0D + 3.0D * 0.09D), health("Carl"), 1.0E-9);

        // A host gone without his quit reaching the plugin.
        player("Bob").setOnline(false);
        // Host recall then refuses.
        run("hold Alex 2", "right Alex");
        assertSaid("[Alex] Носитель недоступен.");
    }

    @Test
    void voidStepStopsBeforeABlockAtTheHead() {
        // Void step moves Alex along +Z from z -1.65 and stops at 1.35, short of the solid block
        // at head height at z 2.
        run("block 0 65 2 solid", "hold Alex 1", "right Alex");
        assertEquals("world 0.50 64.15 1.35", player("Alex").getLocation().toString());
    }

    @Test
    void hostRecallAndHostGuardServeTheHost() {
        // From 8 64 8, recall brings Alex back beside Bob, who stands at z -3 after link().
        run("move Alex 8 64 8", "hold Alex 2", "right Alex");
        assertEquals("world 0.50 64.10 -1.90", player("Alex").getLocation().toString());

        // Position 14 is the host guard; it gives Bob resistance and absorption for 80 ticks at
        // level 0.
        bind(1, 14);
        run("hold Alex 0", "right Alex");
        assertEquals(List.of(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 80, 0, false, true, true),
                new PotionEffect(PotionEffectType.ABSORPTION, 80, 0, false, true, true)), List.copyOf(player("Bob").getActivePotionEffects()));
    }

    @Test
    void pulseWaveAndSoulStrikeHitOnlyEnemies() {
        run("move Carl 0.5 64 0.5", "join Dan", "move Dan 3.5 64 -1.65");
        bind(1, 15);
        bind(2, 16);
        run("hold Alex 0", "right Alex");
        // The wave takes 2.5 from each enemy and throws Carl up by 0.28 and forward along +Z.
        assertEquals(17.5D, health("Carl"));
        assertEquals(17.5D, health("Dan"));
        assertEquals(0.28D, player("Carl").getVelocity().getY());
        assertTrue(player("Carl").getVelocity().getZ() > 1.0D);

        // The strike hits Carl alone for 4.1, and neither Bob nor Alex is hurt.
        run("hold Alex 1", "right Alex");
        assertEquals(17.5D - 4.1D, health("Carl"), 1.0E-9);
        assertEquals(17.5D, health("Dan"));
        assertEquals(20.0D, health("Bob"));
        assertEquals(20.0D, health("Alex"));
    }
}
