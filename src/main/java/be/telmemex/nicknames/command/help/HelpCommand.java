package be.telmemex.nicknames.command.help;

import be.telmemex.nicknames.chat3.ChatMessage;
import be.telmemex.nicknames.chat4.LocalizedMessenger;
import be.telmemex.nicknames.command2.CommandResult;
import be.telmemex.nicknames.command2.CommandResultType;
import be.telmemex.nicknames.command.annotation.Async;
import be.telmemex.nicknames.command.annotation.Command2;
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
        if (entries.size() == 0) {
            messenger.send(sender, new String[]{"&cYou do not have permission to use this command"});
            return;
        }
        messenger.send(sender, helpHeader);
        double p = 8;
        page -= 1;
        if (page < 0)
            page = 0;

        for (int i = (int)(page * p); i < (int)((page * p + p) < entries.size() ? page * p + p : entries.size()); i++) {
            entries.get(i).send(sender);
        }
        // A single leftover entry is shown directly instead of linking to a further page
        if (entries.size() - (int)(page * p + p) == 1) {
            entries.get(entries.size() - 1).send(sender);
        } else if ((int)(page * p + p) < entries.size()) {
            messenger.send(sender, new String[]{ChatColor.YELLOW + "/" + label + " help " + (page + 2)});
        }
    }

    public List<ChatMessage> findCommands(String label, CommandSender sender) {
        List<ChatMessage> entries = new ArrayList<>();
        for (Command2 command : commands.keySet()) {
            // Beta commands are only listed for the testers
            if (commands.get(command).isAnnotationPresent(Async.class) && commands.get(command).getAnnotation(Async.class).async()) {
                if (!sender.getName().equals("SampleTester") && !sender.getName().equals("SampleTesterAlt")) {
                    continue;
                }
            }
            if (label.equalsIgnoreCase(command.name()) && !command.hidden() && permissionChecker.hasPermission(sender, command.hint().label())) {
                if (sender instanceof Player || !ReflectionUtil.hasPlayerParameter(commands.get(command)))
                    entries.add(createEntry(sender, command));
            }
        }
        return entries;
    }

    public ChatMessage createEntry(CommandSender sender, Command2 command) {
        String name = command.name();

        String message = "";
        String description = "";
        description = messenger.getMessage("Commands." + command.usage() + ".Description");
        if (!command.permission().equals("~none")) {
            if (command.description().isEmpty()) {
                message += command.permission();
                for (String i : command.aliases()) {
                    message = message + " " + i;
                }
                message = message.replace("{", "<").replace("}", ">");

            } else {
                message += command.description();
            }
        }

        ChatMessage entry = new ChatMessage(ChatColor.AQUA + "/" + name + " " + ChatColor.GREEN + message);
        List<String> parts = new ArrayList<>();
        if (commands.get(command).isAnnotationPresent(Async.class) && commands.get(command).getAnnotation(Async.class).async())
            parts.add(ChatColor.BOLD + "" + ChatColor.UNDERLINE + ChatColor.RED + ">> Beta testing <<");
        if (description != null && !description.isEmpty()) {
            String[] descriptions = {description};
            for (String d : descriptions) {
                parts.add(ChatColor.YELLOW + d.replaceAll("[{}]", ""));
            }

        }
        if (sender.isOp()) {
            if (command.hint().options().length > 1) {
                parts.add(ChatColor.GOLD + "Permission: ");
                for (String s : command.hint().options()) {
                    parts.add(ChatColor.GOLD + "- " + ChatColor.YELLOW + s);
                }
            } else if (command.hint().options().length == 1) {
                parts.add(ChatColor.GOLD + "Permission: " + ChatColor.YELLOW + command.hint().options()[0]);
            } else {
                parts.add(ChatColor.GOLD + "Permission: " + ChatColor.YELLOW + command.hint().label());
            }
        }

        entry.setHoverText(parts);
        if (hasNoSubCommand(command.permission())) {
            entry.setSuggestCommand("/" + name + " ");
        } else {
            entry.setSuggestCommand("/" + name + " " + command.permission() + (command.aliases().length == 0 ? "" : " "));
        }
        return entry;
    }

    @Override
    public void sendEntry(CommandSender sender, Command2 command) {
        createEntry(sender, command).send(sender);
    }

    @Override
    protected void sendWithFormat(CommandResult commandResult, CommandSender target, Command2 command) {
        if (commandResult.result.equals(CommandResultType.JSON_MESSAGE)) {
            commandResult.jsonMessage.send(target);
        } else {
            super.sendWithFormat(commandResult, target, command);
        }
    }
}
