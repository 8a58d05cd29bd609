// Stand-in of the Paper 1.20.4 API (stubs/, not the real server): only what the plugin calls.
package org.bukkit.event.player;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerArmorStandManipulateEvent extends PlayerEvent implements Cancellable {
    private final ArmorStand stand;

    public PlayerArmorStandManipulateEvent(Player player, ArmorStand stand) {
        super(player);
        this.stand = stand;
    }

    public ArmorStand getRightClicked() {
        return stand;
    }
}
