// Stand-in of the Paper 1.20.4 API (stubs/, not the real server): only what the plugin calls.
package org.bukkit.event.player;

import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    private final Action action;
    private final ItemStack item;
    private final EquipmentSlot hand;
    private boolean itemUseDenied;

    /**
     * item is what the hand holds, null for an empty hand. As on Paper, a click in the air has no
     * block to use, so its event fires already cancelled; the item's own use still goes ahead.
     */
    public PlayerInteractEvent(Player player, Action action, ItemStack item, EquipmentSlot hand) {
        super(player);
        this.action = action;
        this.item = item;
        this.hand = hand;
        super.setCancelled(action == Action.LEFT_CLICK_AIR || action == Action.RIGHT_CLICK_AIR);
    }

    /** As on Paper, cancelling denies both the block and the item in hand; un-cancelling allows both. */
    @Override
    public void setCancelled(boolean cancelled) {
        super.setCancelled(cancelled);
        itemUseDenied = cancelled;
    }

    /** Whether a handler cancelled the event, which stops the item's own use. */
    public boolean isItemUseDenied() {
        return itemUseDenied;
    }

    public Action getAction() {
        return action;
    }

    public ItemStack getItem() {
        return item;
    }

    public EquipmentSlot getHand() {
        return hand;
    }
}
