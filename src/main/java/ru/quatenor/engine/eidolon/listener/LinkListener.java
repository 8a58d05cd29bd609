/*
 * Enforces the limits of an active eidolon link through Bukkit events and routes clicks in the
 * bind menu. Hits between a protected pair are cancelled, main-hand interactions go to the skill
 * service, and a linked eidolon cannot drop skill items, pick up items, swap hands, or move skill
 * items by click or drag. Every handler runs at HIGHEST priority, so its decision comes after
 * lower-priority listeners.
 */
package ru.quatenor.engine.eidolon.listener;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;

import ru.quatenor.engine.eidolon.menu.BindMenuHolder;
import ru.quatenor.engine.eidolon.menu.BindMenuService;
import ru.quatenor.engine.eidolon.service.LinkService;
import ru.quatenor.engine.eidolon.skill.EidolonSkillService;
import ru.quatenor.engine.util.ArtifactFactory;

public final class LinkListener implements Listener {

    private final LinkService linkService;
    private final ArtifactFactory artifactFactory;
    private final BindMenuService bindMenuService;
    private final EidolonSkillService eidolonSkillService;

    public LinkListener(
            LinkService linkService,
            ArtifactFactory artifactFactory,
            BindMenuService bindMenuService,
            EidolonSkillService eidolonSkillService
    ) {
        this.linkService = linkService;
        this.artifactFactory = artifactFactory;
        this.bindMenuService = bindMenuService;
        this.eidolonSkillService = eidolonSkillService;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPairDamage(EntityDamageByEntityEvent event) {
        // Only a player who deals the damage directly is matched, since a projectile is itself the
        // damager.
        if (!(event.getDamager() instanceof Player attacker)) return;
        if (!(event.getEntity() instanceof Player victim)) return;

        if (!linkService.isProtectedPair(attacker, victim)) return;

        event.setCancelled(true);
        attacker.sendMessage(color("&8Ты не можешь ранить связанную с тобой душу."));
    }

    // Not ignoreCancelled: Paper fires a click in the air already cancelled.
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInteract(PlayerInteractEvent event) {
        if (event.getHand() != EquipmentSlot.HAND) return;
        // The skill service returns true when it used the action, and only then is the normal item
        // use cancelled.
        if (eidolonSkillService.handleInteract(event.getPlayer(), event.getAction())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDrop(PlayerDropItemEvent event) {
        Player player = event.getPlayer();
        if (!linkService.isLinkedEidolon(player.getUniqueId())) return;
        // Only skill items are held back; a linked eidolon can still drop other items.
        if (!artifactFactory.isEidolonSkillItem(event.getItemDrop().getItemStack())) return;
        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPickup(PlayerPickupItemEvent event) {
        Player player = event.getPlayer();
        // Every pickup is refused while the player is a linked eidolon, whatever the item.
        if (linkService.isLinkedEidolon(player.getUniqueId())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onSwap(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        if (linkService.isLinkedEidolon(player.getUniqueId())) {
            // Every hand swap is cancelled while linked, whichever items are held.
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // The bind menu is checked before the link test, so a click in the menu is cancelled for
        // any viewer. The holder check below then lets only the eidolon the menu belongs to
        // trigger an action.
        if (bindMenuService.isBindMenu(event.getInventory())) {
            event.setCancelled(true);
            BindMenuHolder holder = bindMenuService.getHolder(event.getInventory());
            if (holder == null || !holder.getEidolonUuid().equals(player.getUniqueId())) {
                return;
            }

            // A negative slot index marks the root menu, and zero or above names the bind slot
            // whose submenu is open. The raw slot is passed so the handlers see positions in the
            // menu's own inventory.
            if (holder.getSlotIndex() < 0) {
                bindMenuService.handleRootClick(player, event.getRawSlot());
            } else {
                bindMenuService.handleSlotClick(player, holder.getSlotIndex(), event.getRawSlot(), event.getClick());
            }
            return;
        }

        if (!linkService.isLinkedEidolon(player.getUniqueId())) return;

        // The four checks add up: any one of them cancels the click, whether the skill item is in
        // the slot, in the hotbar slot of the number key pressed, on the cursor or under it.
        if (linkService.isLockedSkillSlot(player, event.getSlot())) {
            event.setCancelled(true);
        }
        // getHotbarButton returns -1 when no number key was used, and the value is passed on
        // unchanged.
        if (linkService.isLockedSkillSlot(player, event.getHotbarButton())) {
            event.setCancelled(true);
        }
        if (event.getCursor() != null && artifactFactory.isEidolonSkillItem(event.getCursor())) {
            event.setCancelled(true);
        }
        if (event.getCurrentItem() != null && artifactFactory.isEidolonSkillItem(event.getCurrentItem())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (!linkService.isLinkedEidolon(player.getUniqueId())) return;

        // Dragging across raw slots 0..2 is blocked for a linked eidolon
        for (int slot : event.getRawSlots()) {
            // One slot in the range is enough to cancel the whole drag.
            if (slot < 0 || slot > 2) continue;
            event.setCancelled(true);
            return;
        }
    }

    private String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
