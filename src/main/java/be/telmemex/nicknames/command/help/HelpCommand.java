/*
 * Builds paged, clickable help listings for registered subcommands. findCommands filters the
 * inherited commands map by label, hidden flag, permission, sender type and a beta flag.
 * createEntry turns each kept subcommand into a ChatMessage with hover text and a suggested
 * command. showHelpPage prints eight entries per page after the inherited helpHeader.
 */
package be.telmemex.nicknames.command.help;

import be.telmemex.nicknames.chat3.ChatMessage;
import be.telmemex.nicknames.chat4.LocalizedMessenger;
import be.telmemex.nicknames.command2.CommandResult;
import be.telmemex.nicknames.command2.CommandResultType;
import be.telmemex.nicknames.command.annotation.Async;
import be.telmemex.nicknames.command.annotation.SubCommand;
import be.telmemex.nicknames.lib.config.CommandConfig;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class HelpCommand extends AbstractCommand implements CommandHandler, CommandExecutor, TabCompleter {


    public HelpCommand(final JavaPlugin plugin, final LocalizedMessenger messenger) {
        super(plugin, messenger);
    }

    public HelpCommand(final JavaPlugin plugin, final LocalizedMessenger messenger, final CommandConfig commandConfig) {
        super(plugin, messenger, commandConfig);
    }

    @Override
    public void showHelpPage(String label, CommandSender sender, int page) {
        List<ChatMessage> entries = findCommands(label, sender);
        // An empty list, whether from missing permissions or from a label with no subcommands,
        // produces the permission message.
        if (entries.size() == 0) {
            messenger.send(sender, new String[]{"&cYou do not have permission to use this command"});
            return;
        }
        messenger.send(sender, helpHeader);
        int perPage = 8;
        // The caller's page is 1-based; anything below 1 clamps to the first page.
        page -= 1;
        if (page < 0)
            page = 0;

        // The upper bound is min(page*8+8, size): with 19 entries and page 2, indices 8 through 15
        // are sent.
        for (int i = page * perPage; i < (page * perPage + perPage < entries.size() ? page * perPage + perPage : entries.size()); i++) {
            entries.get(i).send(sender);
        }
        // A single leftover entry is shown directly instead of linking to a further page
        if (entries.size() - (page * perPage + perPage) == 1) {
            entries.get(entries.size() - 1).send(sender);
        } else if (page * perPage + perPage < entries.size()) {
            messenger.send(sender, new String[]{ChatColor.YELLOW + "/" + label + " help " + (page + 2)});
        }
    }

    public List<ChatMessage> findCommands(String label, CommandSender sender) {
        List<ChatMessage> entries = new ArrayList<>();
        for (SubCommand command : commands.keySet()) {
            // Beta commands are only listed for the testers
            if (commands.get(command).isAnnotationPresent(Async.class) && commands.get(command).getAnnotation(Async.class).async()) {
                // The name check is exact and case-sensitive.
                if (!sender.getName().equals("SampleTester") && !sender.getName().equals("SampleTesterAlt")) {
                    continue;
                }
            }
            // Labels match ignoring case, and permission is checked only against hint().node().
            if (label.equalsIgnoreCase(command.command()) && !command.hidden() && permissionChecker.hasPermission(sender, command.hint().node())) {
                // Non-player senders do not see subcommands whose method takes a Player as its
                // first parameter.
                if (sender instanceof Player || !ReflectionUtil.hasPlayerParameter(commands.get(command)))
                    entries.add(createEntry(sender, command));
            }
        }
        return entries;
    }

    public ChatMessage createEntry(CommandSender sender, SubCommand command) {
        String label = command.command();

        String message = "";
        // The usage value builds the message key, e.g. "Commands.<usage>.Description"; the result
        // may be null and is checked before use.
        String description = messenger.getMessage("Commands." + command.usage() + ".Description");
        // "~none" marks a subcommand without a name, so the line shows just "/label ".
        if (!command.name().equals("~none")) {
            if (command.description().isEmpty()) {
                message += command.name();
                for (String i : command.arguments()) {
                    message = message + " " + i;
                }
                // Name "set" with arguments "{player}" and "{nick}" becomes "set <player> <nick>".
                message = message.replace("{", "<").replace("}", ">");

            } else {
                message += command.description();
            }
        }

        ChatMessage entry = new ChatMessage(ChatColor.AQUA + "/" + label + " " + ChatColor.GREEN + message);
        List<String> parts = new ArrayList<>();
        if (commands.get(command).isAnnotationPresent(Async.class) && commands.get(command).getAnnotation(Async.class).async())
            parts.add(ChatColor.BOLD + "" + ChatColor.UNDERLINE + ChatColor.RED + ">> Beta testing <<");
        if (description != null && !description.isEmpty()) {
            parts.add(ChatColor.YELLOW + description.replaceAll("[{}]", ""));
        }
        // Operators also see permission nodes: several are listed one per line, one is shown
        // inline, and an empty nodes array falls back to hint().node().
        if (sender.isOp()) {
            if (command.hint().nodes().length > 1) {
                parts.add(ChatColor.GOLD + "Permission: ");
                for (String s : command.hint().nodes()) {
                    parts.add(ChatColor.GOLD + "- " + ChatColor.YELLOW + s);
                }
            } else if (command.hint().nodes().length == 1) {
                parts.add(ChatColor.GOLD + "Permission: " + ChatColor.YELLOW + command.hint().nodes()[0]);
            } else {
                parts.add(ChatColor.GOLD + "Permission: " + ChatColor.YELLOW + command.hint().node());
            }
        }

        entry.setHoverText(parts);
        // The suggested text ends with a space after the subcommand name only when arguments are
        // expected.
        if (hasNoSubCommand(command.name())) {
            entry.setSuggestCommand("/" + label + " ");
        } else {
            entry.setSuggestCommand("/" + label + " " + command.name() + (command.arguments().length == 0 ? "" : " "));
        }
        return entry;
    }

    @Override
    public void sendEntry(CommandSender sender, SubCommand command) {
        createEntry(sender, command).send(sender);
    }

    @Override
    protected void sendWithFormat(CommandResult commandResult, CommandSender target, SubCommand command) {
        if (commandResult.result.equals(CommandResultType.JSON_MESSAGE)) {
            commandResult.jsonMessage.send(target);
        } else {
            super.sendWithFormat(commandResult, target, command);
        }
    }
}
