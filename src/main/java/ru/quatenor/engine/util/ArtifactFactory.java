/*
 * Builds and recognizes the plugin's custom items and entities by tagging their persistent data
 * containers with keys namespaced to the plugin. Creation methods write a string or number under
 * one of these keys, and the matching checks read the same key back, so identity never depends on
 * display names or lore. A seal stand is an armor stand flagged with a byte, tagged with its
 * owner's UUID as a string and holding an anchor item named after the player. Skill slot items
 * carry the skill id and the zero-based slot index for menu handling.
 */
package ru.quatenor.engine.util;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

import ru.quatenor.engine.eidolon.skill.SkillBinding;

public final class ArtifactFactory {

    /**
     * Key names are stored inside items and entities; renaming any of them makes previously tagged
     * objects unrecognized.
     */
    private final NamespacedKey artifactTypeKey;
    private final NamespacedKey sealStandKey;
    private final NamespacedKey standOwnerKey;
    private final NamespacedKey skillKey;
    private final NamespacedKey skillSlotKey;

    public ArtifactFactory(JavaPlugin plugin) {
        this.artifactTypeKey = new NamespacedKey(plugin, "artifact_type");
        this.sealStandKey = new NamespacedKey(plugin, "seal_stand");
        this.standOwnerKey = new NamespacedKey(plugin, "seal_owner");
        this.skillKey = new NamespacedKey(plugin, "eidolon_skill");
        this.skillSlotKey = new NamespacedKey(plugin, "eidolon_skill_slot");
    }

    public ItemStack createArrowOfIndeterminacy() {
        ItemStack itemStack = new ItemStack(Material.NETHERITE_INGOT);
        ItemMeta meta = itemStack.getItemMeta();
        // If no meta is available the item is returned untagged, so the checks below will not
        // recognize it.
        if (meta == null) {
            return itemStack;
        }

        meta.setDisplayName(color("&eСтрелка неопределения"));
        meta.setLore(List.of(
                color("Artifact 1c0&kx"),
                color("&8ПКМ - перейти в новую форму существования")
        ));
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);
        // This tag, not the name or lore, is what isArrowOfIndeterminacy checks.
        meta.getPersistentDataContainer().set(artifactTypeKey, PersistentDataType.STRING, "arrow_of_indeterminacy");
        itemStack.setItemMeta(meta);
        return itemStack;
    }

    public ItemStack createSealedAnchor(String playerName) {
        ItemStack itemStack = new ItemStack(Material.NETHERITE_INGOT);
        ItemMeta meta = itemStack.getItemMeta();
        if (meta == null) {
            return itemStack;
        }

        meta.setDisplayName(color("&eСтрелка &5&l" + playerName));
        meta.setLore(List.of(
                color("&5&lИгрок запечатал себя добровольно"),
                color("&8ПКМ - связать души с игроком")
        ));
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);
        // A different type value from the arrow, so an anchor never passes isArrowOfIndeterminacy.
        meta.getPersistentDataContainer().set(artifactTypeKey, PersistentDataType.STRING, "sealed_soul_anchor");
        itemStack.setItemMeta(meta);
        return itemStack;
    }

    public ItemStack createBoundSkillSlotItem(int slot, SkillBinding binding, boolean rootMenuStyle) {
        // Slot 0 gets an amethyst shard, slot 1 a feather, and any other index, including
        // negatives, an echo shard.
        Material material = switch (slot) {
            case 0 -> Material.AMETHYST_SHARD;
            case 1 -> Material.FEATHER;
            default -> Material.ECHO_SHARD;
        };

        ItemStack itemStack = new ItemStack(material);
        ItemMeta meta = itemStack.getItemMeta();
        if (meta == null) {
            return itemStack;
        }

        // The stored slot is zero-based and shown one-based: slot 0 displays "I", while slot 3
        // calls roman(4) and displays "4".
        meta.setDisplayName(color("&dСлот " + roman(slot + 1) + " &8• &f" + binding.skillType().getDisplayName()));
        List<String> lore = new ArrayList<>();
        lore.add(color("&8Бинд: &f" + binding.bindMode().getDisplay()));
        lore.add(color("&8Мана: &f" + trim(binding.skillType().getManaCost())));
        // Ticks are divided by 20 to show seconds, e.g. 30 ticks shows 1.5с.
        lore.add(color("&8Откат: &f" + (binding.skillType().getCooldownTicks() / 20.0D) + "с"));
        lore.addAll(binding.skillType().getDescription().stream().map(this::color).toList());
        // rootMenuStyle only changes this hint line; the data tags are identical in both styles.
        lore.add(color(rootMenuStyle
                ? "&7Нажми, чтобы открыть выбор для этого слота"
                : "&7Текущий бинд этого слота"));
        lore.add(color("&8ЛКМ/ПКМ выбираются уже внутри меню биндов"));
        meta.setLore(lore);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);
        PersistentDataContainer container = meta.getPersistentDataContainer();
        // isEidolonSkillItem checks only this id tag; the slot tag written next is not read
        // anywhere in this class.
        container.set(skillKey, PersistentDataType.STRING, binding.skillType().getId());
        container.set(skillSlotKey, PersistentDataType.INTEGER, slot);
        itemStack.setItemMeta(meta);
        return itemStack;
    }

    public boolean isArrowOfIndeterminacy(ItemStack itemStack) {
        return hasArtifactType(itemStack, "arrow_of_indeterminacy");
    }

    public boolean isEidolonSkillItem(ItemStack itemStack) {
        // hasItemMeta is checked first so items with no meta are rejected before any meta is
        // fetched.
        if (itemStack == null || itemStack.getType().isAir() || !itemStack.hasItemMeta()) {
            return false;
        }
        ItemMeta meta = itemStack.getItemMeta();
        return meta != null && meta.getPersistentDataContainer().has(skillKey, PersistentDataType.STRING);
    }

    public void markSealStand(ArmorStand armorStand, UUID ownerUuid, String playerName) {
        PersistentDataContainer container = armorStand.getPersistentDataContainer();
        // The byte value itself is never read; isSealStand tests only that the key is present.
        container.set(sealStandKey, PersistentDataType.BYTE, (byte) 1);
        // Stored as text and parsed back by getSealStandOwner.
        container.set(standOwnerKey, PersistentDataType.STRING, ownerUuid.toString());
        armorStand.setVisible(false);
        armorStand.setGravity(false);
        armorStand.setInvulnerable(true);
        armorStand.setSilent(true);
        armorStand.setPersistent(true);
        armorStand.setArms(true);
        armorStand.setBasePlate(false);
        armorStand.setSmall(true);
        armorStand.setCollidable(false);
        armorStand.setCanPickupItems(false);
        armorStand.setCustomNameVisible(false);
        armorStand.setRemoveWhenFarAway(false);
        // Disabling every equipment slot stops players from taking the anchor from, or placing
        // items on, the stand.
        armorStand.setDisabledSlots(
                EquipmentSlot.HAND,
                EquipmentSlot.OFF_HAND,
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
        );
        // When equipment is available, the anchor named after playerName is put in the stand's
        // hand.
        if (armorStand.getEquipment() != null) {
            armorStand.getEquipment().setItem(EquipmentSlot.HAND, createSealedAnchor(playerName));
        }
    }

    public boolean isSealStand(Entity entity) {
        return entity instanceof ArmorStand stand
                && stand.getPersistentDataContainer().has(sealStandKey, PersistentDataType.BYTE);
    }

    public UUID getSealStandOwner(Entity entity) {
        if (!(entity instanceof ArmorStand stand)) {
            return null;
        }
        // A missing, blank or malformed value (for example "abc", which UUID.fromString rejects)
        // all yield null.
        String rawUuid = stand.getPersistentDataContainer().get(standOwnerKey, PersistentDataType.STRING);
        if (rawUuid == null || rawUuid.isBlank()) {
            return null;
        }
        try {
            return UUID.fromString(rawUuid);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    private boolean hasArtifactType(ItemStack itemStack, String expectedType) {
        if (itemStack == null || itemStack.getType().isAir() || !itemStack.hasItemMeta()) {
            return false;
        }

        ItemMeta meta = itemStack.getItemMeta();
        if (meta == null) {
            return false;
        }

        String actualType = meta.getPersistentDataContainer().get(artifactTypeKey, PersistentDataType.STRING);
        // Calling equals on the expected value lets a missing tag (null) simply compare false.
        return expectedType.equals(actualType);
    }

    private String roman(int value) {
        return switch (value) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            // Values outside 1 to 3 fall back to plain digits.
            default -> Integer.toString(value);
        };
    }

    private String trim(double value) {
        // Whole numbers drop the fraction, e.g. 5.0 gives "5"; others round to one decimal with a
        // dot separator from Locale.US, e.g. 1.75 gives "1.8".
        return value == (long) value ? Long.toString((long) value) : String.format(java.util.Locale.US, "%.1f", value);
    }

    private String color(String text) {
        // Turns '&' color codes into the section-sign codes the client renders.
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
