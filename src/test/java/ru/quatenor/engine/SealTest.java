/*
 * Covers the seal: a right click with the arrow in the main hand puts the player in spectator mode
 * on an armor stand that holds a named arrow, until the stand is gone or a release, quit, death,
 * join or shutdown ends it. A watcher keeps the sealed player on the stand and in spectator mode,
 * and the stand ignores damage and manipulation.
 */
package ru.quatenor.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.bukkit.GameMode;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SealTest extends PluginTestBase {

    @BeforeEach
    void start() throws IOException {
        boot(false);
        // Two arrows, so one stays in hand after a seal; the off-centre position shows how the
        // stand is placed.
        run("join Alex op", "join Bob", "cmd console sayrexengine givearrow Alex", "cmd console sayrexengine givearrow Alex", "move Alex 10.8 64 -3.2");
    }

    @Test
    void arrowSealsThePlayerOnAStand() {
        // From 10.8 -3.2 the stand lands at 10.5 -3.5, the block's centre; it holds an arrow named
        // for Alex, one arrow is spent, and Alex spectates the stand.
        run("right Alex block");
        ArmorStand stand = sealStand();
        Player alex = player("Alex");
        assertEquals("world 10.50 64.00 -3.50", stand.getLocation().toString());
        assertEquals("Стрелка Alex", name(stand.getEquipment().getItem(EquipmentSlot.HAND)));
        assertEquals(1, alex.getInventory().getItemInMainHand().getAmount());
        assertEquals(GameMode.SPECTATOR, alex.getGameMode());
        assertSame(stand, alex.getSpectatorTarget());
        assertSaid("[Alex title] Запечатывание / Ты перешёл в новую форму существования");
        assertSaid("[event] PlayerInteractEvent cancelled");

        // A second seal is refused and spends no arrow.
        run("right Alex");
        assertSaid("[Alex] Ты уже находишься в состоянии запечатывания.");
        assertEquals(1, alex.getInventory().getItemInMainHand().getAmount());
    }

    @Test
    void onlyARightClickWithTheArrowInTheMainHandSeals() {
        Player alex = player("Alex");
        // An off-hand interact, sent straight to the plugin manager, is not denied, and left
        // clicks, pickups and a right click holding slot 1 cancel nothing.
        PlayerInteractEvent offHand = new PlayerInteractEvent(alex, Action.RIGHT_CLICK_AIR, alex.getInventory().getItem(0), EquipmentSlot.OFF_HAND);
        server.getPluginManager().callEvent(offHand);
        assertFalse(offHand.isItemUseDenied());
        assertFalse(cancels("left Alex", "pickup Alex feather", "hold Alex 1", "right Alex"));
        assertEquals(GameMode.SURVIVAL, alex.getGameMode());
    }

    @Test
    void watcherHoldsTheSealedPlayerUntilTheStandIsGone() {
        // After a move away, and later a switch to creative, the watcher puts Alex back on the
        // stand in spectator mode within five ticks; once the stand is removed, the next ticks end
        // the seal.
        run("right Alex", "tick 2", "move Alex 13 64 -3.5", "tick 5");
        ArmorStand stand = sealStand();
        Player alex = player("Alex");
        assertEquals(stand.getLocation().toString(), alex.getLocation().toString());

        alex.setGameMode(GameMode.CREATIVE);
        run("tick 5");
        assertEquals(GameMode.SPECTATOR, alex.getGameMode());
        assertSame(stand, alex.getSpectatorTarget());

        stand.remove();
        run("tick 5");
        assertSaid("[Alex] Печать разрушена. Форма ожидания сорвана.");
        assertEquals(GameMode.SURVIVAL, alex.getGameMode());
    }

    @Test
    void sealStandTakesNoDamageAndKeepsItsAnchor() {
        run("right Alex");
        ArmorStand stand = sealStand();
        // A player's hit, plain damage and manipulation all fail: health stays 20 and the hand
        // keeps the arrow.
        run("hit Bob " + stand.getEntityId(), "damage " + stand.getEntityId(), "manipulate Bob " + stand.getEntityId());
        assertSaid("[Bob] Печать не откликается на грубую силу.");
        assertSaid("[event] PlayerArmorStandManipulateEvent cancelled");
        assertEquals(20.0D, stand.getHealth());
        assertNotNull(stand.getEquipment().getItem(EquipmentSlot.HAND));
    }

    @Test
    void statusShowsTheSealAndReleaseEndsIt() {
        // Status shows SEALED_WAITING; release removes the stand and returns Alex to survival.
        run("right Alex", "cmd console sayrexengine status Alex", "cmd console sayrexengine release Alex");
        assertSaid("[console] Статус Alex: SEALED_WAITING");
        assertSaid("[console] Печать игрока Alex разомкнута.");
        assertSaid("[Alex] Печать была разомкнута.");
        assertFalse(sealStand().isValid());
        assertEquals(GameMode.SURVIVAL, player("Alex").getGameMode());
    }

    /** Seals a joining player before the plugin's own join handler looks at him. */
    public final class SealOnJoin implements Listener {
        /**
         * Registered only partway through the last test, so earlier joins there are not sealed.
         */
        @EventHandler(priority = EventPriority.LOWEST)
        public void onJoin(PlayerJoinEvent event) {
            run("right " + event.getPlayer().getName());
        }
    }

    @Test
    void quitDeathJoinAndDisableReleaseTheSeal() {
        // Two more arrows make four, one for each seal below: before quit, before death, on join
        // and before stop.
        run("cmd console sayrexengine givearrow Alex", "cmd console sayrexengine givearrow Alex");
        // Quitting lifts the seal, and after rejoining Alex is NORMAL.
        run("right Alex", "quit Alex", "join Alex", "cmd console sayrexengine status Alex");
        assertSaid("[Alex] Печать была снята из-за выхода с сервера.");
        assertSaid("[console] Статус Alex: NORMAL");

        // Death breaks the seal and returns survival mode.
        run("right Alex", "die Alex");
        assertSaid("[Alex] Печать разрушена. Форма ожидания сорвана.");
        assertEquals(GameMode.SURVIVAL, player("Alex").getGameMode());

        // With the join seal registered, the plugin's join handler finds Alex sealed, warns and
        // releases him, removing the stand.
        server.getPluginManager().registerEvents(new SealOnJoin(), server.getPluginManager().getPlugin("QuateNorEngine"));
        run("quit Alex", "join Alex");
        assertSaid("[QuateNorEngine] WARNING: Recovered sealed player session on join for Alex. Releasing emergency state.");
        assertFalse(sealStand().isValid());

        // Disabling the plugin removes the stand and restores survival.
        run("right Alex", "stop");
        assertFalse(sealStand().isValid());
        assertTrue(player("Alex").getGameMode() == GameMode.SURVIVAL);
    }
}
