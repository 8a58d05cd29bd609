// Stand-in of the Paper 1.20.4 API (stubs/, not the real server): only what the plugin calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.EquipmentSlot;

public class ArmorStand extends LivingEntity {

    public ArmorStand(Location location) {
        super(UUID.randomUUID(), location);
    }

    // How the stand looks is the client's business, and no client runs here: nothing to keep.

    public void setVisible(boolean visible) {
    }

    public void setMarker(boolean marker) {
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
