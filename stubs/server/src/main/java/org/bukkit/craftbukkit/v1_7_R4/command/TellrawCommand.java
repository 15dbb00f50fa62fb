// Stand-in for the game's /tellraw command (1.7.10): sends a chat JSON message to a player; for ops and the console.
package org.bukkit.craftbukkit.v1_7_R4.command;

import java.util.Arrays;

import net.minecraft.server.v1_7_R4.ChatSerializer;
import net.minecraft.server.v1_7_R4.IChatBaseComponent;
import net.minecraft.server.v1_7_R4.PacketPlayOutChat;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class TellrawCommand extends Command {
    public TellrawCommand() {
        super("tellraw");
        setUsage("/tellraw <player> <raw json message>");
        setPermission("minecraft.command.tellraw");
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!testPermission(sender)) return true;
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: " + getUsage());
            return false;
        }
        // The target is found by exact name only; the game's /tellraw also accepts player
        // selectors such as @p.
        Player target = sender.getServer().getPlayerExact(args[0]);
        if (!(target instanceof CraftPlayer)) {
            sender.sendMessage(ChatColor.RED + "That player cannot be found");
            return false;
        }
        IChatBaseComponent component;
        try {
            component = ChatSerializer.a(String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
        } catch (RuntimeException ex) {
            Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
            sender.sendMessage(ChatColor.RED + "Invalid json: " + cause.getMessage());
            return false;
        }
        ((CraftPlayer) target).getHandle().playerConnection.sendPacket(new PacketPlayOutChat(component, true));
        return true;
    }
}
