// Stand-in for the Bukkit API (org.bukkit.command.SimpleCommandMap): commands by label, dispatch and tab completion.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class SimpleCommandMap {
    private final Map<String, Command> knownCommands = new LinkedHashMap<>();

    // Registers the commands a plugin declares under "commands:" in its plugin.yml.
    public List<PluginCommand> registerFromDescription(Plugin plugin) {
        List<PluginCommand> registered = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
            if (entry.getKey().contains(":")) continue;
            Map<String, Object> data = entry.getValue() == null ? Map.of() : entry.getValue();
            PluginCommand command = new PluginCommand(entry.getKey(), plugin);
            if (data.get("description") != null) command.setDescription(data.get("description").toString());
            if (data.get("usage") != null) command.setUsage(data.get("usage").toString());
            if (data.get("permission") != null) command.setPermission(data.get("permission").toString());
            if (data.get("permission-message") != null) command.setPermissionMessage(data.get("permission-message").toString());
            Object aliases = data.get("aliases");
            List<String> aliasList = new ArrayList<>();
            if (aliases instanceof List) {
                for (Object alias : (List<?>) aliases) aliasList.add(alias.toString());
            } else if (aliases != null) {
                aliasList.add(aliases.toString());
            }
            command.setAliases(aliasList);
            register(plugin.getDescription().getName(), command);
            registered.add(command);
        }
        return registered;
    }

    public void register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase().trim();
        // Plain names and aliases stay with whichever command claimed them first; Bukkit lets a
        // main name displace an earlier alias, drops lost aliases and relabels the loser
        // prefix:name.
        knownCommands.putIfAbsent(command.getName().toLowerCase(), command);
        knownCommands.put(prefix + ":" + command.getName().toLowerCase(), command);
        for (String alias : command.getAliases()) {
            knownCommands.putIfAbsent(alias.toLowerCase(), command);
            knownCommands.put(prefix + ":" + alias.toLowerCase(), command);
        }
    }

    public Command getCommand(String label) {
        return knownCommands.get(label.toLowerCase());
    }

    public void clearCommands() {
        knownCommands.clear();
    }

    // Runs "label arg1 arg2"; false when no such command.
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        if (parts.length == 0) return false;
        Command target = getCommand(parts[0]);
        if (target == null) return false;
        // The label reaches execute as typed; Bukkit lowercases it first and wraps any
        // non-CommandException in a CommandException.
        target.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    // Completes "label arg1 ar": command labels while there is no space, else the command's completions.
    public List<String> tabComplete(CommandSender sender, String cmdLine) {
        int spaceIndex = cmdLine.indexOf(' ');
        if (spaceIndex == -1) {
            List<String> completions = new ArrayList<>();
            String prefix = cmdLine.toLowerCase();
            for (Map.Entry<String, Command> entry : knownCommands.entrySet()) {
                if (entry.getKey().startsWith(prefix) && entry.getValue().testPermissionSilent(sender)) {
                    // Labels come back bare; Bukkit puts "/" before each when the sender is a
                    // player.
                    completions.add(entry.getKey());
                }
            }
            completions.sort(String.CASE_INSENSITIVE_ORDER);
            return completions;
        }
        String label = cmdLine.substring(0, spaceIndex);
        Command target = getCommand(label);
        if (target == null || !target.testPermissionSilent(sender)) return null;
        String[] args = cmdLine.substring(spaceIndex + 1).split(" ", -1);
        return target.tabComplete(sender, label, args);
    }
}
