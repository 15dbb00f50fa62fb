/*
 * Persists PlayerData in one YAML file, with each player under a top-level key equal to their
 * UUID. Each entry has fields for last name, modifiers, nicks, rule acceptance, last change time,
 * fake name and buddies. save only updates the in-memory configuration and writes the file after
 * five minutes have passed since the last write; disconnect forces the write. The find methods
 * rebuild records from those keys with an empty buddy map.
 */
package be.telmemex.nicknames.storage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class YamlDataStore implements NicknameStorage {

	private FileConfiguration config;
	private File file;
	private long lastSave;

	public YamlDataStore(File file) {
		this.file = file;
		// A failure to create the file is only printed, and loading continues with whatever
		// loadConfiguration returns.
		try {
			if (!file.exists())
				file.createNewFile();

		} catch (IOException e) {
			e.printStackTrace();
		}
		this.config = YamlConfiguration.loadConfiguration(file);
		// Starting the timer now means saves in the first five minutes stay in memory only.
		lastSave = System.currentTimeMillis();
	}

	@Override
	public void save(PlayerData data) {
		config.set(data.getUuid().toString() + ".lastname", data.getPlayerName());
		config.set(data.getUuid().toString() + ".modifiers", data.getModifiersRemaining());
		config.set(data.getUuid().toString() + ".nick", data.getPlayerNick());
		config.set(data.getUuid().toString() + ".staffnick", data.getStaffNick());
		config.set(data.getUuid().toString() + ".accepted_the_rules", data.isAcceptedRules());
		config.set(data.getUuid().toString() + ".lastChanged", data.getLastChanged());
		config.set(data.getUuid().toString() + ".fakeName", data.getFakeName());

		for (Map.Entry<UUID, String> buddy : data.getBuddies().entrySet()) {
			config.set(data.getUuid().toString() + ".buddies." + buddy.getKey().toString(), buddy.getValue());
		}

		// With lastSave at 0, a save at 4 minutes only updates memory, while one at 5 minutes and
		// 1 ms also writes the file and restarts the timer.
		if (System.currentTimeMillis() > lastSave + 5 * 60 * 1000) { // 5 min
			lastSave = System.currentTimeMillis();
			saveToFile();
		}
	}

	@Nullable
	@Override
	public PlayerData findByLastname(String name) {
		for (String key : config.getKeys(false)) {
			String lastname = config.getString(key + ".lastname");
			// Matches the stored last name case-insensitively and returns the first key found.
			// Absent fields read as null, 0 or false.
			if (lastname != null && lastname.equalsIgnoreCase(name)) {
				//TODO get buddies
				return new PlayerData(name, UUID.fromString(key), config.getString(key + ".nick"), config.getInt(key + ".modifiers"),
					config.getString(key + ".staffnick"), config.getBoolean(key + ".accepted_the_rules"), config.getLong(key + ".lastChanged"),
					config.getString(key + ".fakeName"), new HashMap<UUID, String>());
			}
		}
		return null;
	}

	@Nullable
	@Override
	public PlayerData findByNameAndUuid(String name, UUID uuid) {
		// A UUID with no section means this player has no saved entry.
		if (config.get(uuid.toString()) == null)
			return null;

		//TODO get buddies
		return new PlayerData(name, uuid, config.getString(uuid.toString() + ".nick"), config.getInt(uuid.toString() + ".modifiers"),
			config.getString(uuid.toString() + ".staffnick"), config.getBoolean(uuid.toString() + ".accepted_the_rules"), config.getLong(uuid.toString() + ".lastChanged"),
			config.getString(uuid.toString() + ".fakeName"), new HashMap<UUID, String>());
	}

	@Nullable
	@Override
	public PlayerData findByPlayer(Player player) {
		if (config.get(player.getUniqueId().toString()) == null)
			return null;

		//TODO get buddies
		return new PlayerData(player, config.getString(player.getUniqueId().toString() + ".nick"), config.getInt(player.getUniqueId().toString() + ".modifiers"),
			config.getString(player.getUniqueId().toString() + ".staffnick"), config.getBoolean(player.getUniqueId().toString() + ".accepted_the_rules"),
			config.getLong(player.getUniqueId().toString() + ".lastChanged"), config.getString(player.getUniqueId().toString() + ".fakeName"), new HashMap<UUID, String>());

	}

	@Override
	public boolean isNameAvailable(String playername, String newNick) {
		// A name counts as taken when another entry's last name equals newNick. It is also taken
		// when a fake name equals newNick on an entry whose last name differs from playername.
		// Both comparisons are case-sensitive.
		for (String key : config.getKeys(false)) {
			String name = config.getString(key + ".lastname");
			if (name != null && name.equals(newNick) && !name.equals(playername)) {
				return false;
			}
			String fakeName = config.getString(key + ".fakeName");
			if (fakeName != null && fakeName.equals(newNick) && !playername.equals(name)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void disconnect() {
		saveToFile();
	}

	private void saveToFile() {
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
