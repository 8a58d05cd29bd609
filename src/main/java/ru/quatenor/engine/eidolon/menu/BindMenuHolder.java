/*
 * Tags a bind-menu inventory with the UUID of the player in eidolon form and the binding slot
 * being edited, so click handlers can tell these menus apart from others.
 */
package ru.quatenor.engine.eidolon.menu;

import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class BindMenuHolder implements InventoryHolder {
    private final UUID eidolonUuid;
    /**
     * BindMenuService passes -1 for the root menu and 0 to 2 for a single slot's menu.
     */
    private final int slotIndex;

    public BindMenuHolder(UUID eidolonUuid, int slotIndex) {
        this.eidolonUuid = eidolonUuid;
        this.slotIndex = slotIndex;
    }

    public UUID getEidolonUuid() {
        return eidolonUuid;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    @Override
    public Inventory getInventory() {
        return null;
    }
}
