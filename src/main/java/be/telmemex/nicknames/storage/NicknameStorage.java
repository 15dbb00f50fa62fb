/*
 * Contract for storing player nickname data: save, three lookups that may return null, a check
 * that a name is free, and disconnect.
 */
package be.telmemex.nicknames.storage;

import java.util.UUID;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;

public interface NicknameStorage {

    void save(PlayerData playerData);

    @Nullable
    PlayerData findByLastname(String username);

    @Nullable
    PlayerData findByNameAndUuid(String username, UUID uuid);

    @Nullable
    PlayerData findByPlayer(Player player);

    boolean isNameAvailable(String playerLastName, String displayName);

    void disconnect();
}
