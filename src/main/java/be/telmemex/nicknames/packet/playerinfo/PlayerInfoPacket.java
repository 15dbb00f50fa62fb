package be.telmemex.nicknames.packet.playerinfo;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.entity.Player;

import be.telmemex.nicknames.util.player.PlayerFinder;
import be.telmemex.nicknames.nms.NmsPacket;
import be.telmemex.nicknames.profile.GameProfileWrapper;

/**
 * Packet PlayerInfo:
 * <p/>
 * Carries the player's GameProfile, which is read and replaced through this wrapper.
 * <p/>
 * The packet is built differently on 1.7 and 1.8 servers.
 */
public class PlayerInfoPacket extends NmsPacket {

	/**
	 * Stays null when neither version check passes or the legacy lookup throws. Every constructor
	 * and accessor then fails with NullPointerException.
	 */
	private static PlayerInfoFactory factory;

	static {
		try {
			if (PlayerFinder.isVersion(1, 8))
				factory = new ModernPlayerInfoFactory();
			else if (PlayerFinder.isVersion(1, 7))
				factory = new LegacyPlayerInfoFactory();
		} catch (NoSuchMethodException ex) {
			// The failure is printed, not rethrown, so loading the class still succeeds.
			ex.printStackTrace();
		}
	}

    /**
     * Private so that wrap is the only way to wrap an existing packet.
     */
    private PlayerInfoPacket(Object packet) {
        super(packet);
    }

	public PlayerInfoPacket(Player player, PlayerInfoAction action) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
		super(factory.buildPacket(player, action));
	}

	public PlayerInfoPacket(Player player, GameProfileWrapper profile, PlayerInfoAction action) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
		super(factory.buildPacketForProfile(player, profile, action));
	}

	/**
	 * On 1.7 the profile is rebuilt from the name by a player lookup, not read from the packet.
	 */
	public GameProfileWrapper getProfile() throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
		return factory.readProfile(packet);
	}

	public void setProfile(GameProfileWrapper profile) throws IllegalAccessException {
		factory.writeProfile(packet, profile);
	}

    // wraps an already created packet instead of building a new one.
    public static PlayerInfoPacket wrap(Object packet) {
        return new PlayerInfoPacket(packet);
    }

}
