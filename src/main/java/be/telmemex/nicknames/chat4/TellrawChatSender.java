/*
 * Last-resort sender: plain messages go out through sendMessage with '&' codes translated, while
 * JSON messages are sent by running the tellraw command as the console. isSupported always returns
 * true, which keeps it usable as the factory's final fallback.
 */
package be.telmemex.nicknames.chat4;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

class TellrawChatSender extends ChatSender {


	public TellrawChatSender(JavaPlugin plugin) {
		super(plugin);
	}

	public TellrawChatSender(JavaPlugin plugin, String language) {
		super(plugin, language);
	}

	@Override
	public void send(CommandSender sender, String... messages) {
		if (sender == null) return;

		for (String message : messages) {
			if (sender instanceof Player) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
			} else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
			}
		}
	}

	@Override
	public void send(Player player, String... jsonStrings) {
		if (player == null) return;

		for (String jsonString : jsonStrings) {
			// The command text is "tellraw", the player's name and the raw JSON, e.g. "tellraw
			// Alex [...]". It runs as the console, so the player needs no permission for tellraw.
			Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "tellraw " + player.getName() + " " + jsonString);
		}
	}

	@Override
	public boolean isSupported() {
		return true;
	}
}
