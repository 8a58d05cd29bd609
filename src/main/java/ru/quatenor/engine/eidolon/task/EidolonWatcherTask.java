/*
 * Scheduled Bukkit task that, on each run, passes every session LinkService reports as linked to
 * its per-session tick.
 */
package ru.quatenor.engine.eidolon.task;

import org.bukkit.scheduler.BukkitRunnable;

import ru.quatenor.engine.eidolon.service.LinkService;

public final class EidolonWatcherTask extends BukkitRunnable {

    private final LinkService linkService;

    public EidolonWatcherTask(LinkService linkService) {
        this.linkService = linkService;
    }

    @Override
    public void run() {
        // The session collection is requested again on every run rather than held by the task.
        linkService.getLinkedSessions().forEach(linkService::tickLinkedSession);
    }
}
