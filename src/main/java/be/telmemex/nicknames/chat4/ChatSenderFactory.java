package be.telmemex.nicknames.chat4;

import org.bukkit.plugin.java.JavaPlugin;

import be.telmemex.nicknames.chat2.PluginNames;

/**
 * Creates an instance of a subclass of {@link ChatSender}<br>
 * <br>
 * The types follow this hierarchy:<br>
 * <code>
 * .ChatSender<br>
 * ..Chat17Sender<br>
 * ...Chat18Sender<br>
 * ...CauldronChatSender<br>
 * ..RegularChatSender<br>
 * ..TellrawChatSender<br>
 * ..ProtocolLibChatSender<br>
 * </code>
 */
public class ChatSenderFactory {

	/**
	 * Create a {@link ChatSender} instance. It will check the server version and will try to use the {@code PacketPlayOutChat} packets if possible<br>
	 * Check version:<br>
	 * {@code 1.8.*} - {@code Chat18Sender}<br>
	 * {@code 1.7.*} - {@code Chat17Sender}<br>
	 * {@code 1.7.*} - {@code CauldronChatSender}<br>
	 * {@code 1.6.*} - {@code RegularChatSender}<br>
	 * If none of those work, it will fall back to {@code TellrawChatSender}
	 *
	 * @param plugin The plugin that shall use this sender
	 *
	 * @return A created instance
	 */
	public static ChatSender createSender(JavaPlugin plugin) {
		// ProtocolLib wins whenever it is enabled, whatever the server version, and its support is
		// not checked.
		if (plugin.getServer().getPluginManager().isPluginEnabled(PluginNames.PROTOCOL_LIB)) {
			plugin.getLogger().info("Using ProtocolLib to send chat messages");
			return new ProtocolLibChatSender(plugin);
		}
		// Each version-specific sender is used only if the version matches and isSupported()
		// returns true. Otherwise the next candidate is tried.
		if (isVersionMatch(plugin, new int[]{1, 8})) {
			ChatSender pm18 = new Chat18Sender(plugin);
			if (pm18.isSupported()) {
				plugin.getLogger().info("Using 1.8 custom packets to send chat messages");
				return pm18;
			}
		}
		// CauldronChatSender is tried only on a 1.7 server where Chat17Sender is unsupported.
		if (isVersionMatch(plugin, new int[]{1, 7})) {
			ChatSender pm17 = new Chat17Sender(plugin);
			if (pm17.isSupported()) {
				plugin.getLogger().info("Using 1.7 custom packets to send chat messages");
				return pm17;
			} else {
				ChatSender cauldron = new CauldronChatSender(plugin);
				if (cauldron.isSupported()) {
					plugin.getLogger().info("Using 1.7 custom packets to send chat messages for (k)cauldron");
					return cauldron;
				}
			}
		}
		if (isVersionMatch(plugin, new int[]{1, 6})) {
			ChatSender regularChat = new RegularChatSender(plugin);
			if (regularChat.isSupported()) {
				plugin.getLogger().info("Using 1.6 regular chat messages");
				return regularChat;
			}
		}

		// Always reached when nothing above applies, so this method never returns null.
		plugin.getLogger().info("Using /tellraw to send chat messages");
		return new TellrawChatSender(plugin);
	}

	/**
	 * @param plugin Plugin that will use the sender
	 *
	 * @return TellrawChatSender instance
	 */
	public static TellrawChatSender createTellrawSender(JavaPlugin plugin) {
		return new TellrawChatSender(plugin);
	}

	/**
	 * Create a {@link ChatSender} instance. It will check the server version and will try to use the {@code PacketPlayOutChat} packets if possible<br>
	 * Check version:<br>
	 * {@code 1.8.*} - {@code Chat18Sender}<br>
	 * {@code 1.7.*} - {@code Chat17Sender}<br>
	 * {@code 1.7.*} - {@code CauldronChatSender}<br>
	 * {@code 1.6.*} - {@code RegularChatSender}<br>
	 * If none of those work, it will fall back to {@code TellrawChatSender}
	 *
	 * @param plugin   The plugin that shall use this sender
	 * @param language The default language
	 *
	 * @return A created instance
	 */
	public static ChatSender createSender(JavaPlugin plugin, String language) {
		// Same selection order as createSender(JavaPlugin), with the language passed on to each
		// sender.
		if (plugin.getServer().getPluginManager().isPluginEnabled(PluginNames.PROTOCOL_LIB)) {
			plugin.getLogger().info("Using ProtocolLib to send chat messages");
			return new ProtocolLibChatSender(plugin, language);
		}
		if (isVersionMatch(plugin, new int[]{1, 8})) {
			ChatSender pm18 = new Chat18Sender(plugin, language);
			if (pm18.isSupported()) {
				plugin.getLogger().info("Using 1.8 custom packets to send chat messages");
				return pm18;
			}
		}
		if (isVersionMatch(plugin, new int[]{1, 7})) {
			ChatSender pm17 = new Chat17Sender(plugin, language);
			if (pm17.isSupported()) {
				plugin.getLogger().info("Using 1.7 custom packets to send chat messages");
				return pm17;
			} else {
				ChatSender cauldron = new CauldronChatSender(plugin, language);
				if (cauldron.isSupported()) {
					plugin.getLogger().info("Using 1.7 custom packets to send chat messages for (k)cauldron");
					return cauldron;
				}
			}
		}
		if (isVersionMatch(plugin, new int[]{1, 6})) {
			ChatSender regularChat = new RegularChatSender(plugin, language);
			if (regularChat.isSupported()) {
				plugin.getLogger().info("Using 1.6 regular chat messages");
				return regularChat;
			}
		}

		plugin.getLogger().info("Using /tellraw to send chat messages");
		return new TellrawChatSender(plugin, language);
	}

	/**
	 * Check if the server matched a specific version. This method only checks the first parts
	 *
	 * @param plugin      Plugin whose server will be checked
	 * @param minVersions Versions you wish to check<br>
	 *                    For example, you wish to check if {@code v1_6_R2} matches. Then use
	 *                    <code>
	 *                    isVersionMatch(plugin, new int[]{1, 6});
	 *                    </code>
	 *
	 * @return True if the server version matches with the given versions
	 */
	protected static boolean isVersionMatch(JavaPlugin plugin, int[] minVersions) {
		// Compares only the leading parts, up to the shorter of the two arrays. For example, "...
		// (MC: 1.8.8)" gives "1.8.8" and {1, 8, 8}, so {1, 8} matches and {1, 7} does not.
		try {
			// Takes everything after "MC: " and removes ")". Any part that is not a number makes
			// parseInt throw, and the method returns false.
			String version = plugin.getServer().getVersion().substring(plugin.getServer().getVersion().indexOf("MC: ") + 4).replace(")", "");
			String[] parts = version.split("\\.");
			int[] serverVersions = new int[parts.length];
			for (int i = 0; i < serverVersions.length; i++) {
				serverVersions[i] = Integer.parseInt(parts[i]);
			}
			for (int i = 0; i < (minVersions.length < serverVersions.length ? minVersions.length : serverVersions.length); i++) {
				if (minVersions[i] != serverVersions[i]) return false;
			}
			return true;
		} catch (Exception ignored) {
		}
		return false;
	}
}
