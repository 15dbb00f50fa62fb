/*
 * Sends chat through ProtocolLib's packet API instead of server internals. The factory picks this
 * class first whenever ProtocolLib is enabled, so isSupported does not check anything. For
 * players, send(CommandSender) converts each &-coded string to JSON and routes it through
 * send(Player). Each JSON string then becomes one CHAT packet in sendChatPacket.
 */
package be.telmemex.nicknames.chat4;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import be.telmemex.nicknames.chat3.ChatMessage;

class ProtocolLibChatSender extends ChatSender {


	public ProtocolLibChatSender(JavaPlugin plugin) {
		super(plugin);
	}

	public ProtocolLibChatSender(JavaPlugin plugin, String lang) {
		super(plugin, lang);
	}

	@Override
	public void send(CommandSender sender, String... messages) {
		if (sender instanceof Player) {
			for (String message : messages) {
				String json = new ChatMessage(message).toJsonString();
				send((Player) sender, json);
			}
		} else {
			for (String message : messages) {
				// Non-player senders get plain text with the '&' codes translated.
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
			}
		}
	}

	@Override
	public void send(Player receiver, String... jsonStrings) {
		for (String json : jsonStrings) {
			sendChatPacket(receiver, json);
		}
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	/**
	 * The JSON is wrapped with WrappedChatComponent.fromJson and written into the first
	 * chat-component slot of a server CHAT packet.
	 */
	private void sendChatPacket(Player player, String jsonMessage) {
		// Create the packet.
		PacketContainer chat = new PacketContainer(PacketType.Play.Server.CHAT);
		// Setup the packet.
		chat.getChatComponents().write(0, WrappedChatComponent.fromJson(jsonMessage));

		try {
			// Send the packet.
			ProtocolLibrary.getProtocolManager().sendServerPacket(player, chat);
		} catch (InvocationTargetException e) {
			// Unlike the reflective senders, a send failure is rethrown as an unchecked
			// IllegalStateException. It therefore reaches the caller and stops the remaining
			// messages in the loop.
			throw new IllegalStateException("Unable to send packet " + chat, e);
		}
	}
}
