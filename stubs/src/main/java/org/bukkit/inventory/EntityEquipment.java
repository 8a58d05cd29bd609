// Stand-in of the Paper 1.20.4 API (stubs/, not the real server): only what the plugin calls.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

public final class EntityEquipment {
    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

    public ItemStack getItem(EquipmentSlot slot) {
        return items.get(slot);
    }

    public void setItem(EquipmentSlot slot, ItemStack item) {
        items.put(slot, item);
    }
}
