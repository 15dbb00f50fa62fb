/*
 * Keeps loaded PlayerData records in a list in front of a NicknameStorage: each lookup scans the
 * list first, then asks the store and caches what it finds. getOrLoad matches by UUID, while
 * getByName, addToCache and removeByName match the account name case-insensitively. flush writes
 * every cached record and then disconnects the store.
 */
package be.telmemex.nicknames.storage;

import java.util.ArrayList;
import java.util.UUID;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;

public class PlayerDataCache {

	private NicknameStorage store;
	private ArrayList<PlayerData> players;

	public PlayerDataCache(NicknameStorage store) {
		this.store = store;
		players = new ArrayList<>();
	}

	public void flush() {
		saveAll();
		store.disconnect();
	}

	public void refreshByName(String playername) {
		PlayerData pd = getByName(playername);
		if (pd == null)
			return;

		// The fresh record only tests whether the player can be found. If not, the entry is
		// dropped from the cache, and the cached data is saved either way.
		PlayerData fresh = new PlayerData(pd.getPlayerName(), pd.getUuid());
		if (fresh.getPlayer() == null) {
			removeByName(pd.getPlayerName());
		}

		store.save(pd);
	}

	public PlayerData getOrLoad(Player player) {
		for (PlayerData data : players) {
			if (data.getUuid().equals(player.getUniqueId()))
				return data;
		}

		PlayerData data = store.findByPlayer(player);
		if (data == null) {
			// A player unknown to the store gets a default record, which is cached but not stored
			// until saveData or saveAll.
			data = new PlayerData(player);
		}
		addToCache(data);
		return data;
	}

	@Nullable
	public PlayerData getOrLoad(String playername, UUID uuid) {
		for (PlayerData data : players) {
			if (data.getUuid().equals(uuid))
				return data;
		}

		PlayerData data = store.findByNameAndUuid(playername, uuid);
		if (data != null)
			addToCache(data);
		return data;
	}

	@Nullable
	public PlayerData getByName(String playername) {
		for (PlayerData data : players) {
			if (data.getPlayerName().equalsIgnoreCase(playername))
				return data;
		}

		PlayerData data = store.findByLastname(playername);
		if (data != null)
			addToCache(data);
		return data;
	}

	public boolean isNameAvailable(String playername, String newName) {
		return store.isNameAvailable(playername, newName);
	}

	public void addToCache(PlayerData data) {
		boolean found = false;
		for (PlayerData playerData : players) {
			// A record whose name is already listed, ignoring case, is not added again.
			if (playerData.getPlayerName().equalsIgnoreCase(data.getPlayerName())) {
				found = true;
			}
		}
		if (!found)
			players.add(data);
	}

	public void removeByName(String name) {
		for (int i = 0; i < players.size(); i++) {
			if (players.get(i).getPlayerName().equalsIgnoreCase(name)) {
				players.remove(i);
				return;
			}
		}
	}

	public void clearCache() {
		players.clear();
	}

	public void saveAll() {
		for (PlayerData player : players) {
			saveData(player);
		}
	}

	public void saveData(PlayerData data) {
		store.save(data);
	}

	public ArrayList<PlayerData> getPlayers() {
		return players;
	}
}
