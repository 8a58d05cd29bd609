// Stand-in console (stubs/, not part of Paper): boots the stand-in server with the plugin, and the
// AuraSkills stand-in when asked, then runs one verb a line until stop. README lists the verbs.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import dev.aurelium.auraskills.api.AuraSkillsStandIn;
import dev.aurelium.auraskills.api.stat.Stats;

public final class Console {
    private final Server server;

    public Console(Server server) {
        this.server = server;
    }

    public Server getServer() {
        return server;
    }

    /** Loads the AuraSkills stand-in when asked and the plugin (a jar or a classes folder), then enables them. */
    public static Console boot(Consumer<String> printer, boolean auraSkills, Path plugin) throws IOException {
        Server server = new Server(printer);
        if (auraSkills) {
            server.loadPlugin(Console.class.getClassLoader(), Console.class.getResource("/auraskills/plugin.yml"));
        }
        server.loadPlugin(plugin);
        server.enablePlugins();
        return new Console(server);
    }

    /** Arguments: the plugin jar (target/QuateNorEngine-0.3.jar unless given) and --auraskills. */
    public static void main(String[] args) throws IOException {
        List<String> options = List.of(args);
        String plugin = options.stream().filter(arg -> !arg.startsWith("--")).findFirst().orElse("target/QuateNorEngine-0.3.jar");
        Console console = boot(System.out::println, options.contains("--auraskills"), Path.of(plugin));
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            if (!console.run(line)) {
                return;
            }
        }
        console.server.stop();
    }

    /** Runs one line; false after stop. */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> {
                }
                case "join" -> server.join(words[1], words.length > 2 && words[2].equals("op"));
                case "quit" -> server.quit(player(words[1]));
                case "die" -> player(words[1]).setHealth(0.0D);
                case "cmd" -> server.dispatchCommand(sender(words[1]), line.replaceFirst("^\\s*\\S+\\s+\\S+\\s*", ""));
                case "tab" -> server.record("[" + words[1] + " tab] "
                        + String.join(", ", server.tabComplete(sender(words[1]), line.replaceFirst("^\\s*\\S+\\s+\\S+\\s", ""))));
                case "hold" -> player(words[1]).getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
                case "right", "left" -> interact(player(words[1]), words[0].equals("right"), words.length > 2);
                case "use" -> passes(new PlayerInteractAtEntityEvent(player(words[1]), clickable(words[2]), EquipmentSlot.HAND));
                // The attacker's attack-damage attribute is dealt as it stands, whereas a real
                // server also weighs the attack cooldown, critical hits and enchantments before
                // the damage lands.
                case "hit" -> ((LivingEntity) clickable(words[2])).damage(player(words[1]).getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).getValue(), player(words[1]));
                case "damage" -> ((LivingEntity) target(words[1])).damage(1.0D);
                case "manipulate" -> manipulate(player(words[1]), (ArmorStand) clickable(words[2]));
                case "drop" -> drop(player(words[1]));
                case "swap" -> swap(player(words[1]));
                case "pickup" -> pickup(player(words[1]), Material.valueOf(words[2].toUpperCase(Locale.ROOT)));
                case "click" -> click(player(words[1]), Integer.parseInt(words[2]),
                        words.length > 3 ? ClickType.valueOf(words[3].toUpperCase(Locale.ROOT)) : ClickType.LEFT,
                        words.length > 4 ? Integer.parseInt(words[4]) : -1);
                case "drag" -> drag(player(words[1]), Arrays.stream(words, 2, words.length).map(Integer::valueOf).toList());
                case "move" -> {
                    Location at = player(words[1]).getLocation();
                    player(words[1]).teleport(new Location(words.length > 5 ? server.getWorld(words[5]) : at.getWorld(),
                            Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), at.getYaw(), at.getPitch()));
                }
                case "look" -> {
                    Location at = player(words[1]).getLocation();
                    player(words[1]).teleport(new Location(at.getWorld(), at.getX(), at.getY(), at.getZ(), Float.parseFloat(words[2]), Float.parseFloat(words[3])));
                }
                case "block" -> server.getWorld("world").setSolid(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]), words[4].equals("solid"));
                case "tick" -> server.tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                case "show" -> show(player(words[1]));
                case "entities" -> server.getAllEntities().forEach(entity -> server.record("[entities] " + describe(entity)));
                case "aura" -> aura(words);
                case "stop" -> {
                    server.stop();
                    return false;
                }
                default -> server.record("[console] unknown verb: " + words[0]);
            }
        } catch (RuntimeException ex) {
            server.record("[console] cannot run '" + line.trim() + "': " + ex);
        }
        return true;
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("no online player " + name);
        }
        return player;
    }

    private CommandSender sender(String name) {
        return name.equals("console") ? server.getConsoleSender() : player(name);
    }

    /** A player's name or an id that the entities verb shows. */
    private Entity target(String nameOrId) {
        Player player = server.getPlayerExact(nameOrId);
        Entity entity = player != null ? player : server.getEntity(Integer.parseInt(nameOrId));
        if (entity == null) {
            throw new IllegalArgumentException("no entity " + nameOrId);
        }
        return entity;
    }

    /** A marker armor stand has no box, so a player's client cannot target it and no event fires. */
    private Entity clickable(String nameOrId) {
        Entity entity = target(nameOrId);
        if (entity instanceof ArmorStand stand && stand.isMarker()) {
            throw new IllegalArgumentException("the marker armor stand " + nameOrId + " has no box to click");
        }
        return entity;
    }

    /**
     * Fires the event; says so and answers false when a handler cancelled it (an interact event
     * in the air fires cancelled, so there only a handler's cancel, which stops the item's use, counts).
     */
    private boolean passes(Event event) {
        server.getPluginManager().callEvent(event);
        boolean cancelled = event instanceof PlayerInteractEvent interact ? interact.isItemUseDenied()
                : event instanceof Cancellable cancellable && cancellable.isCancelled();
        if (cancelled) {
            server.record("[event] " + event.getClass().getSimpleName() + " cancelled");
        }
        return !cancelled;
    }

    private void interact(Player player, boolean right, boolean onBlock) {
        Action action = right
                ? (onBlock ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR)
                : (onBlock ? Action.LEFT_CLICK_BLOCK : Action.LEFT_CLICK_AIR);
        ItemStack hand = player.getInventory().getItemInMainHand();
        // Only the action, the item and the hand reach the event; on a real server a block click
        // also carries the clicked block and the face that was hit.
        passes(new PlayerInteractEvent(player, action, hand.getType().isAir() ? null : hand, EquipmentSlot.HAND));
    }

    /** Swaps the stand's hand item with the player's main hand unless the event is cancelled. */
    private void manipulate(Player player, ArmorStand stand) {
        if (passes(new PlayerArmorStandManipulateEvent(player, stand))) {
            ItemStack held = stand.getEquipment().getItem(EquipmentSlot.HAND);
            stand.getEquipment().setItem(EquipmentSlot.HAND, player.getInventory().getItem(player.getInventory().getHeldItemSlot()));
            player.getInventory().setItemInMainHand(held);
        }
    }

    /** The main-hand stack becomes an item in the world; a cancelled drop puts it back. */
    private void drop(Player player) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand.getType().isAir()) {
            return;
        }
        Item item = new Item(player.getLocation(), hand);
        server.addEntity(item);
        player.getInventory().setItemInMainHand(null);
        if (!passes(new PlayerDropItemEvent(player, item))) {
            item.remove();
            player.getInventory().setItemInMainHand(hand);
        }
    }

    private void swap(Player player) {
        PlayerInventory inventory = player.getInventory();
        if (passes(new PlayerSwapHandItemsEvent(player))) {
            ItemStack main = inventory.getItem(inventory.getHeldItemSlot());
            inventory.setItemInMainHand(inventory.getItem(PlayerInventory.OFF_HAND));
            inventory.setItem(PlayerInventory.OFF_HAND, main);
        }
    }

    /** An item of the material lies at the player's feet; he takes it unless the event is cancelled. */
    private void pickup(Player player, Material material) {
        // The item is created and offered in the same call, whereas a real server fires the pickup
        // only once a lying item is within the player's reach and its pickup delay has run out.
        Item item = new Item(player.getLocation(), new ItemStack(material));
        server.addEntity(item);
        if (passes(new PlayerPickupItemEvent(player, item))) {
            // Whatever addItem cannot fit is dropped along with the entity, whereas a real server
            // leaves the part that does not fit lying on the ground.
            player.getInventory().addItem(item.getItemStack());
            item.remove();
        }
    }

    /**
     * Unless the event is cancelled, swaps the clicked slot with the cursor, or with the hotbar slot
     * of the number key pressed.
     */
    private void click(Player player, int rawSlot, ClickType type, int hotbarButton) {
        Slot slot = slot(player, rawSlot);
        // Any click type without a number key swaps the slot with the cursor; a real server moves
        // the stack to the other inventory on a shift-click and takes half the stack on a right
        // click.
        if (passes(new InventoryClickEvent(player, player.getOpenInventory(), rawSlot, slot.index(), type, slot.item(), hotbarButton))) {
            ItemStack current = slot.item();
            if (hotbarButton >= 0) {
                slot.inventory().setItem(slot.index(), player.getInventory().getItem(hotbarButton));
                player.getInventory().setItem(hotbarButton, current);
                return;
            }
            slot.inventory().setItem(slot.index(), player.getItemOnCursor());
            player.setItemOnCursor(current);
        }
    }

    /** Lays the cursor stack into the first dragged slot unless the event is cancelled. */
    private void drag(Player player, List<Integer> rawSlots) {
        // The whole cursor stack goes into the first dragged slot, whereas a real server spreads
        // it over every dragged slot, evenly on a left drag and one item each on a right drag.
        if (passes(new InventoryDragEvent(player, player.getOpenInventory(), new LinkedHashSet<>(rawSlots))) && player.getItemOnCursor() != null) {
            Slot slot = slot(player, rawSlots.get(0));
            slot.inventory().setItem(slot.index(), player.getItemOnCursor());
            player.setItemOnCursor(null);
        }
    }

    /**
     * Raw slots below the top inventory's size are its own. Past a menu come main 9-35, then
     * hotbar 0-8; past the crafting grid (0-4) come armour 5-8, main 9-35, hotbar 36-44, off hand 45.
     */
    private Slot slot(Player player, int rawSlot) {
        Inventory top = player.getOpenInventory();
        if (rawSlot < top.getSize()) {
            return new Slot(top, rawSlot);
        }
        int index;
        if (top.getHolder() != player) {
            int below = rawSlot - top.getSize();
            index = below < 27 ? below + 9 : below - 27;
        } else if (rawSlot < 9) {
            index = 44 - rawSlot;
        } else {
            index = rawSlot < 36 ? rawSlot : rawSlot < 45 ? rawSlot - 36 : PlayerInventory.OFF_HAND;
        }
        return new Slot(player.getInventory(), index);
    }

    private record Slot(Inventory inventory, int index) {
        private ItemStack item() {
            return inventory.getItem(index);
        }
    }

    private void show(Player player) {
        String head = "[show " + player.getName() + "] ";
        server.record(head + player.getGameMode() + " at " + player.getLocation() + " yaw " + player.getLocation().getYaw()
                + " pitch " + player.getLocation().getPitch() + " health " + player.getHealth() + (player.isCollidable() ? "" : " not collidable"));
        server.record(head + "effects " + player.getActivePotionEffects().stream()
                .map(effect -> effect.type() + " " + effect.duration() + "t amplifier " + effect.amplifier()).toList());
        server.record(head + "spectating " + (player.getSpectatorTarget() == null ? "nothing" : describe(player.getSpectatorTarget())));
        server.record(head + "held slot " + player.getInventory().getHeldItemSlot() + ", cursor " + player.getItemOnCursor());
        for (int i = 0; i < 9; i++) {
            server.record(head + "hotbar " + i + ": " + player.getInventory().getItem(i));
        }
        Inventory open = player.getOpenInventory();
        if (open.getHolder() != player) {
            server.record(head + "open \"" + ChatColor.stripColor(open.getTitle()) + "\" of " + open.getSize());
            for (int i = 0; i < open.getSize(); i++) {
                server.record(head + "open " + i + ": " + open.getItem(i));
            }
        }
    }

    private String describe(Entity entity) {
        String kind = entity instanceof Player player ? "Player " + player.getName() : entity.getClass().getSimpleName();
        String holds = entity instanceof Item item ? " " + item.getItemStack()
                : entity instanceof ArmorStand stand ? " hand " + stand.getEquipment().getItem(EquipmentSlot.HAND) : "";
        return entity.getEntityId() + " " + kind + " at " + entity.getLocation() + (entity.isValid() ? " alive" : " gone") + holds;
    }

    /** aura NAME STAT LEVEL, or aura NAME mana VALUE [MAX]. */
    private void aura(String[] words) {
        if (!(server.getPluginManager().getPlugin("AuraSkills") instanceof AuraSkillsStandIn auraSkills)) {
            server.record("[console] the AuraSkills stand-in is not installed (start with --auraskills)");
            return;
        }
        UUID player = player(words[1]).getUniqueId();
        if (words[2].equalsIgnoreCase("mana")) {
            auraSkills.setMana(player, Double.parseDouble(words[3]), words.length > 4 ? Double.parseDouble(words[4]) : auraSkills.getMaxMana(player));
        } else {
            auraSkills.setStatLevel(player, Stats.valueOf(words[2].toUpperCase(Locale.ROOT)), Double.parseDouble(words[3]));
        }
    }
}
