// Stand-in of the Paper 1.20.4 API (stubs/, not the real server): only what the plugin calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.EquipmentSlot;

public class ArmorStand extends LivingEntity {
    private boolean marker;

    public ArmorStand(Location location) {
        super(UUID.randomUUID(), location);
    }

    // How the stand looks is the client's business, and no client runs here: nothing to keep.

    public void setVisible(boolean visible) {
    }

    /** Kept: a marker stand has a box of size 0, so no player's client can click, hit or take from it. */
    public void setMarker(boolean marker) {
        this.marker = marker;
    }

    public boolean isMarker() {
        return marker;
    }

    public void setArms(boolean arms) {
    }

    public void setBasePlate(boolean basePlate) {
    }

    public void setSmall(boolean small) {
    }

    /** Not enforced: PlayerArmorStandManipulateEvent alone decides whether a player takes an item. */
    public void setDisabledSlots(EquipmentSlot... slots) {
    }
}
