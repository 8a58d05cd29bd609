// Stand-in of the Paper 1.20.4 server (stubs/, not the real server): a plain host that loads
// plugins from their plugin.yml, keeps players, worlds and entities, runs commands and ticks.
package org.bukkit;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Level;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Server {
    private final Consumer<String> printer;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    /** Every entity ever added, true while it is in the world. */
    private final Map<Entity, Boolean> entities = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            record("[console] " + ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private long currentTick;
    private int lastEntityId;

    /** Every line the server prints (chat, titles, action bars, logs) goes to the printer. */
    public Server(Consumer<String> printer) {
        this.printer = printer;
        Bukkit.setServer(this);
    }

    public void record(String line) {
        printer.accept(line);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** A world is made on first use. */
    public World getWorld(String name) {
        // Bukkit returns null for a world that is not loaded; this stub instead makes and keeps a
        // new world under any name it is asked for.
        return worlds.computeIfAbsent(name, World::new);
    }

    // ---- plugins

    public JavaPlugin loadPlugin(Path path) throws IOException {
        URLClassLoader loader = new URLClassLoader(new URL[]{path.toUri().toURL()}, Server.class.getClassLoader());
        URL description = loader.findResource("plugin.yml");
        if (description == null) {
            throw new IOException("No plugin.yml in " + path);
        }
        return loadPlugin(loader, description);
    }

    /** Creates the main class named in the plugin.yml and takes its commands and permissions. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(ClassLoader loader, URL description) throws IOException {
        Map<String, Object> yml;
        try (InputStream in = description.openStream()) {
            yml = new Yaml().load(in);
        }
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) Class.forName((String) yml.get("main"), true, loader).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IOException("Cannot create " + yml.get("main"), ex);
        }
        plugin.init(this, (String) yml.get("name"), (List<String>) yml.getOrDefault("softdepend", List.of()));
        ((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((name, options) ->
                commands.put(name.toLowerCase(Locale.ROOT), new PluginCommand(name, options == null ? "/" + name : String.valueOf(options.getOrDefault("usage", "/" + name)), plugin)));
        ((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of())).forEach((name, options) ->
                permissionDefaults.put(name, options == null ? "op" : String.valueOf(options.getOrDefault("default", "op"))));
        pluginManager.addPlugin(plugin);
        return plugin;
    }

    /** Enables the loaded plugins, each after the loaded plugins it soft-depends on. */
    public void enablePlugins() {
        List<Plugin> pending = new ArrayList<>(pluginManager.getPlugins().stream().filter(plugin -> !plugin.isEnabled()).toList());
        while (!pending.isEmpty()) {
            JavaPlugin next = (JavaPlugin) pending.stream()
                    .filter(plugin -> ((JavaPlugin) plugin).getSoftDepend().stream().noneMatch(name -> pending.stream().anyMatch(other -> other.getName().equals(name))))
                    .findFirst().orElse(pending.get(0));
            pending.remove(next);
            next.getLogger().info("Enabling " + next.getName());
            try {
                next.setEnabled(true);
            } catch (RuntimeException | LinkageError ex) {
                next.getLogger().log(Level.SEVERE, "Error occurred while enabling " + next.getName(), ex);
                next.setEnabled(false);
            }
        }
    }

    /** Disables the plugins, the last enabled first. */
    public void stop() {
        List<Plugin> plugins = new ArrayList<>(pluginManager.getPlugins());
        Collections.reverse(plugins);
        for (Plugin plugin : plugins) {
            if (plugin.isEnabled()) {
                plugin.getLogger().info("Disabling " + plugin.getName());
                ((JavaPlugin) plugin).setEnabled(false);
            }
        }
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** The defaults of plugin.yml: true, false, op or not op; an undeclared permission is op. */
    public boolean hasDefaultPermission(boolean op, String permission) {
        return switch (permissionDefaults.getOrDefault(permission, "op").toLowerCase(Locale.ROOT)) {
            case "true" -> true;
            case "false" -> false;
            case "not op", "!op", "notop" -> !op;
            default -> op;
        };
    }

    /** Runs a command line such as "sayrexengine status Alex", with or without the slash. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = getCommand(parts[0]);
        if (command == null || command.getExecutor() == null || !command.getPlugin().isEnabled()) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            if (!command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length))) {
                sender.sendMessage(command.getUsage().replace("<command>", parts[0]));
            }
        } catch (RuntimeException ex) {
            command.getPlugin().getLogger().log(Level.SEVERE, "Unhandled exception executing " + line, ex);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    /** Completes a partial line; a line that ends in a space completes an empty last argument. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.replaceFirst("^\\s*/?", "").split(" ", -1);
        PluginCommand command = getCommand(parts[0]);
        if (parts.length < 2 || command == null || command.getTabCompleter() == null) {
            return List.of();
        }
        List<String> result = command.getTabCompleter().onTabComplete(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return result == null ? List.of() : result;
    }

    // ---- players and entities

    /** A player keeps his state between sessions, as the server's player data would. */
    public Player join(String name, boolean op) {
        Player player = players.computeIfAbsent(name, key -> new Player(key, new Location(getWorld("world"), 0.5D, 64.0D, 0.5D)));
        player.setOp(op);
        player.setOnline(true);
        addEntity(player);
        record(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** The quit event sees the player online; after it he is offline and out of the world. */
    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.closeInventory();
        player.setOnline(false);
        removeEntity(player);
        record(player.getName() + " left the game");
    }

    public Player getPlayer(UUID uuid) {
        return getOnlinePlayers().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    public Player getPlayerExact(String name) {
        // Bukkit matches the exact name without regard to case; here the lookup is case-sensitive,
        // so "alex" does not find a player who joined as "Alex".
        Player player = players.get(name);
        return player != null && player.isOnline() ? player : null;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    public int nextEntityId() {
        return ++lastEntityId;
    }

    public void addEntity(Entity entity) {
        entities.put(entity, true);
    }

    public void removeEntity(Entity entity) {
        entities.replace(entity, false);
    }

    public boolean isSpawned(Entity entity) {
        return entities.getOrDefault(entity, false);
    }

    /** The entities in the world now. */
    public List<Entity> getEntities() {
        return entities.keySet().stream().filter(this::isSpawned).toList();
    }

    /** Every entity ever added, removed ones too. */
    public List<Entity> getAllEntities() {
        return List.copyOf(entities.keySet());
    }

    public Entity getEntity(UUID uuid) {
        return getEntities().stream().filter(entity -> entity.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    public Entity getEntity(int entityId) {
        return getAllEntities().stream().filter(entity -> entity.getEntityId() == entityId).findFirst().orElse(null);
    }

    // ---- scheduler

    public void scheduleTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        tasks.add(new Task(plugin, runnable, currentTick + Math.max(1L, delay), Math.max(1L, period)));
    }

    /** Runs count server ticks: the due tasks of enabled plugins, then the potion effect timers. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            for (Task task : List.copyOf(tasks)) {
                // A disabled plugin's tasks are only skipped here and run again if it is enabled
                // later, whereas Bukkit cancels all of a plugin's tasks when the plugin is
                // disabled.
                if (task.plugin.isEnabled() && task.nextTick <= currentTick) {
                    task.nextTick += task.period;
                    try {
                        task.runnable.run();
                    } catch (RuntimeException ex) {
                        task.plugin.getLogger().log(Level.WARNING, "Task threw an exception", ex);
                    }
                }
            }
            for (Entity entity : getEntities()) {
                if (entity instanceof LivingEntity living) {
                    living.tickPotionEffects();
                }
            }
        }
    }

    private static final class Task {
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long nextTick;

        private Task(Plugin plugin, Runnable runnable, long nextTick, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }
}
