/*
 * Holds the permission node strings the plugin checks, plus a permission check that accepts a null
 * sender and is used through Nickname.permissions.
 */
package be.telmemex.nicknames.common;

import org.bukkit.command.CommandSender;

public class Permissions {

	public static final String BYPASS_ACCEPT_RULES = "nicknames.bypass.acceptrules";
	public static final String BYPASS_CHANGE_LIMIT = "nicknames.bypass.nochangelimit";
	public static final String BYPASS_BLACKLIST = "nicknames.bypass.blacklist";
	/**
	 * Completed per code by checkEffectsPermitted. This prefix uses the plural segment, while the
	 * no-limit nodes use singular color and effect.
	 */
	public static final String COLORS_PREFIX = "nicknames.colors.";
	/**
	 * Skips the maxcolors count in NickValidator.validate; EFFECT_NO_LIMIT does the same for
	 * maxeffects.
	 */
	public static final String COLOR_NO_LIMIT = "nicknames.color.nolimit";
	public static final String EFFECTS_PREFIX = "nicknames.effects.";
	public static final String EFFECT_NO_LIMIT = "nicknames.effect.nolimit";
	public static final String STAFF = "nicknames.staff";
	public static final String ADMIN_SET = "nicknames.admin.set";
	public static final String ADMIN_GIVE = "nicknames.admin.give";
	public static final String ADMIN_CHECK = "nicknames.admin.check";
	public static final String ADMIN_RESET = "nicknames.admin.reset";
	public static final String ADMIN_FULL_RESET = "nicknames.admin.fullreset";
	public static final String PLAYER = "nicknames.player";
	public static final String DEBUG = "nicknames.debug";
	public static final String COOLDOWN_BYPASS = "nicknames.cooldown.bypass";
	public static final String COOLDOWN_VIP1 = "nicknames.cooldown.VIP1";
	public static final String COOLDOWN_VIP2 = "nicknames.cooldown.VIP2";
	public static final String PLAYER_OTHER_NAMES = "nicknames.player.othernames";
	public static final String PLAYER_NAMETAG = "nicknames.player.nametag";

	/**
	 * Checks a permission, false when there is no sender (e.g. an offline player)
	 */
	public boolean hasPermission(CommandSender sender, String node) {
		// Because a null sender yields false, PlayerData falls back to the non-staff nick for
		// players it cannot resolve.
		return sender != null && sender.hasPermission(node);
	}
}
