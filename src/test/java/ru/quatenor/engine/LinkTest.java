/*
 * Covers the soul link: a player who sealed himself with the arrow becomes an eidolon when another
 * uses his seal stand, and that player becomes his host. The tests check what the bind changes on
 * the eidolon, refusals that keep the seal usable, the watcher that holds the eidolon near its
 * host, grades from vanilla attributes, the ban on hurting each other, locked skill items, and
 * each way the link ends. Alex is sealed by link() and Bob binds him.
 */
package ru.quatenor.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LinkTest extends PluginTestBase {

    @BeforeEach
    void start() throws IOException {
        boot(false);
        run("join Alex op", "join Bob", "join Carl", "join Dan");
    }

    /**
     * Types come in the order getActivePotionEffects gives them, so comparing lists also checks
     * that order.
     */
    private static List<PotionEffectType> effects(Player player) {
        return player.getActivePotionEffects().stream().map(PotionEffect::type).toList();
    }

    /** A stand tagged as a seal by hand, with the given owner value. */
    private String forgedStand(String owner) {
        Plugin plugin = server.getPluginManager().getPlugin("QuateNorEngine");
        // Both keys are set by hand so owners the arrow never writes, an unreadable one or an
        // offline one, can be fed to the use verb by entity id.
        ArmorStand stand = server.getWorld("world").spawn(new Location(server.getWorld("world"), 5.5D, 64.0D, 5.5D), ArmorStand.class, forged -> {
            forged.getPersistentDataContainer().set(new NamespacedKey(plugin, "seal_stand"), PersistentDataType.BYTE, (byte) 1);
            forged.getPersistentDataContainer().set(new NamespacedKey(plugin, "seal_owner"), PersistentDataType.STRING, owner);
        });
        return String.valueOf(stand.getEntityId());
    }

    @Test
    void bindingFromTheStandMakesTheOwnerAnEidolon() {
        // The feather sits in slot 1, where the slot II skill item goes.
        player("Alex").getInventory().setItem(1, new ItemStack(Material.FEATHER));
        link();
        Player alex = player("Alex");
        // Bob's use of the stand is cancelled and the stand removed; Alex appears at 0.5 64.1
        // -1.65, 1.35 ahead of Bob along +Z and 0.1 up.
        assertSaid("[event] PlayerInteractAtEntityEvent cancelled");
        assertFalse(sealStand().isValid());
        assertEquals(GameMode.ADVENTURE, alex.getGameMode());
        assertEquals("world 0.50 64.10 -1.65", alex.getLocation().toString());
        assertFalse(alex.isCollidable());
        assertEquals(List.of(PotionEffectType.INVISIBILITY, PotionEffectType.GLOWING), effects(alex));
        assertEquals("Слот I • Душевный болт", name(alex.getInventory().getItem(0)));
        assertEquals("Слот II • Шаг пустоты", name(alex.getInventory().getItem(1)));
        assertEquals("Слот III • Возврат к носителю", name(alex.getInventory().getItem(2)));
        assertSaid("[Bob title] Связка душ / Ты стал носителем эйдолона");
        assertSaid("[Alex title] Эйдолон / Ты проявился рядом с носителем");
        assertSaid("[Bob] Ты стал носителем эйдолона Alex.");
        assertSaid("[Alex] Твоя воля связана с носителем Bob.");

        run("cmd console sayrexengine status Alex", "cmd console sayrexengine status Bob");
        assertSaid("[console] Статус Alex: EIDOLON_ACTIVE");
        assertSaid("[console] Статус Bob: HOST_BOUND");
    }

    @Test
    void refusedBindsLeaveTheSealUsable() {
        run("join Eve");
        // Eve joins only to give a UUID whose owner is offline once she quits.
        String offlineOwner = player("Eve").getUniqueId().toString();
        // Alex seals himself, so the newest stand is his.
        run("quit Eve", "cmd console sayrexengine givearrow Alex", "right Alex");
        String alexStand = String.valueOf(sealStand().getEntityId());
        // Refusals, in order: Alex on his own seal, Carl who is sealed himself, Dan on a stand
        // whose owner is not a UUID, and Dan on one whose owner is offline.
        run("cmd console sayrexengine givearrow Carl", "right Carl", "use Alex " + alexStand, "use Carl " + alexStand,
                "use Dan " + forgedStand("not-a-uuid"), "use Dan " + forgedStand(offlineOwner));
        assertSaid("[Alex] Нельзя связать собственную печать.");
        assertSaid("[Carl] Ты уже занят другой экзистенциальной формой.");
        assertSaid("[Dan] Эта печать не содержит читаемого владельца.");
        assertSaid("[Dan] Владелец печати сейчас недоступен.");

        // After those refusals Alex's stand still binds Bob; then Alex, now linked, cannot be
        // bound again, and Bob, now a host, cannot bind a second.
        run("use Bob " + alexStand, "use Dan " + forgedStand(player("Alex").getUniqueId().toString()), "use Bob " + forgedStand(offlineOwner));
        assertSaid("[Bob] Ты стал носителем эйдолона Alex.");
        assertSaid("[Dan] Эта душа уже с кем-то связана.");
        assertSaid("[Bob] Ты уже занят другой экзистенциальной формой.");
    }

    @Test
    void watcherKeepsTheEidolonByItsHostAndShowsTheGrades() {
        link();
        Player alex = player("Alex");
        // The watcher refills the emptied skill slot and pulls Alex back from the nether beside
        // his host within ten ticks.
        alex.getInventory().setItem(0, null);
        run("move Alex 0.5 64 -1.65 world_nether", "tick 10");
        assertEquals("world 0.50 64.10 -1.65", alex.getLocation().toString());
        assertEquals("Слот I • Душевный болт", name(alex.getInventory().getItem(0)));
        // Default attributes without AuraSkills give F, C, D and F; Bob's bar shows the same
        // grades under Alex's name.
        assertSaid("[Alex actionbar] СИЛА F  СКОРОСТЬ C  ПРОЧНОСТЬ D  ПОТЕНЦИАЛ F");
        assertSaid("[Bob actionbar] ЭЙДОЛОН Alex [F/C/D/F]");

        // At z 17 Alex stays and at z 18 he is pulled back, so the watcher's range ends between
        // the two.
        run("move Alex 0.5 64 17", "tick 10");
        assertEquals("world 0.50 64.00 17.00", alex.getLocation().toString());
        run("move Alex 0.5 64 18", "tick 10");
        assertEquals("world 0.50 64.10 -1.65", alex.getLocation().toString());
    }

    @Test
    void gradesTakeTheVanillaAttributesWithInclusiveBounds() {
        Player alex = player("Alex");
        // These values are meant to sit on grade bounds, which count as inclusive; speed stays at
        // its default C.
        alex.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).setBaseValue(9.0D);
        alex.getAttribute(Attribute.GENERIC_ARMOR).setBaseValue(5.5D);
        alex.getAttribute(Attribute.GENERIC_LUCK).setBaseValue(1.3125D);
        alex.setLevel(5);
        link();
        run("tick 10");
        assertSaid("[Alex actionbar] СИЛА B  СКОРОСТЬ C  ПРОЧНОСТЬ A  ПОТЕНЦИАЛ C");
    }

    @Test
    void theLinkedPairCannotHurtEachOther() {
        link();
        // Blows between Alex and Bob are refused both ways, while Carl's blow costs Bob 1 health.
        run("hit Alex Bob", "hit Bob Alex", "hit Carl Bob");
        assertSaid("[Alex] Ты не можешь ранить связанную с тобой душу.");
        assertSaid("[Bob] Ты не можешь ранить связанную с тобой душу.");
        assertEquals(20.0D, player("Alex").getHealth());
        assertEquals(19.0D, player("Bob").getHealth());
    }

    @Test
    void anEidolonKeepsItsSkillItems() {
        link();
        Player alex = player("Alex");
        // A second copy of the skill goes to slot 10 and a book to slot 4, to tell skill items
        // from plain ones.
        ItemStack skill = alex.getInventory().getItem(0).clone();
        alex.getInventory().setItem(4, new ItemStack(Material.BOOK));
        alex.getInventory().setItem(10, skill.clone());

        // Dropping the held skill is cancelled, while dropping the held book is not and empties
        // slot 4; pickups and hand swaps are cancelled too.
        assertTrue(cancels("drop Alex"));
        assertFalse(cancels("hold Alex 4", "drop Alex"));
        assertNull(alex.getInventory().getItem(4));
        assertTrue(cancels("pickup Alex feather"));
        assertTrue(cancels("swap Alex"));
        // Clicks at 36 and on the copy at 10 are cancelled, one on empty 20 is not, and a
        // number-key click at 20 aimed at hotbar 0 is.
        assertTrue(cancels("click Alex 36"));
        assertTrue(cancels("click Alex 10"));
        assertFalse(cancels("click Alex 20"));
        assertTrue(cancels("click Alex 20 number_key 0"));
        // With a skill on the cursor, a click at 21 and a drag touching 2 are cancelled, but a
        // drag over 21 and 22 is not; slot 0 keeps the bolt throughout.
        alex.setItemOnCursor(skill);
        assertTrue(cancels("click Alex 21"));
        assertTrue(cancels("drag Alex 21 2"));
        assertFalse(cancels("drag Alex 21 22"));
        assertEquals("Слот I • Душевный болт", name(alex.getInventory().getItem(0)));
    }

    @Test
    void releaseRestoresTheEidolonAndALinkedPlayerCannotBeSealed() {
        player("Alex").getInventory().setItem(1, new ItemStack(Material.FEATHER));
        link();
        // As a host, Bob cannot seal himself, and the refused arrow is not spent.
        run("cmd console sayrexengine givearrow Bob", "hold Bob 0", "right Bob");
        assertSaid("[Bob] Ты уже связан другой экзистенциальной механикой.");
        assertEquals(1, player("Bob").getInventory().getItem(0).getAmount());

        run("cmd console sayrexengine release Bob");
        Player alex = player("Alex");
        assertSaid("[console] Связка душ игрока Bob разомкнута.");
        assertSaid("[Alex] Связка душ разомкнута: MANUAL");
        assertSaid("[Bob] Связка душ разомкнута: MANUAL");
        // Release undoes the bind on Alex: survival mode, collision, no effects, an emptied skill
        // slot and the feather back in slot 1.
        assertEquals(GameMode.SURVIVAL, alex.getGameMode());
        assertTrue(alex.isCollidable());
        assertEquals(List.of(), effects(alex));
        assertNull(alex.getInventory().getItem(0));
        assertEquals(Material.FEATHER, alex.getInventory().getItem(1).getType());
    }

    @Test
    void quitDeathAndDisableEndTheLink() {
        // Each link() gives a fresh arrow, so the pair is relinked after every end: Alex quits,
        // Bob dies, Alex dies, Bob quits, and stop ends the last link; the first four reasons
        // reach the partner left behind.
        link();
        run("quit Alex", "join Alex");
        link();
        run("die Bob");
        link();
        run("die Alex");
        link();
        run("quit Bob", "join Bob");
        link();
        run("stop");
        assertSaid("[Bob] Связка душ разомкнута: EIDOLON_QUIT");
        assertSaid("[Alex] Связка душ разомкнута: HOST_DEATH");
        assertSaid("[Bob] Связка душ разомкнута: EIDOLON_DEATH");
        assertSaid("[Alex] Связка душ разомкнута: HOST_QUIT");
        assertSaid("[Alex] Связка душ разомкнута: SERVER_DISABLE");
        assertEquals(GameMode.SURVIVAL, player("Alex").getGameMode());
    }
}
