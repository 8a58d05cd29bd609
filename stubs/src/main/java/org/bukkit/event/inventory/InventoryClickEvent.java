// Stand-in of the Paper 1.20.4 API (stubs/, not the real server): only what the plugin calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** A click in a player's open view: getInventory is its top inventory, getSlot the clicked inventory's index. */
public class InventoryClickEvent extends Event implements Cancellable {
    private final Player player;
    private final Inventory topInventory;
    private final int rawSlot;
    private final int slot;
    private final ClickType click;
    private final ItemStack currentItem;
    private final int hotbarButton;

    /** hotbarButton is the number key's hotbar slot (0-8), -1 for any other click. */
    public InventoryClickEvent(Player player, Inventory topInventory, int rawSlot, int slot, ClickType click, ItemStack currentItem, int hotbarButton) {
        this.player = player;
        this.topInventory = topInventory;
        this.rawSlot = rawSlot;
        this.slot = slot;
        this.click = click;
        this.currentItem = currentItem;
        this.hotbarButton = hotbarButton;
    }

    public LivingEntity getWhoClicked() {
        return player;
    }

    public Inventory getInventory() {
        return topInventory;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public int getSlot() {
        return slot;
    }

    public ClickType getClick() {
        return click;
    }

    public ItemStack getCursor() {
        return player.getItemOnCursor();
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }

    public int getHotbarButton() {
        return hotbarButton;
    }
}
