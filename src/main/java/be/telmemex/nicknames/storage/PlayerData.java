/*
 * Holds one player's nickname state, identified by UUID and account name: separate player and
 * staff nicks, a fake name, a modifier count, rule acceptance, last change time and a map of
 * per-buddy nicknames. Every constructor chains to the nine-argument one. The Player object is
 * optional and is looked up by name on demand. Which nick is read or written depends on whether
 * that Player has the STAFF node, so an unresolved player always uses playerNick.
 */
package be.telmemex.nicknames.storage;

import be.telmemex.nicknames.Nickname;
import be.telmemex.nicknames.common.Permissions;
import be.telmemex.nicknames.util.player.PlayerFinder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;

public class PlayerData {

	private final String playerName;
	private final UUID uuid;
	/**
	 * Null until a Player constructor sets it or getPlayer finds it. It is not part of the saved
	 * fields.
	 */
	private Player player;
	private int modifiersRemaining;
	private boolean acceptedRules;
	private long lastChanged; // Everything saves milliseconds
	private String playerNick;
	private String staffNick;
	private String fakeName;
	private Map<UUID, String> buddies;

	public PlayerData(Player player) {
		this(player.getName(), player.getUniqueId());
		this.player = player;
	}

	public PlayerData(String name, UUID uuid) {
		// A new record uses the name as player nick, staff nick and fake name, with 0 modifiers,
		// rules not accepted and lastChanged 0.
		this(name, uuid, name, 0, name, false, 0, new HashMap<UUID, String>());
	}

	public PlayerData(Player player, String nick, int modifiersRemaining, String staffNick, boolean acceptedRules, long lastChanged, Map<UUID, String> buddies) {
		this(player.getName(), player.getUniqueId(), nick, modifiersRemaining, staffNick, acceptedRules, lastChanged, buddies);
		this.player = player;
	}

	public PlayerData(String name, UUID uuid, String nick, int modifiersRemaining, String staffNick, boolean acceptedRules, long lastChanged, Map<UUID, String> buddies) {
		this(name, uuid, nick, modifiersRemaining, staffNick, acceptedRules, lastChanged, name, buddies);
	}

	public PlayerData(Player player, String nick, int modifiersRemaining, String staffNick, boolean acceptedRules, long lastChanged, String fakeName, Map<UUID, String> buddies) {
		this(player.getName(), player.getUniqueId(), nick, modifiersRemaining, staffNick, acceptedRules, lastChanged, fakeName, buddies);
		this.player = player;
	}

	public PlayerData(String name, UUID uuid, String nick, int modifiersRemaining, String staffNick, boolean acceptedRules, long lastChanged, String fakeName, Map<UUID, String> buddies) {
		this.playerName = name;
		this.uuid = uuid;
		this.modifiersRemaining = modifiersRemaining;
		this.playerNick = nick;
		this.staffNick = staffNick;
		this.acceptedRules = acceptedRules;
		this.lastChanged = lastChanged;
		this.fakeName = fakeName;
		this.buddies = buddies;

		// A missing stored fake name falls back to the account name.
		if (this.fakeName == null) {
			this.fakeName = this.playerName;
		}
	}

	public String getPlayerName() {
		return playerName;
	}

	public UUID getUuid() {
		return uuid;
	}

	@Nullable
	public Player getPlayer() {
		// Only a successful lookup is cached, so each call searches again while the player is
		// offline.
		if (player == null)
			player = PlayerFinder.getPlayer(playerName);
		return player;
	}

	public int getModifiersRemaining() {
		return modifiersRemaining;
	}

	public String getDisplayNick() {
		// Reads the STAFF node from the cached or looked-up Player; the overload below checks the
		// given player instead.
		if (Nickname.permissions.hasPermission(getPlayer(), Permissions.STAFF)) {
			return staffNick;
		}
		return playerNick;
	}

	public String getDisplayNick(Player player) {
		if (Nickname.permissions.hasPermission(player, Permissions.STAFF)) {
			return staffNick;
		}
		return playerNick;
	}

	public String getPlayerNick() {
		return playerNick;
	}

	public String getStaffNick() {
		return staffNick;
	}

	public String getFakeName() {
		return fakeName;
	}

	public boolean isAcceptedRules() {
		return acceptedRules;
	}

	public long getLastChanged() {
		return lastChanged;
	}

	/**
	 * Returns the field itself, so changes to the map go straight into this record.
	 */
	public Map<UUID, String> getBuddies() {
		return buddies;
	}

	@Nullable
	public String getBuddyNick(UUID uuid) {
		// Linear scan by UUID equality; returns null when no buddy entry exists.
		for (Map.Entry<UUID, String> entry : buddies.entrySet()) {
			if (entry.getKey().equals(uuid)) {
				return entry.getValue();
			}
		}
		return null;
	}

	public void setModifiersRemaining(int modifiersRemaining) {
		this.modifiersRemaining = modifiersRemaining;
	}

	public void setNick(String newNick) {

		// The target field follows the current STAFF permission, so the same call may write a
		// different nick after a rank change.
		if (Nickname.permissions.hasPermission(getPlayer(), Permissions.STAFF)) {
			staffNick = newNick;
		} else {
			playerNick = newNick;
		}
	}

	public void setPlayerNick(String playerNick) {
		this.playerNick = playerNick;
	}

	public void setStaffNick(String staffNick) {
		this.staffNick = staffNick;
	}

	public void setAcceptedRules(boolean acceptedRules) {
		this.acceptedRules = acceptedRules;
	}

	/**
	 * Milliseconds since the epoch, matching the unit noted on the field.
	 */
	public void updateLastChanged() {
		this.lastChanged = System.currentTimeMillis();
	}

	public void setFakeName(String newfakeName) {
		fakeName = newfakeName;
	}

	@Override
	public String toString() {
		// Leaves out buddies and the Player reference.
		return "PlayerData{" +
			"playerName='" + playerName + '\'' +
			", uuid=" + uuid +
			", modifiedsRemaining=" + modifiersRemaining +
			", acceptedRules=" + acceptedRules +
			", lastChanged=" + lastChanged +
			", playerNick='" + playerNick + '\'' +
			", staffNick='" + staffNick + '\'' +
			", fakeName='" + fakeName + '\'' +
			'}';
	}
}
