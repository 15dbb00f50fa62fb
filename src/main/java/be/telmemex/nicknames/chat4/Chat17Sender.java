/*
 * Sends chat as JSON packets through the server's internal classes, reached by reflection through
 * ReflectionUtils.getNmsClass. send(CommandSender) turns each &-coded string into JSON via
 * ChatMessage for players and into colored plain text for everyone else. send(Player) forwards
 * ready-made JSON unchanged. Both paths end in sendJsonPacket, which parses the JSON into a
 * component, wraps it in a chat packet, then fetches the player's handle and connection and sends
 * the packet. Subclasses override isSupported and sendJsonPacket to fit other internal layouts.
 */
package be.telmemex.nicknames.chat4;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import be.telmemex.nicknames.chat3.ChatMessage;

class Chat17Sender extends ChatSender {
	public Chat17Sender(JavaPlugin plugin) {
		super(plugin);
	}

	public Chat17Sender(JavaPlugin plugin, String language) {
		super(plugin, language);
	}

	@Override
	public void send(CommandSender sender, String... messages) {
		// A null sender makes the call do nothing.
		if (sender == null) return;

		for (String message : messages) {
			if (sender instanceof Player) {
				// Each string is converted and sent on its own, so three messages produce three
				// packets.
				sendJsonPacket(new ChatMessage(message).toJsonString(), (Player) sender);
			} else {
				// Console and other non-player senders get the '&' codes translated into color
				// codes.
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
			}
		}
	}

	@Override
	public void send(Player player, String... jsonStrings) {
		if (player == null) return;

		for (String jsonString : jsonStrings) {
			sendJsonPacket(jsonString, player);
		}
	}

	@Override
	public boolean isSupported() {
		try {
			Class<?> serializerClass = ReflectionUtils.getNmsClass("ChatSerializer");

			// getMethod only proves that the method exists; it is not called here.
			serializerClass.getMethod("a", String.class);
			ReflectionUtils.getNmsClass("PacketPlayOutChat").getConstructor(ReflectionUtils.getNmsClass("IChatBaseComponent"), boolean.class);
		} catch (Exception ex) {
			// Failure is silent here; the factory then tries CauldronChatSender.
			return false;
		}
		return true;
	}

	/**
	 * All classes and members are looked up again for every message; nothing is cached between
	 * calls.
	 */
	protected void sendJsonPacket(String json, Player receiver) {
		try {
			final Class<?> chatComponentClass = ReflectionUtils.getNmsClass("IChatBaseComponent");
			final Class<?> chatSerializerClass = ReflectionUtils.getNmsClass("ChatSerializer");
			Method m = chatSerializerClass.getMethod("a", String.class);
			Object chatComponent = m.invoke(null, json);
			Object json2Packet = ReflectionUtils.getNmsClass("PacketPlayOutChat").getConstructor(chatComponentClass, boolean.class)
											.newInstance(chatComponent, true);
			Object entityPlayer = receiver.getClass().getDeclaredMethod("getHandle").invoke(receiver);
			Object pConnection = entityPlayer.getClass().getDeclaredField("playerConnection").get(entityPlayer);
			pConnection.getClass().getDeclaredMethod("sendPacket", ReflectionUtils.getNmsClass("Packet")).invoke(pConnection, json2Packet);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
