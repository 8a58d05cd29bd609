package ru.quatenor.engine;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import standin.Console;

/**
 * Boots the stand-in server with the plugin from target/classes, as the server loads it from its
 * plugin.yml, and drives it with the console's verbs.
 */
abstract class PluginTestBase {
    protected final List<String> out = new ArrayList<>();
    protected Console console;
    protected Server server;

    protected void boot(boolean auraSkills) throws IOException {
        console = Console.boot(out::add, auraSkills, Path.of("target/classes"));
        server = console.getServer();
    }

    protected void run(String... lines) {
        for (String line : lines) {
            console.run(line);
        }
    }

    protected Player player(String name) {
        return server.getPlayerExact(name);
    }

    protected void assertSaid(String line) {
        assertTrue(out.contains(line), () -> "Not said: " + line + "\n" + String.join("\n", out));
    }

    protected long count(String line) {
        return out.stream().filter(line::equals).count();
    }

    /** Clears the output, runs the lines and tells whether a handler cancelled an event. */
    protected boolean cancels(String... lines) {
        out.clear();
        run(lines);
        return out.stream().anyMatch(line -> line.startsWith("[event]"));
    }

    /** The newest armor stand, removed or not. */
    protected ArmorStand sealStand() {
        return (ArmorStand) server.getAllEntities().stream().filter(ArmorStand.class::isInstance).reduce((first, second) -> second).orElseThrow();
    }

    /** Alex seals himself with a new arrow in slot 0; Bob, at 0.5 64 -3 facing +Z, binds him from the stand. */
    protected void link() {
        run("cmd console sayrexengine givearrow Alex", "hold Alex 0", "right Alex", "move Bob 0.5 64 -3");
        run("use Bob " + sealStand().getEntityId());
    }

    protected static String name(ItemStack item) {
        return ChatColor.stripColor(item.getItemMeta().getDisplayName());
    }
}
