// Stand-in of the Paper 1.20.4 API (stubs/, not the real server): only what the plugin calls.
package org.bukkit.inventory;

import org.bukkit.Material;

/** Indexes 0-8 hotbar, 9-35 main, 36-39 boots to helmet, 40 off hand. */
public final class PlayerInventory extends Inventory {
    public static final int OFF_HAND = 40;
    private int heldItemSlot;

    public PlayerInventory(InventoryHolder holder) {
        super(holder, 41, "Inventory");
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        this.heldItemSlot = slot;
    }

    /** An empty hand gives AIR, never null. */
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldItemSlot);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldItemSlot, item);
    }

    @Override
    protected int getStorageSize() {
        return 36;
    }
}
