/*
 * Reaches the AuraSkills API through reflection, so the plugin needs no compile-time dependency on
 * it. initialize must run first: it resolves the API classes and methods once, caches them in
 * fields and sets the available flag. Every later call checks that flag and, per call, looks up
 * the player's user object before invoking the cached method. When the bridge is unavailable, stat
 * and mana reads return 0 and consumeMana returns true; once available, a missing user or a
 * reflective failure yields 0 or false instead.
 */
package ru.quatenor.engine.integration.auraskills;

import java.lang.reflect.Method;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Мягкая интеграция через рефлексию.
 * Если AuraSkills нет на сервере, движек продолжит работать с fallback-формулами.
 */
public final class AuraSkillsBridge {

    private final JavaPlugin plugin;
    /**
     * Defaults to false, so calls made before initialize take the fallback path.
     */
    private boolean available;
    /**
     * Result of the API's static get(), used as the receiver for every getUser call.
     */
    private Object apiInstance;
    private Method getUserMethod;
    private Method getStatLevelMethod;
    private Method getManaMethod;
    private Method getMaxManaMethod;
    private Method consumeManaMethod;
    private Class<? extends Enum<?>> statsEnumClass;

    public AuraSkillsBridge(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void initialize() {
        // A plugin that is installed but disabled is treated the same as an absent one.
        Plugin auraSkills = Bukkit.getPluginManager().getPlugin("AuraSkills");
        if (auraSkills == null || !auraSkills.isEnabled()) {
            this.available = false;
            plugin.getLogger().info("AuraSkills bridge: plugin not found, using fallback stat logic.");
            return;
        }

        try {
            Class<?> apiClass = Class.forName("dev.aurelium.auraskills.api.AuraSkillsApi");
            Class<?> userClass = Class.forName("dev.aurelium.auraskills.api.user.SkillsUser");
            // The cast is unchecked; the class is only used as an enum later, in Enum.valueOf.
            Class<? extends Enum<?>> enumClass = (Class<? extends Enum<?>>) Class.forName("dev.aurelium.auraskills.api.stat.Stats");

            Method getApi = apiClass.getMethod("get");
            // get is static, so it is invoked with a null receiver.
            this.apiInstance = getApi.invoke(null);
            this.getUserMethod = apiClass.getMethod("getUser", UUID.class);

            // The parameter type is the Stat class; getStatLevel passes constants of the Stats
            // enum to this method.
            this.getStatLevelMethod = userClass.getMethod("getStatLevel", Class.forName("dev.aurelium.auraskills.api.stat.Stat"));
            this.getManaMethod = userClass.getMethod("getMana");
            this.getMaxManaMethod = userClass.getMethod("getMaxMana");
            this.consumeManaMethod = userClass.getMethod("consumeMana", double.class);
            this.statsEnumClass = enumClass;
            // The flag is set last, only after every lookup has succeeded; a failure midway leaves
            // some fields filled but the flag false, which keeps them unused.
            this.available = true;
            plugin.getLogger().info("AuraSkills bridge enabled successfully.");
        } catch (ClassNotFoundException
                 | NoSuchMethodException
                 | IllegalAccessException
                 | java.lang.reflect.InvocationTargetException ex) {
            this.available = false;
            plugin.getLogger().log(java.util.logging.Level.WARNING, "Failed to initialize AuraSkills bridge, using fallback stat logic.", ex);
        }
    }

    public boolean isAvailable() {
        return available;
    }

    public double getStatLevel(Player player, String statName) {
        if (!available || player == null) {
            return 0.0D;
        }

        try {
            Object user = getUserMethod.invoke(apiInstance, player.getUniqueId());
            if (user == null) {
                return 0.0D;
            }

            // The name is upper-cased with Locale.ROOT so the result does not depend on the server
            // locale, e.g. "wisdom" becomes "WISDOM"; a name with no matching constant throws
            // IllegalArgumentException, which the catch turns into 0 with a FINE log.
            Enum<?> stat = Enum.valueOf((Class) statsEnumClass, statName.toUpperCase(java.util.Locale.ROOT));
            Object value = getStatLevelMethod.invoke(user, stat);
            // Any result that is not a Number also falls back to 0.
            return value instanceof Number number ? number.doubleValue() : 0.0D;
        } catch (IllegalAccessException | java.lang.reflect.InvocationTargetException | IllegalArgumentException ex) {
            plugin.getLogger().log(java.util.logging.Level.FINE, "AuraSkills stat read failed for " + statName + " on " + player.getName(), ex);
            return 0.0D;
        }
    }

    public double getMana(Player player) {
        if (!available || player == null) {
            return 0.0D;
        }

        try {
            Object user = getUserMethod.invoke(apiInstance, player.getUniqueId());
            if (user == null) {
                return 0.0D;
            }
            Object value = getManaMethod.invoke(user);
            return value instanceof Number number ? number.doubleValue() : 0.0D;
        } catch (IllegalAccessException | java.lang.reflect.InvocationTargetException ex) {
            return 0.0D;
        }
    }

    public double getMaxMana(Player player) {
        if (!available || player == null) {
            return 0.0D;
        }

        try {
            Object user = getUserMethod.invoke(apiInstance, player.getUniqueId());
            if (user == null) {
                return 0.0D;
            }
            Object value = getMaxManaMethod.invoke(user);
            return value instanceof Number number ? number.doubleValue() : 0.0D;
        } catch (IllegalAccessException | java.lang.reflect.InvocationTargetException ex) {
            return 0.0D;
        }
    }

    public boolean consumeMana(Player player, double amount) {
        if (!available || player == null) {
            // With no AuraSkills the cost is treated as paid, so callers go ahead without a mana
            // check; this differs from the false returned below when the bridge is active but the
            // user is missing.
            return true;
        }

        try {
            Object user = getUserMethod.invoke(apiInstance, player.getUniqueId());
            if (user == null) {
                return false;
            }
            Object value = consumeManaMethod.invoke(user, amount);
            // Only a Boolean true from the API counts as success; any other result reads as a
            // failed spend.
            return value instanceof Boolean bool && bool.booleanValue();
        } catch (IllegalAccessException | java.lang.reflect.InvocationTargetException ex) {
            plugin.getLogger().log(java.util.logging.Level.FINE, "AuraSkills consumeMana failed for " + player.getName(), ex);
            return false;
        }
    }
}
