// Stand-in of the AuraSkills plugin (stubs/, not the real plugin): it implements the served
// AuraSkills API with only what QuateNorEngine's bridge calls, keeping each player's stat levels
// (0 unless set) and mana (20 of 20 unless set). It sits in the API's package because
// AuraSkillsProvider.register is package-private, as for the real plugin.
package dev.aurelium.auraskills.api;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

import dev.aurelium.auraskills.api.stat.Stat;
import dev.aurelium.auraskills.api.user.SkillsUser;

public final class AuraSkillsStandIn extends JavaPlugin {
    private final Map<UUID, Map<Stat, Double>> statLevels = new HashMap<>();
    /** {mana, max mana} per player. */
    private final Map<UUID, double[]> mana = new HashMap<>();

    @Override
    public void onEnable() {
        AuraSkillsProvider.register(implement(AuraSkillsApi.class, (method, args) -> {
            if (method.getName().equals("getUser")) {
                return user((UUID) args[0]);
            }
            throw unsupported(method);
        }));
    }

    @Override
    public void onDisable() {
        AuraSkillsProvider.unregister();
    }

    public void setStatLevel(UUID player, Stat stat, double level) {
        statLevels.computeIfAbsent(player, key -> new HashMap<>()).put(stat, level);
    }

    public void setMana(UUID player, double value, double max) {
        mana.put(player, new double[]{value, max});
    }

    public double getMaxMana(UUID player) {
        return mana(player)[1];
    }

    private double[] mana(UUID player) {
        return mana.computeIfAbsent(player, key -> new double[]{20.0D, 20.0D});
    }

    private SkillsUser user(UUID player) {
        return implement(SkillsUser.class, (method, args) -> switch (method.getName()) {
            case "getStatLevel" -> statLevels.getOrDefault(player, Map.of()).getOrDefault((Stat) args[0], 0.0D);
            case "getMana" -> mana(player)[0];
            case "getMaxMana" -> mana(player)[1];
            case "consumeMana" -> consumeMana(player, (Double) args[0]);
            default -> throw unsupported(method);
        });
    }

    /** Takes the amount and answers true, or answers false and takes nothing when there is too little. */
    private boolean consumeMana(UUID player, double amount) {
        double[] current = mana(player);
        if (current[0] < amount) {
            return false;
        }
        current[0] -= amount;
        return true;
    }

    private interface Answer {
        Object answer(Method method, Object[] args);
    }

    private static <T> T implement(Class<T> type, Answer answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> answer.answer(method, args)));
    }

    private static UnsupportedOperationException unsupported(Method method) {
        return new UnsupportedOperationException("Not in the AuraSkills stand-in: " + method.getName());
    }
}
