/*
 * Contract for a command handler. It takes raw Bukkit command calls and tab completion, accepts
 * classes to register, aliases one command name to another, and sends help pages or single help
 * entries to a sender.
 */
package be.telmemex.nicknames.command.help;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

import be.telmemex.nicknames.command.annotation.SubCommand;

public interface CommandHandler {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);

    void registerClass(final Class clazz);

    void addAlias(String newCommand, String oldCommand);

    void showHelpPage(String label, CommandSender sender, int page);

    void sendEntry(CommandSender sender, SubCommand command);

    void dispatch(String name, String command, CommandSender sender, String[] args);

    List<String> onTabComplete(CommandSender sender, org.bukkit.command.Command command, String alias, String[] args);
}
