package be.telmemex.nicknames.chat4;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import be.telmemex.nicknames.chat3.ChatMessage;

/**
 * Base for all senders. It loads every language file into memory when constructed and resolves
 * message keys through them.
 */
@Deprecated
public abstract class LocalizedMessenger {
	public static final String noPlayerMessage = "&cThis command can only be used by players";
	public static final String noPermissionMessage = "&cYou do not have permission to use this command";
	public static final String noSignPermissionMessage = "&cYou do not have permission to use this sign";

	protected List<String> debugTargets = new ArrayList<>();

	protected Map<String, YamlConfiguration> languages = new HashMap<>();
	protected YamlConfiguration currentLanguage;

	public LocalizedMessenger(JavaPlugin plugin) {
		// Registers this instance with ChatMessage before the language files are loaded.
		ChatMessage.setMessenger(this);
		List<String> languageFiles = listLanguageFiles("lang");
		for (String file : languageFiles) {
			File langFile = new File(plugin.getDataFolder(), "lang/" + file);

			// A file missing from the data folder is copied from the jar. An existing file is
			// never overwritten.
			if (!langFile.exists()) plugin.saveResource("lang/" + file, false);
			if (langFile.exists()) {
				YamlConfiguration fileLang = YamlConfiguration.loadConfiguration(langFile);
				YamlConfiguration jarLang = YamlConfiguration.loadConfiguration(TellrawChatSender.class.getResourceAsStream("/lang/" + file));
				// Keys present in the jar copy but absent from the file are added. Values already
				// in the file are kept, so edits made by server owners survive.
				for (String key : jarLang.getKeys(true)) {
					if (!fileLang.contains(key)) fileLang.set(key, jarLang.get(key));
				}
				try {
					fileLang.save(langFile);
				} catch (IOException e) {
					plugin.getLogger().info("Could not save the language file: " + langFile.getAbsolutePath());
					e.printStackTrace();
				}
			}
		}

		// Loads every file in the data folder's lang directory, including ones not shipped in the
		// jar.
		File[] files = new File(plugin.getDataFolder(), "/lang").listFiles();
		if (files != null) {
			for (File langFile : files) {
				YamlConfiguration language = YamlConfiguration.loadConfiguration(langFile);

				// The map key is the file name with ".yml" removed. For example, "en.yml" is
				// stored as "en".
				languages.put(langFile.getName().replace(".yml", ""), language);
			}
		}
	}

	/**
	 * With an unknown language, currentLanguage stays null. Default-language lookups then throw
	 * IllegalArgumentException.
	 */
	public LocalizedMessenger(JavaPlugin plugin, String lang) {
		this(plugin);
		setLanguage(lang);
	}

	/**
	 * List available language files
	 *
	 * @param dir Directory
	 *
	 * @return List of files in the specified directory
	 */
	private List<String> listLanguageFiles(String dir) {
		// Returns entry names with the directory prefix removed. For example, "lang/en.yml"
		// becomes "en.yml". An I/O error is printed and yields only the entries read so far.
		List<String> result = new ArrayList<>();

		CodeSource src = TellrawChatSender.class.getProtectionDomain().getCodeSource();
		if (src != null) {
			URL jar = src.getLocation();
			try (ZipInputStream zip = new ZipInputStream(jar.openStream())) {
				ZipEntry ze;

				while ((ze = zip.getNextEntry()) != null) {
					String entryName = ze.getName();
					if (entryName.startsWith(dir) && !ze.isDirectory())
						result.add(entryName.replace((dir.endsWith("/") ? dir : dir + "/"), ""));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Send messages
	 *
	 * @param receiver Who will receive the message
	 * @param message  Message to send
	 */
	public abstract void send(CommandSender receiver, String... message);

	/**
	 * Send json messages
	 *
	 * @param receiver   Who will receive the message
	 * @param jsonString Message to send
	 */
	public abstract void send(Player receiver, String... jsonString);

	/**
	 * Checks if this messenger is supported. This is helpful to create a fall-back messenger
	 *
	 * @return True if supported
	 */
	public abstract boolean isSupported();

	/**
	 * Send the plugin's name, with its authors and version as hover text
	 *
	 * @param sender Who will receive the plugin info
	 */
	public void sendPluginInfo(CommandSender sender, JavaPlugin plugin) {
		// Builds "=======> name <=======" with two hover lines: authors and version.
		ChatMessage message = new ChatMessage("&b&l=======> ");
		message.appendText("&2&l" + plugin.getName());
		{
			String hoverText = "&6Made by: &e";
			String hoverText2 = "&6Version: &e" + plugin.getDescription().getVersion();
			if (plugin.getDescription().getAuthors() != null && !plugin.getDescription().getAuthors().isEmpty()) {
				// Authors are joined with ", " and no trailing separator. For example, [A, B]
				// becomes "A, B". With no authors, the line stays "Made by: ".
				for (int i = 0; i < plugin.getDescription().getAuthors().size(); i++) {
					hoverText += plugin.getDescription().getAuthors().get(i);
					if (!(i == plugin.getDescription().getAuthors().size() - 1)) hoverText += ", ";
				}
			}
			message.setHoverText(hoverText, hoverText2);
		}
		message.appendText("&b&l <=======");
		message.send(sender);
	}

	/**
	 * "CONSOLE" means the console. Any other id is looked up as a player name. Targets not found
	 * are skipped but stay in the list.
	 */
	public void sendDebug(String debugMessage) {
		String prefix = "&e[&a&lDebug&e] &3";

		for (String id : debugTargets) {
			CommandSender receiver;
			if (id.equals("CONSOLE")) {
				receiver = Bukkit.getServer().getConsoleSender();
			} else {
				receiver = Bukkit.getPlayer(id);
			}

			if (receiver != null) {
				// Every line gets the prefix. For example, "a\nb" is sent as prefix + "a\n" +
				// prefix + "b".
				send(receiver, prefix + debugMessage.replace("\n", "\n" + prefix));
			}
		}
	}

	/**
	 * Adds the id if absent and removes it if present, so this method never creates duplicates.
	 */
	public void toggleDebugTarget(String id) {
		if (debugTargets.contains(id)) {
			debugTargets.remove(id);
		} else {
			debugTargets.add(id);
		}
	}

	/**
	 * Set the default language
	 *
	 * @param lang Language file name, with or without the .yml extension
	 */
	public void setLanguage(String lang) {
		// Strips ".yml", so "en" and "en.yml" select the same language.
		currentLanguage = languages.get(lang.replace(".yml", ""));
	}

	/**
	 * Send a localized message in the default language
	 *
	 * @param receiver Who will receive the message
	 * @param key      Message key
	 *
	 * @throws IllegalArgumentException If there is no default language
	 */
	public void sendKey(CommandSender receiver, String key) throws IllegalArgumentException {
		send(receiver, getMessage(key));
	}

	/**
	 * Send a localized message
	 *
	 * @param receiver Who will receive the message
	 * @param key      Message key
	 * @param lang     Language to send message in
	 *
	 * @throws IllegalArgumentException If the language can not be found
	 */
	public void sendLocalizedKey(CommandSender receiver, String key, String lang) throws IllegalArgumentException {
		send(receiver, getLocalizedMessage(key, lang));
	}

	/**
	 * Get a message in the default language
	 *
	 * @param key Message key
	 *
	 * @return Message
	 *
	 * @throws IllegalArgumentException If there is no default language
	 */
	public String getMessage(String key) throws IllegalArgumentException {
		if (currentLanguage == null)
			throw new IllegalArgumentException("There is no default language. Please set a correct language in the config");
		return currentLanguage.getString(key);
	}

	/**
	 * Get a colored message in the default language
	 *
	 * @param key Message key
	 *
	 * @return Colored message
	 *
	 * @throws IllegalArgumentException If there is no default language
	 */
	public String getColoredMessage(String key) throws IllegalArgumentException {
		if (currentLanguage == null)
			throw new IllegalArgumentException("There is no default language. Please set a correct language in the config");
		return ChatColor.translateAlternateColorCodes('&', currentLanguage.getString(key));
	}

	/**
	 * Get a message list in the default language
	 *
	 * @param key Message list key
	 *
	 * @return Message list
	 *
	 * @throws IllegalArgumentException If there is no default language
	 */
	public List<String> getMessageList(String key) throws IllegalArgumentException {
		if (currentLanguage == null)
			throw new IllegalArgumentException("There is no default language. Please set a correct language in the config");
		return currentLanguage.getStringList(key);
	}

	/**
	 * Get a message in a language
	 *
	 * @param key  Message key
	 * @param lang Language to get the message from
	 *
	 * @return Message
	 *
	 * @throws IllegalArgumentException If the language can not be found
	 */
	public String getLocalizedMessage(String key, String lang) throws IllegalArgumentException {
		// Unlike setLanguage, lang must be given without ".yml".
		if (languages.get(lang) == null) throw new IllegalArgumentException("Can not find the language " + lang);
		return languages.get(lang).getString(key);
	}

	/**
	 * Get a message list in a language
	 *
	 * @param key  Message list key
	 * @param lang Language to get message list from
	 *
	 * @return Message list
	 *
	 * @throws IllegalArgumentException If the language can not be found
	 */
	public List<String> getLocalizedMessageList(String key, String lang) throws IllegalArgumentException {
		if (languages.get(lang) == null) throw new IllegalArgumentException("Can not find the language " + lang);
		return languages.get(lang).getStringList(key);
	}
}
