/*
 * Drives the eidolon bind menus through clicks: the root menu shows the three skill slots, a
 * slot's menu lists the skills, and a left or right click on a skill binds it to that mouse button
 * for the slot. Alex is the eidolon and Bob his host, so the menu opens for Alex only. Clicks that
 * bind nothing are still cancelled.
 */
package ru.quatenor.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.quatenor.engine.eidolon.menu.BindMenuHolder;

class BindMenuTest extends PluginTestBase {

    @BeforeEach
    void start() throws IOException {
        boot(false);
        run("join Alex", "join Bob");
        link();
    }

    /**
     * Strips color codes so titles compare as plain text.
     */
    private String openTitle(String player) {
        return ChatColor.stripColor(player(player).getOpenInventory().getTitle());
    }

    @Test
    void bindsOpensTheRootMenuForAnEidolonOnly() {
        // Run in this order, the console and the host Bob are refused, and only Alex's call leaves
        // a menu open to inspect.
        run("cmd console sayrexengine binds", "cmd Bob sayrexengine binds", "cmd Alex sayrexengine binds");
        assertSaid("[console] Только игрок может открыть меню биндов.");
        assertSaid("[Bob] Ты не находишься в форме эйдолона.");
        Inventory menu = player("Alex").getOpenInventory();
        assertEquals("Бинды эйдолона", openTitle("Alex"));
        assertEquals(27, menu.getSize());
        assertInstanceOf(BindMenuHolder.class, menu.getHolder());
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, menu.getItem(0).getType());
        assertEquals("Слот I • Душевный болт", name(menu.getItem(10)));
        assertEquals("Слот II • Шаг пустоты", name(menu.getItem(13)));
        assertEquals("Слот III • Возврат к носителю", name(menu.getItem(16)));
        assertEquals(Material.BOOK, menu.getItem(22).getType());
    }

    @Test
    void theSlotMenuBindsASkillToTheClick() {
        // Clicking 13, slot II's button, opens that slot's menu: its header at 4 shows the current
        // binding and the skills start at 10.
        run("cmd Alex sayrexengine binds", "click Alex 13");
        Inventory menu = player("Alex").getOpenInventory();
        assertEquals("Бинд слота 2", openTitle("Alex"));
        assertEquals("Слот II • Шаг пустоты", name(menu.getItem(4)));
        assertEquals("Душевный болт", name(menu.getItem(10)));
        assertEquals("Удар души", name(menu.getItem(16)));
        assertEquals(Material.ARROW, menu.getItem(22).getType());

        // A left click binds to the left button and shows ЛКМ; shift with right counts as a right
        // click (ПКМ). The hotbar item in slot 1 and the header both take the new name.
        run("click Alex 15 left");
        assertSaid("[Alex] Слот 2 теперь содержит Импульсная волна (ЛКМ).");
        assertEquals("Слот II • Импульсная волна", name(player("Alex").getInventory().getItem(1)));
        assertEquals("Слот II • Импульсная волна", name(player("Alex").getOpenInventory().getItem(4)));
        run("click Alex 14 shift_right");
        assertSaid("[Alex] Слот 2 теперь содержит Опека носителя (ПКМ).");

        out.clear();
        // None of these binds; each is still cancelled, and the arrow at 22 returns to the root
        // menu.
        run("click Alex 16 middle", "click Alex 13 left", "click Alex 22 right");
        assertFalse(out.stream().anyMatch(line -> line.contains("теперь содержит")));
        assertEquals(3, count("[event] InventoryClickEvent cancelled"));
        assertEquals("Бинды эйдолона", openTitle("Alex"));
    }

    @Test
    void anotherViewerOfTheMenuBindsNothing() {
        run("cmd Alex sayrexengine binds", "click Alex 10");
        Player bob = player("Bob");
        bob.openInventory(player("Alex").getOpenInventory());
        assertTrue(cancels("click Bob 11 left"));
        assertFalse(out.stream().anyMatch(line -> line.contains("теперь содержит")));
        assertEquals("Слот I • Душевный болт", name(player("Alex").getInventory().getItem(0)));
    }
}
