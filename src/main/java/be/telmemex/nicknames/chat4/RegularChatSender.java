/*
 * Sends only plain colored text. JSON input is parsed back into a ChatMessage and flattened with
 * toLegacyText before it goes out through sendMessage. The factory uses it on 1.6 servers, and
 * isSupported always returns true.
 */
package be.telmemex.nicknames.chat4;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import be.telmemex.nicknames.chat3.ChatMessage;

class RegularChatSender extends ChatSender {

	/**
	 * A single parser instance is shared by every call on this sender.
	 */
	JSONParser parser = new JSONParser();

	public RegularChatSender(JavaPlugin plugin) {
		super(plugin);
	}

	public RegularChatSender(JavaPlugin plugin, String language) {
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
			try {
				// The top-level JSON must be an array. A JSON object parses but fails the cast
				// with a ClassCastException, which is not caught here.
				JSONArray json = (JSONArray) parser.parse(jsonString);
				ChatMessage message = new ChatMessage(json);
				// Casting to CommandSender selects the other overload, so this method does not
				// call itself.
				send((CommandSender) player, message.toLegacyText());
			} catch (ParseException e) {
				// A malformed string is printed and skipped, and the strings after it are still
				// sent.
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isSupported() {
		return true;
	}
}
