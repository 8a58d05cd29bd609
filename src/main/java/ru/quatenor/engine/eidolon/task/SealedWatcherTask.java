/*
 * Scheduled Bukkit task that, on each run, hands every session SealService reports to its
 * per-session tick.
 */
package ru.quatenor.engine.eidolon.task;

import org.bukkit.scheduler.BukkitRunnable;

import ru.quatenor.engine.eidolon.service.SealService;

public final class SealedWatcherTask extends BukkitRunnable {

    private final SealService sealService;

    public SealedWatcherTask(SealService sealService) {
        this.sealService = sealService;
    }

    @Override
    public void run() {
        // Sessions are fetched anew on each run, so the task itself keeps no state besides the
        // service.
        sealService.getSessions().forEach(sealService::tickSession);
    }
}
