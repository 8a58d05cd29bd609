// Stand-in of the Paper 1.20.4 API (stubs/, not the real server): only what the plugin calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** What a player is told, shown or given on the action bar is printed by the server. */
public class Player extends LivingEntity implements CommandSender, InventoryHolder {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Inventory crafting = new Inventory(this, 5, "Crafting");
    private Inventory openInventory = crafting;
    private ItemStack cursor;
    private boolean op;
    private boolean online;
    private GameMode gameMode = GameMode.SURVIVAL;
    private Entity spectatorTarget;
    private int level;
    private float exp;
    private float walkSpeed = 0.2F;

    /** The UUID is the offline-mode one, so a name keeps its UUID between sessions. */
    public Player(String name, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public boolean hasPermission(String permission) {
        return Bukkit.getServer().hasDefaultPermission(op, permission);
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().record("[" + name + "] " + ChatColor.stripColor(message));
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        Bukkit.getServer().record("[" + name + " title] " + ChatColor.stripColor(title) + " / " + ChatColor.stripColor(subtitle));
    }

    public void sendActionBar(String message) {
        Bukkit.getServer().record("[" + name + " actionbar] " + ChatColor.stripColor(message));
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The top inventory of the open view: a menu, or the player's own crafting grid. */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        this.openInventory = inventory;
    }

    public void closeInventory() {
        this.openInventory = crafting;
    }

    public ItemStack getItemOnCursor() {
        return cursor;
    }

    public void setItemOnCursor(ItemStack cursor) {
        this.cursor = cursor;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    /** Leaving spectator mode drops the spectator target. */
    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
        if (gameMode != GameMode.SPECTATOR) {
            spectatorTarget = null;
        }
    }

    public Entity getSpectatorTarget() {
        return spectatorTarget;
    }

    /** Only a spectator can spectate; he is moved to his target. */
    public void setSpectatorTarget(Entity entity) {
        if (gameMode != GameMode.SPECTATOR) {
            throw new IllegalStateException("Player must be in spectator mode");
        }
        spectatorTarget = entity;
        if (entity != null) {
            teleport(entity.getLocation());
        }
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public float getExp() {
        return exp;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public float getWalkSpeed() {
        return walkSpeed;
    }

    public void setWalkSpeed(float walkSpeed) {
        this.walkSpeed = walkSpeed;
    }

    /** The death event, then a respawn in place with full health. */
    @Override
    protected void die() {
        Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(this));
        setHealth(getMaxHealth());
    }
}
