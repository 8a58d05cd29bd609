// Stand-in of the Paper 1.20.4 API (stubs/, not the real server): only what the plugin calls.
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/**
 * Holds only the player, top inventory and raw slots; Paper's drag event also carries the old and
 * new cursor and the added items.
 */
public class InventoryDragEvent extends Event implements Cancellable {
    private final Player player;
    private final Inventory topInventory;
    private final Set<Integer> rawSlots;

    public InventoryDragEvent(Player player, Inventory topInventory, Set<Integer> rawSlots) {
        this.player = player;
        this.topInventory = topInventory;
        this.rawSlots = rawSlots;
    }

    public LivingEntity getWhoClicked() {
        return player;
    }

    public Inventory getInventory() {
        return topInventory;
    }

    public Set<Integer> getRawSlots() {
        return rawSlots;
    }
}
