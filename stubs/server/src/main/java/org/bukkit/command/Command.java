// Stand-in for the Bukkit API (org.bukkit.command.Command): a named command with aliases, usage and permission.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public abstract class Command {
    private final String name;
    private String label;
    private List<String> aliases = new ArrayList<>();
    protected String description = "";
    protected String usageMessage;
    private String permission;
    private String permissionMessage;

    protected Command(String name) {
        this.name = name;
        this.label = name;
        this.usageMessage = "/" + name;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    // Default completion, as Bukkit's: names of online players starting with the last argument.
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> matches = new ArrayList<>();
        if (args.length == 0) return matches;
        String last = args[args.length - 1].toLowerCase();
        // Every matching online player is offered; Bukkit skips players a player sender cannot
        // see.
        for (Player player : sender.getServer().getOnlinePlayers()) {
            if (player.getName().toLowerCase().startsWith(last)) matches.add(player.getName());
        }
        matches.sort(String.CASE_INSENSITIVE_ORDER);
        return matches;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public Command setAliases(List<String> aliases) {
        this.aliases = new ArrayList<>(aliases);
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Command setDescription(String description) {
        this.description = description == null ? "" : description;
        return this;
    }

    public String getUsage() {
        return usageMessage;
    }

    public Command setUsage(String usage) {
        this.usageMessage = usage == null ? "" : usage;
        return this;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getPermissionMessage() {
        return permissionMessage;
    }

    public Command setPermissionMessage(String permissionMessage) {
        this.permissionMessage = permissionMessage;
        return this;
    }

    public boolean testPermissionSilent(CommandSender target) {
        // The whole string is one permission here; Bukkit splits it on ';' and passes if the
        // sender has any one of the parts.
        return permission == null || permission.isEmpty() || target.hasPermission(permission);
    }

    public boolean testPermission(CommandSender target) {
        if (testPermissionSilent(target)) return true;
        if (permissionMessage == null) {
            target.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform this command. "
                    + "Please contact the server administrators if you believe that this is in error.");
        } else if (!permissionMessage.isEmpty()) {
            for (String line : permissionMessage.replace("<permission>", permission).split("\n")) target.sendMessage(line);
        }
        return false;
    }

    @Override
    public String toString() {
        return getClass().getName() + '(' + name + ')';
    }
}
