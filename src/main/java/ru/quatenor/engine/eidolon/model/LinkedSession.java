/*
 * Holds the state of one link between an eidolon player and a host: the two UUIDs, the stats, a
 * previous game mode, saved item slots, three skill bindings and a cooldown end time per binding
 * slot. Bindings and cooldowns share slot indices 0 to 2. For an index outside that range the
 * setters do nothing, getBinding returns null and the remaining cooldown reads as zero.
 */
package ru.quatenor.engine.eidolon.model;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.inventory.ItemStack;

import ru.quatenor.engine.eidolon.skill.EidolonSkillType;
import ru.quatenor.engine.eidolon.skill.SkillBindMode;
import ru.quatenor.engine.eidolon.skill.SkillBinding;

public final class LinkedSession {
    private final UUID eidolonUuid;
    private final UUID hostUuid;
    private final EidolonStats stats;
    private final GameMode previousGameMode;
    /**
     * The array is stored and returned by reference, so changes a caller makes through
     * getSavedSlots change this session's copy.
     */
    private final ItemStack[] savedSlots;
    private final SkillBinding[] bindings;
    private final long[] cooldownEndMillis;

    public LinkedSession(UUID eidolonUuid, UUID hostUuid, EidolonStats stats, GameMode previousGameMode, ItemStack[] savedSlots) {
        this.eidolonUuid = eidolonUuid;
        this.hostUuid = hostUuid;
        this.stats = stats;
        this.previousGameMode = previousGameMode;
        this.savedSlots = savedSlots;
        // Every new session starts with all three slots bound to right click: SOUL_BOLT, VOID_STEP
        // and HOST_RECALL in slots 0 to 2.
        this.bindings = new SkillBinding[]{
                new SkillBinding(EidolonSkillType.SOUL_BOLT, SkillBindMode.RIGHT_CLICK),
                new SkillBinding(EidolonSkillType.VOID_STEP, SkillBindMode.RIGHT_CLICK),
                new SkillBinding(EidolonSkillType.HOST_RECALL, SkillBindMode.RIGHT_CLICK)
        };
        // Zero end times mean no cooldown, because max(0, 0 - now) is 0.
        this.cooldownEndMillis = new long[3];
    }

    public UUID getEidolonUuid() {
        return eidolonUuid;
    }

    public UUID getHostUuid() {
        return hostUuid;
    }

    public EidolonStats getStats() {
        return stats;
    }

    public GameMode getPreviousGameMode() {
        return previousGameMode;
    }

    public ItemStack[] getSavedSlots() {
        return savedSlots;
    }

    public SkillBinding getBinding(int slot) {
        if (slot < 0 || slot >= bindings.length) {
            return null;
        }
        return bindings[slot];
    }

    public void setBinding(int slot, SkillBinding binding) {
        // A null binding is ignored, so a slot filled here never becomes empty through this
        // setter.
        if (slot < 0 || slot >= bindings.length || binding == null) {
            return;
        }
        bindings[slot] = binding;
    }

    public long getRemainingCooldownMillis(int slot) {
        if (slot < 0 || slot >= cooldownEndMillis.length) {
            return 0L;
        }
        // The result is clamped to zero once the end time has passed, never negative.
        return Math.max(0L, cooldownEndMillis[slot] - System.currentTimeMillis());
    }

    public void setCooldownTicks(int slot, int cooldownTicks) {
        if (slot < 0 || slot >= cooldownEndMillis.length) {
            return;
        }
        // One tick is 50 ms at 20 ticks per second, so 60 ticks ends 3000 ms from now. The long
        // literal keeps the multiplication from overflowing int.
        cooldownEndMillis[slot] = System.currentTimeMillis() + (cooldownTicks * 50L);
    }
}
