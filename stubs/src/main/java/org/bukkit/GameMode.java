// Stand-in of the Paper 1.20.4 API (stubs/, not the real server): only what the plugin calls.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
