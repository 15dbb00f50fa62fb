package be.telmemex.nicknames.command.help;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

import be.telmemex.nicknames.command.annotation.Command2;

public interface CommandHandler {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);

    void registerClass(final Class clazz);

    void addAlias(String newCommand, String oldCommand);

    void showHelpPage(String label, CommandSender sender, int page);

    void sendEntry(CommandSender sender, Command2 command);

    void dispatch(String permission, String methodName, CommandSender sender, String[] args);

    List<String> onTabComplete(CommandSender sender, org.bukkit.command.Command command, String args, String[] strings);
}
