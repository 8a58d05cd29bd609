/*
 * Builds and drives the two 27-slot chest menus where a player in eidolon form assigns skills to
 * three binding slots. openRoot shows slots I-III, and handleRootClick turns a click on one of
 * them into openSlotMenu, which lists the skill options. handleSlotClick turns a left or right
 * click on an option into a SkillBinding, stores it through LinkService, then reopens the slot
 * menu so it shows the new binding. Each menu carries a BindMenuHolder, which isBindMenu and
 * getHolder use to recognise it and recover the edited slot. The raw slot numbers in the click
 * handlers must match the positions used when the menus are filled.
 */
package ru.quatenor.engine.eidolon.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import ru.quatenor.engine.eidolon.model.LinkedSession;
import ru.quatenor.engine.eidolon.service.LinkService;
import ru.quatenor.engine.eidolon.skill.EidolonSkillType;
import ru.quatenor.engine.eidolon.skill.SkillBindMode;
import ru.quatenor.engine.eidolon.skill.SkillBinding;
import ru.quatenor.engine.util.ArtifactFactory;

@SuppressWarnings("deprecation")
public final class BindMenuService {
    private final LinkService linkService;
    private final ArtifactFactory artifactFactory;

    public BindMenuService(LinkService linkService, ArtifactFactory artifactFactory) {
        this.linkService = linkService;
        this.artifactFactory = artifactFactory;
    }

    public void openRoot(Player player) {
        // The player's own UUID is looked up as the eidolon side of a link; null means they are
        // not linked.
        LinkedSession session = linkService.getSessionByEidolon(player.getUniqueId());
        if (session == null) {
            player.sendMessage(color("&cТы не находишься в форме эйдолона."));
            return;
        }

        Inventory inventory = Bukkit.createInventory(new BindMenuHolder(player.getUniqueId(), -1), 27, color("&5Бинды эйдолона"));
        // The glass fills every slot first, so the later setItem calls overwrite it at 10, 13, 16
        // and 22.
        fillGlass(inventory);
        // Positions 10, 13 and 16 must stay in step with the cases in handleRootClick.
        inventory.setItem(10, artifactFactory.createBoundSkillSlotItem(0, session.getBinding(0), true));
        inventory.setItem(13, artifactFactory.createBoundSkillSlotItem(1, session.getBinding(1), true));
        inventory.setItem(16, artifactFactory.createBoundSkillSlotItem(2, session.getBinding(2), true));
        inventory.setItem(22, simple(Material.BOOK, "&dКак это работает", List.of(
                "&7Нажми на слот I-III",
                "&7Потом выбери умение",
                "&7ЛКМ = bind на ЛКМ",
                "&7ПКМ = bind на ПКМ"
        )));
        player.openInventory(inventory);
    }

    public void openSlotMenu(Player player, int slotIndex) {
        LinkedSession session = linkService.getSessionByEidolon(player.getUniqueId());
        // The session can end while a menu is open, so a click that reaches here then just closes
        // the inventory.
        if (session == null) {
            player.closeInventory();
            return;
        }

        // The title shows slotIndex + 1, so slot 0 is shown as slot 1.
        Inventory inventory = Bukkit.createInventory(new BindMenuHolder(player.getUniqueId(), slotIndex), 27, color("&5Бинд слота " + (slotIndex + 1)));
        fillGlass(inventory);
        inventory.setItem(4, artifactFactory.createBoundSkillSlotItem(slotIndex, session.getBinding(slotIndex), false));
        EidolonSkillType[] skills = EidolonSkillType.values();
        // The centre position 13 is skipped. handleSlotClick maps these positions back to skills
        // with a fixed switch, so the declaration order of EidolonSkillType must match it: the
        // first constant lands on 10 and must be SOUL_BOLT, the sixth on 16 and must be
        // SOUL_STRIKE.
        int[] positions = new int[]{10, 11, 12, 14, 15, 16};
        // The loop stops at the shorter of the two arrays, so any skill past the sixth gets no
        // button.
        for (int i = 0; i < skills.length && i < positions.length; i++) {
            inventory.setItem(positions[i], skillOption(skills[i]));
        }
        inventory.setItem(22, simple(Material.ARROW, "&7Назад", List.of("&8Вернуться к общему окну биндов")));
        player.openInventory(inventory);
    }

    public void handleRootClick(Player player, int rawSlot) {
        switch (rawSlot) {
            case 10 -> openSlotMenu(player, 0);
            case 13 -> openSlotMenu(player, 1);
            case 16 -> openSlotMenu(player, 2);
            // Clicks on glass or the help book do nothing.
            default -> {
            }
        }
    }

    public void handleSlotClick(Player player, int slotIndex, int rawSlot, ClickType clickType) {
        // The back arrow is checked before the click type, so any kind of click on it returns to
        // the root menu.
        if (rawSlot == 22) {
            openRoot(player);
            return;
        }

        // Left is tested first, so shift-left binds to LEFT_CLICK. A middle click or number-key
        // press is neither left nor right, gives null, and changes nothing.
        SkillBindMode bindMode = clickType.isLeftClick() ? SkillBindMode.LEFT_CLICK : (clickType.isRightClick() ? SkillBindMode.RIGHT_CLICK : null);
        if (bindMode == null) {
            return;
        }

        EidolonSkillType skill = switch (rawSlot) {
            case 10 -> EidolonSkillType.SOUL_BOLT;
            case 11 -> EidolonSkillType.VOID_STEP;
            case 12 -> EidolonSkillType.HOST_RECALL;
            case 14 -> EidolonSkillType.HOST_GUARD;
            case 15 -> EidolonSkillType.PULSE_WAVE;
            case 16 -> EidolonSkillType.SOUL_STRIKE;
            default -> null;
        };
        if (skill == null) {
            return;
        }

        // slotIndex comes from the holder of the open menu, not from the clicked position.
        linkService.bindSkill(player.getUniqueId(), slotIndex, new SkillBinding(skill, bindMode));
        player.sendMessage(color("&dСлот &f" + (slotIndex + 1) + " &dтеперь содержит &f" + skill.getColoredName() + " &7(" + bindMode.getDisplay() + "&7)."));
        // Reopening rebuilds the whole menu, so the preview at position 4 shows the binding just
        // stored.
        openSlotMenu(player, slotIndex);
    }

    public boolean isBindMenu(Inventory inventory) {
        return inventory != null && inventory.getHolder() instanceof BindMenuHolder;
    }

    public BindMenuHolder getHolder(Inventory inventory) {
        if (inventory == null || !(inventory.getHolder() instanceof BindMenuHolder holder)) {
            return null;
        }
        return holder;
    }

    private void fillGlass(Inventory inventory) {
        ItemStack filler = simple(Material.BLACK_STAINED_GLASS_PANE, " ", List.of());
        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, filler);
        }
    }

    private ItemStack skillOption(EidolonSkillType skill) {
        List<String> lore = new ArrayList<>();
        lore.addAll(skill.getDescription());
        lore.add("&8Мана: &f" + trim(skill.getManaCost()));
        // Cooldowns are in ticks at 20 per second, so 60 ticks is shown as 3.0.
        lore.add("&8Откат: &f" + (skill.getCooldownTicks() / 20.0D) + "с");
        lore.add("&7ЛКМ - привязать на ЛКМ");
        lore.add("&7ПКМ - привязать на ПКМ");
        return simple(skill.getIcon(), skill.getDisplayName(), lore);
    }

    private ItemStack simple(Material material, String name, List<String> loreLines) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // Some materials, such as AIR, have no meta; the item is then returned without a name or
        // lore.
        if (meta == null) {
            return item;
        }
        meta.setDisplayName(color(name));
        meta.setLore(loreLines.stream().map(this::color).toList());
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);
        item.setItemMeta(meta);
        return item;
    }

    private String trim(double value) {
        // Whole values print without a decimal point and others with one digit: 10.0 gives "10"
        // and 12.34 gives "12.3". Locale.US keeps the separator a dot.
        return value == (long) value ? Long.toString((long) value) : String.format(Locale.US, "%.1f", value);
    }

    private String color(String text) {
        // '&' is the colour-code prefix, so "&5" becomes a purple formatting code.
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
