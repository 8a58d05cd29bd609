/*
 * Reads the first argument of /sayrexengine and sends it to the bind menu, the artifact factory or
 * the seal and link services, replying in colour-coded chat. The admin subcommands first resolve a
 * target player, falling back to the sending player when the name is omitted, and then give an
 * item, release a seal or link, or report a status. Tab completion offers subcommand names and,
 * for the three targeted subcommands, online player names.
 */
package ru.quatenor.engine.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.quatenor.engine.eidolon.menu.BindMenuService;
import ru.quatenor.engine.eidolon.service.LinkReleaseReason;
import ru.quatenor.engine.eidolon.service.LinkService;
import ru.quatenor.engine.eidolon.service.SealReleaseReason;
import ru.quatenor.engine.eidolon.service.SealService;
import ru.quatenor.engine.util.ArtifactFactory;

/**
 * Handles /sayrexengine. "binds" is open to any player; every other subcommand, including unknown
 * ones, needs quatenor.engine.admin.
 */
public final class EngineCommand implements CommandExecutor, TabCompleter {

    private final SealService sealService;
    private final LinkService linkService;
    private final ArtifactFactory artifactFactory;
    private final BindMenuService bindMenuService;

    public EngineCommand(
        SealService sealService,
        LinkService linkService,
        ArtifactFactory artifactFactory,
        BindMenuService bindMenuService
    ) {
        this.sealService = sealService;
        this.linkService = linkService;
        this.artifactFactory = artifactFactory;
        this.bindMenuService = bindMenuService;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Locale.ROOT keeps lowercasing independent of the server locale, so subcommand matching
        // does not change with it. No subcommand at all meets the permission gate and then the
        // help, as an unknown one does.
        String sub = args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT);
        // Any words after "binds" are ignored. The menu needs a Player, so the console gets an
        // error instead.
        if (sub.equals("binds")) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(color("&cТолько игрок может открыть меню биндов."));
                return true;
            }
            bindMenuService.openRoot(player);
            return true;
        }

        if (!sender.hasPermission("quatenor.engine.admin")) {
            sender.sendMessage(color("&cНедостаточно прав."));
            return true;
        }

        switch (sub) {
            case "givearrow" -> {
                Player target = resolveTarget(sender, args, 1);
                // resolveTarget has already told the sender why, so the method only returns. Every
                // path returns true, which stops Bukkit from printing the usage text.
                if (target == null) return true;
                ItemStack item = artifactFactory.createArrowOfIndeterminacy();
                target.getInventory().addItem(item);
                sender.sendMessage(color("&aВыдан артефакт &eСтрелка неопределения &aигроку &f" + target.getName() + "&a."));
            }
            case "release" -> {
                Player target = resolveTarget(sender, args, 1);
                if (target == null) return true;

                // The seal is tested first, and a released seal returns before the link test runs.
                if (sealService.isSealed(target.getUniqueId())) {
                    sealService.releaseSeal(target.getUniqueId(), SealReleaseReason.MANUAL);
                    sender.sendMessage(color("&aПечать игрока &f" + target.getName() + " &aразомкнута."));
                    return true;
                }

                // Both sides of a link, the eidolon and the host, are released through the same
                // call with that player's UUID.
                if (linkService.isLinkedEidolon(target.getUniqueId()) || linkService.isLinkedHost(target.getUniqueId())) {
                    linkService.releaseLink(target.getUniqueId(), LinkReleaseReason.MANUAL);
                    sender.sendMessage(color("&aСвязка душ игрока &f" + target.getName() + " &aразомкнута."));
                    return true;
                }

                sender.sendMessage(color("&eУ игрока нет активной печати или связки душ."));
            }
            case "status" -> {
                Player target = resolveTarget(sender, args, 1);
                if (target == null) return true;

                // The checks run in this order: sealed, then eidolon, then host. The first match
                // sets the label, and NORMAL remains when none match.
                String status = "&aNORMAL";
                if (sealService.isSealed(target.getUniqueId())) {
                    status = "&5SEALED_WAITING";
                } else if (linkService.isLinkedEidolon(target.getUniqueId())) {
                    status = "&dEIDOLON_ACTIVE";
                } else if (linkService.isLinkedHost(target.getUniqueId())) {
                    status = "&bHOST_BOUND";
                }
                sender.sendMessage(color("&7Статус &f" + target.getName() + "&7: " + status));
            }
            // Both unknown subcommands and the empty one from a bare command end up here.
            default -> sendHelp(sender);
        }

        return true;
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // Returns an empty list rather than null, so nothing is suggested for a word with no
        // match, and a third or later word gets no suggestions.
        List<String> result = new ArrayList<>();

        if (args.length == 1) {
            // Each option is matched as a prefix of the lowercased partial word. For example, "St"
            // yields "status", and an empty word yields all four options.
            for (String option : List.of("givearrow", "release", "status", "binds")) {
                if (option.startsWith(args[0].toLowerCase(Locale.ROOT))) {
                    result.add(option);
                }
            }
            return result;
        }

        // "binds" takes no player, so it is left out of this list.
        if (args.length == 2 && List.of("givearrow", "release", "status").contains(args[0].toLowerCase(Locale.ROOT))) {
            String needle = args[1].toLowerCase(Locale.ROOT);
            for (Player online : Bukkit.getOnlinePlayers()) {
                // The match ignores case, but the name is added with its real capitalisation, so
                // "al" offers "Alex".
                if (online.getName().toLowerCase(Locale.ROOT).startsWith(needle)) {
                    result.add(online.getName());
                }
            }
            return result;
        }

        return result;
    }

    /**
     * Returns the player to act on, or null after telling the sender why. With no word at index, a
     * player sender targets themselves and the console is asked to name someone. Otherwise the
     * word must be the name of an online player, looked up with getPlayerExact.
     */
    private Player resolveTarget(CommandSender sender, String[] args, int index) {
        if (args.length <= index) {
            if (sender instanceof Player player) return player;
            sender.sendMessage(color("&cУкажи игрока."));
            return null;
        }

        Player target = Bukkit.getPlayerExact(args[index]);
        if (target == null) {
            sender.sendMessage(color("&cИгрок не найден."));
        }
        return target;
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(color("&dQuateNor Engine &8- &7Eidolon Link v0.3"));
        sender.sendMessage(color("&8/sayrexengine binds &7- открыть меню биндов эйдолона"));
        sender.sendMessage(color("&8/sayrexengine givearrow [player] &7- выдать Стрелку неопределения"));
        sender.sendMessage(color("&8/sayrexengine release <player> &7- снять печать/связку"));
        sender.sendMessage(color("&8/sayrexengine status [player] &7- статус игрока"));
    }

    /**
     * Turns '&'-prefixed codes such as "&a" into Minecraft colour codes before sending.
     */
    private String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
