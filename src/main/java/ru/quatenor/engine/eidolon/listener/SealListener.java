/*
 * Drives the seal lifecycle from Bukkit events. A right click with the arrow item starts a seal
 * unless the player is already in a link, and a right click on a seal stand goes to
 * LinkService.bindFromStand. All damage, hits and equipment changes on a seal stand are cancelled.
 * Quit, join and death release any seal the player still holds, and quit and death then pass the
 * player to LinkService.
 */
package ru.quatenor.engine.eidolon.listener;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import ru.quatenor.engine.eidolon.service.LinkService;
import ru.quatenor.engine.eidolon.service.SealReleaseReason;
import ru.quatenor.engine.eidolon.service.SealService;
import ru.quatenor.engine.util.ArtifactFactory;

public final class SealListener implements Listener {

    private final JavaPlugin plugin;
    private final SealService sealService;
    private final LinkService linkService;
    private final ArtifactFactory artifactFactory;

    public SealListener(JavaPlugin plugin, SealService sealService, LinkService linkService, ArtifactFactory artifactFactory) {
        this.plugin = plugin;
        this.sealService = sealService;
        this.linkService = linkService;
        this.artifactFactory = artifactFactory;
    }

    // Not ignoreCancelled: Paper fires a click in the air already cancelled.
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onSealUse(PlayerInteractEvent event) {
        if (event.getHand() != EquipmentSlot.HAND) return;

        Action action = event.getAction();
        // Left clicks with the arrow are not handled here and keep their normal behaviour.
        if (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK) return;

        ItemStack item = event.getItem();
        if (!artifactFactory.isArrowOfIndeterminacy(item)) return;

        // The event is cancelled before the link check, so a refused use still never performs the
        // item's normal action.
        event.setCancelled(true);

        Player player = event.getPlayer();
        if (linkService.isLinkedEidolon(player.getUniqueId()) || linkService.isLinkedHost(player.getUniqueId())) {
            player.sendMessage(color("&cТы уже связан другой экзистенциальной механикой."));
            return;
        }

        sealService.trySeal(player, item);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onSealStandInteract(PlayerInteractAtEntityEvent event) {
        Player player = event.getPlayer();
        Entity clicked = event.getRightClicked();
        if (!sealService.isSealStand(clicked)) return;

        event.setCancelled(true);
        // Any player who clicks a stand is passed on; bindFromStand decides whether a bind
        // happens.
        linkService.bindFromStand(player, clicked);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onSealStandDamage(EntityDamageEvent event) {
        if (!sealService.isSealStand(event.getEntity())) return;
        // Damage of every cause is cancelled here, including fire, explosions and falls, not just
        // hits from entities.
        event.setCancelled(true);
    }

    // Not ignoreCancelled: onSealStandDamage has already cancelled every hit on a seal stand.
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onSealStandHit(EntityDamageByEntityEvent event) {
        if (!sealService.isSealStand(event.getEntity())) return;
        event.setCancelled(true);

        // Only a player attacker gets the message; mobs and projectiles are cancelled without one.
        if (event.getDamager() instanceof Player player) {
            player.sendMessage(color("&8Печать не откликается на грубую силу."));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onArmorStandManipulate(PlayerArmorStandManipulateEvent event) {
        if (!sealService.isSealStand(event.getRightClicked())) return;
        // Stops players from taking or placing equipment on a seal stand.
        event.setCancelled(true);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // On quit the seal is released with PLAYER_QUIT before LinkService handles the quit.
        if (sealService.isSealed(player.getUniqueId())) {
            sealService.releaseSeal(player.getUniqueId(), SealReleaseReason.PLAYER_QUIT);
        }
        linkService.handleQuit(player);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // A seal still recorded for a player who has just joined is released with STAND_MISSING,
        // and a warning is logged.
        if (sealService.isSealed(player.getUniqueId())) {
            plugin.getLogger().warning("Recovered sealed player session on join for " + player.getName() + ". Releasing emergency state.");
            sealService.releaseSeal(player.getUniqueId(), SealReleaseReason.STAND_MISSING);
        }

        // This only logs at FINE, which the default INFO level of java.util.logging hides, and
        // spectators are otherwise left alone.
        if (player.getGameMode() == GameMode.SPECTATOR) {
            plugin.getLogger().fine("Player joined in spectator mode: " + player.getName());
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        if (sealService.isSealed(player.getUniqueId())) {
            // Death releases the seal with the same STAND_MISSING reason as join, and then
            // LinkService handles the death.
            sealService.releaseSeal(player.getUniqueId(), SealReleaseReason.STAND_MISSING);
        }
        linkService.handleDeath(player);
    }

    private String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
