package be.telmemex.nicknames.chat4;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Base class of the chat senders created by {@link ChatSenderFactory}
 */
public abstract class ChatSender extends LocalizedMessenger {
	/**
	 * Adds no behaviour; it is the common type the factory returns.
	 */
	public ChatSender(JavaPlugin plugin) {
		super(plugin);
	}

	public ChatSender(JavaPlugin plugin, String lang) {
		super(plugin, lang);
	}
}
