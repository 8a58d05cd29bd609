/*
 * Wires the plugin together on enable: it builds the shared artifact factory and skill bridge,
 * then each service in dependency order, and hands the same instances to the listeners, the
 * command and two repeating tasks, so they all share one set of seal and link state. On disable it
 * asks the link and seal services to clean up whatever is still active.
 */
package ru.quatenor.engine;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

import ru.quatenor.engine.command.EngineCommand;
import ru.quatenor.engine.eidolon.listener.LinkListener;
import ru.quatenor.engine.eidolon.listener.SealListener;
import ru.quatenor.engine.eidolon.menu.BindMenuService;
import ru.quatenor.engine.eidolon.service.LinkService;
import ru.quatenor.engine.eidolon.service.SealService;
import ru.quatenor.engine.eidolon.service.StatGradeService;
import ru.quatenor.engine.eidolon.skill.EidolonSkillService;
import ru.quatenor.engine.eidolon.task.EidolonWatcherTask;
import ru.quatenor.engine.eidolon.task.SealedWatcherTask;
import ru.quatenor.engine.integration.auraskills.AuraSkillsBridge;
import ru.quatenor.engine.util.ArtifactFactory;

public final class QuateNorEngine extends JavaPlugin {

    private ArtifactFactory artifactFactory;
    private SealService sealService;
    private LinkService linkService;
    private StatGradeService statGradeService;
    private AuraSkillsBridge auraSkillsBridge;
    private BindMenuService bindMenuService;
    private EidolonSkillService eidolonSkillService;

    @Override
    public void onEnable() {
        this.artifactFactory = new ArtifactFactory(this);
        this.auraSkillsBridge = new AuraSkillsBridge(this);
        this.auraSkillsBridge.initialize();
        // The order follows the dependencies: LinkService needs sealService and statGradeService,
        // and the menu and skill services need linkService, so moving a line above the one that
        // creates its argument would pass null.
        this.sealService = new SealService(this, artifactFactory);
        this.statGradeService = new StatGradeService(auraSkillsBridge);
        this.linkService = new LinkService(artifactFactory, sealService, statGradeService, auraSkillsBridge);
        this.bindMenuService = new BindMenuService(linkService, artifactFactory);
        this.eidolonSkillService = new EidolonSkillService(linkService, auraSkillsBridge);

        getServer().getPluginManager().registerEvents(new SealListener(this, sealService, linkService, artifactFactory), this);
        getServer().getPluginManager().registerEvents(new LinkListener(linkService, artifactFactory, bindMenuService, eidolonSkillService), this);

        // getCommand returns null when the command is not declared in the plugin descriptor, and
        // the check keeps enable from failing in that case.
        PluginCommand command = getCommand("sayrexengine");
        if (command != null) {
            EngineCommand executor = new EngineCommand(sealService, linkService, artifactFactory, bindMenuService);
            command.setExecutor(executor);
            command.setTabCompleter(executor);
        }

        // Both values are in server ticks (20 per second at full speed): the seal watcher starts
        // after 2 and repeats every 5, and the eidolon watcher starts after 10 and repeats every
        // 10.
        new SealedWatcherTask(sealService).runTaskTimer(this, 2L, 5L);
        new EidolonWatcherTask(linkService).runTaskTimer(this, 10L, 10L);

        getLogger().info("QuateNorEngine enabled: Eidolon Link v0.3 ready.");
    }

    @Override
    public void onDisable() {
        // The null checks cover an onEnable that threw before these fields were set. Links are
        // cleaned up before seals.
        if (linkService != null) {
            linkService.cleanupAll();
        }
        if (sealService != null) {
            sealService.cleanupAll();
        }
    }
}
