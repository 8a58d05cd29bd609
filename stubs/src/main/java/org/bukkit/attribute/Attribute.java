// Stand-in of the Paper 1.20.4 API (stubs/, not the real server): only what the plugin calls.
package org.bukkit.attribute;

/** Each attribute carries the vanilla base value of a player. */
public enum Attribute {
    GENERIC_ATTACK_DAMAGE(1.0D),
    GENERIC_MOVEMENT_SPEED(0.1D),
    GENERIC_MAX_HEALTH(20.0D),
    GENERIC_ARMOR(0.0D),
    GENERIC_LUCK(0.0D);

    private final double defaultValue;

    Attribute(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
