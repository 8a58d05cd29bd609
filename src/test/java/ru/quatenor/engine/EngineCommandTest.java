/*
 * Checks the plugin's /sayrexengine command: loading and shutdown, help and permission refusals,
 * givearrow, status and release of an unlinked player, and tab completion. Alex joins as operator
 * and Bob without, which splits admins from others.
 */
package ru.quatenor.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.IOException;

import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EngineCommandTest extends PluginTestBase {

    @BeforeEach
    void start() throws IOException {
        boot(false);
        run("join Alex op", "join Bob");
    }

    @Test
    void enablesFromPluginYmlAndDisablesOnStop() {
        // boot(false) runs without AuraSkills, so the bridge reports the fallback.
        assertSaid("[QuateNorEngine] AuraSkills bridge: plugin not found, using fallback stat logic.");
        assertSaid("[QuateNorEngine] QuateNorEngine enabled: Eidolon Link v0.3 ready.");
        assertNotNull(server.getCommand("sayrexengine").getExecutor());
        run("stop");
        assertFalse(server.getPluginManager().getPlugin("QuateNorEngine").isEnabled());
    }

    @Test
    void helpForAdminsAndTheConsoleRefusalForOthers() {
        // The console with no subcommand and Alex with an unknown one both get help; Bob is
        // refused twice, for the bare command and for status.
        run("cmd console sayrexengine", "cmd Alex sayrexengine nonsense", "cmd Bob sayrexengine", "cmd Bob sayrexengine status");
        assertSaid("[console] QuateNor Engine - Eidolon Link v0.3");
        assertSaid("[Alex] /sayrexengine status [player] - статус игрока");
        assertEquals(2, count("[Bob] Недостаточно прав."));
    }

    @Test
    void giveArrowNeedsAnOnlineTarget() {
        run("cmd console sayrexengine givearrow Alex", "cmd Alex sayrexengine givearrow",
                "cmd console sayrexengine givearrow", "cmd console sayrexengine givearrow Nobody");
        // Alex holds 2 arrows: the console's gift plus his own call with no name, which gives to
        // himself; the console without a name and an unknown name get the two refusals.
        ItemStack arrows = player("Alex").getInventory().getItem(0);
        assertEquals("Стрелка неопределения", name(arrows));
        assertEquals(2, arrows.getAmount());
        assertSaid("[console] Выдан артефакт Стрелка неопределения игроку Alex.");
        assertSaid("[console] Укажи игрока.");
        assertSaid("[console] Игрок не найден.");
    }

    @Test
    void statusAndReleaseOfAPlainPlayer() {
        // Status without a name reports the caller; release of a player with no seal or link is
        // refused.
        run("cmd console sayrexengine status Bob", "cmd Alex sayrexengine status", "cmd console sayrexengine release Bob");
        assertSaid("[console] Статус Bob: NORMAL");
        assertSaid("[Alex] Статус Alex: NORMAL");
        assertSaid("[console] У игрока нет активной печати или связки душ.");
    }

    @Test
    void tabCompletesSubcommandsThenOnlinePlayers() {
        // An empty argument lists all subcommands, ST matches status regardless of case, release
        // then completes online names (only Bob starts with b), and binds takes no argument, so it
        // completes nothing.
        run("tab console sayrexengine ", "tab console sayrexengine ST", "tab Bob sayrexengine release b", "tab console sayrexengine binds ");
        assertSaid("[console tab] givearrow, release, status, binds");
        assertSaid("[console tab] status");
        assertSaid("[Bob tab] Bob");
        assertSaid("[console tab] ");
    }
}
