/*
 * Checks a requested nickname against the plugin config and the sender's permissions and returns
 * the stored form with the configured prefix and a trailing &r. validate gathers every failed
 * rule, including the message from checkEffectsPermitted, into one IllegalArgumentException.
 * applyNick runs validate, shows the translated name and saves the & form in PlayerData.
 * checkBlacklist is a separate check that validate does not call.
 */
package be.telmemex.nicknames.common;

import be.telmemex.nicknames.Nickname;
import be.telmemex.nicknames.storage.PlayerData;
import be.telmemex.nicknames.chat2.ChatStyle;
import be.telmemex.nicknames.chat2.ChatStyleUtil;
import be.telmemex.nicknames.chat2.ColorCode;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class NickValidator {

	public static String validate(CommandSender sender, String nick, Player onlinePlayer) throws IllegalArgumentException {
		// The configured maxlength is capped at 48, so a larger config value is reported as 48 in
		// the too-long message.
		int maxlength = Nickname.instance.getConfig().getInt("maxlength");
		if (maxlength > 48)
			maxlength = 48;

		StringBuilder excBuilder = new StringBuilder(Nickname.messages.getMessage("ListErrors") + "\n");
		boolean excBool = false;

		// Allows only letters, digits, underscore, &, § and ?; an empty nick fails because of the
		// +.
		if (!nick.matches("^([a-zA-Z_0-9&§?])+$")) {
			excBool = true;
			excBuilder.append(ChatColor.RESET).append(" - ").append(Nickname.messages.getMessage("WrongFormat") + "\n");
		}

		// Raw length with codes included, plus 5 and the account name when ForceNameInNametag is
		// on, so onlinePlayer must then be non-null. A 30-character nick for a 14-letter name
		// gives 30 + 5 + 14 = 49, which is over 48.
		if (nick.length() + (Nickname.instance.getConfig().getBoolean("ForceNameInNametag") ? 5 + onlinePlayer.getName().length() : 0) > 48) {
			excBool = true;
			excBuilder.append(ChatColor.RESET).append(" - ").append(Nickname.messages.getMessage("NickToLong").replace("{length}", String.valueOf(maxlength)) + "\n");
		}

		// Visible length: & codes are translated and then stripped, so &aBob counts as 3 against
		// maxlength.
		if (ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', nick)).length() > maxlength) {
			excBool = true;
			excBuilder.append(ChatColor.RESET).append(" - ").append(Nickname.messages.getMessage("NickToLong").replace("{length}", String.valueOf(maxlength)) + "\n");
		}

		// Caught and listed so that the user sees every problem at once.
		try {
			checkEffectsPermitted(sender, nick);
		} catch (IllegalArgumentException e) {
			excBool = true;
			excBuilder.append(ChatColor.RESET).append(" - ").append(e.getMessage() + "\n");
		}

		if (!Nickname.permissions.hasPermission(sender, Permissions.EFFECT_NO_LIMIT)) {
			int numberOfEffects = 0;
			// Counts distinct codes present, not occurrences, so &l&lX counts as one effect.
			for (ChatStyle s : ChatStyle.getAll()) {
				if (nick.contains("&" + s.getCode())) {
					numberOfEffects += 1;
				}
			}

			if (numberOfEffects > Nickname.instance.getConfig().getInt("maxeffects")) {
				excBool = true;
				excBuilder.append(ChatColor.RESET).append(" - ").append(Nickname.messages.getMessage("ToManyEffects").replace("{amount}", String.valueOf(Nickname.instance.getConfig().getInt("maxeffects"))) + "\n");
			}
		}

		if (!Nickname.permissions.hasPermission(sender, Permissions.COLOR_NO_LIMIT)) {
			int numberOfColors = 0;
			for (ColorCode s : ColorCode.getAll()) {
				if (nick.contains("&" + s.getCode())) {
					numberOfColors += 1;
				}
			}

			if (numberOfColors > Nickname.instance.getConfig().getInt("maxcolors")) {
				excBool = true;
				excBuilder.append(ChatColor.RESET).append(" - ").append(Nickname.messages.getMessage("ToManyColors").replace("{amount}", String.valueOf(Nickname.instance.getConfig().getInt("maxcolors"))) + "\n");
			}
		}

		if (excBool) {
			throw new IllegalArgumentException(excBuilder.toString());
		}

		// Prefix and &r are added only after all length checks, so they never count toward the
		// limits.
		String prefix = Nickname.instance.getConfig().getString("prefix");

		if (!nick.startsWith(prefix)) {
			nick = prefix + nick;
		}

		if (!nick.endsWith("&r") && !nick.endsWith("§r"))
			nick += "&r";
		return nick;
	}

	public static void applyNick(Player player, PlayerData data, String nick) throws IllegalArgumentException {
		// The player is the permission source, while data.getPlayer() supplies the name for the
		// nametag length rule.
		nick = validate(player, nick, data.getPlayer());
		player.setDisplayName(ChatColor.translateAlternateColorCodes('&', nick));

		data.setNick(nick);
	}


	/**
	 * Returns true only when the sender holds the bypass node, throws on the first blacklist
	 * match, and returns false when nothing matches.
	 */
	public static boolean checkBlacklist(Player sender, String nick) throws IllegalArgumentException {
		if (Nickname.permissions.hasPermission(sender, Permissions.BYPASS_BLACKLIST))
			return true;


		// Lowercased, translated and stripped, so colour codes cannot split a listed word; each
		// regex must match the whole string, case-insensitively.
		String stripped = ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', nick.toLowerCase()));

		for (String regex : Nickname.instance.getConfig().getStringList("blacklist")) {
			if (stripped.matches("(?i)" + regex)) {
				throw new IllegalArgumentException(ChatColor.translateAlternateColorCodes('&', Nickname.messages.getMessage("Blacklist").replace("{regex}", regex)));
			}
		}

		return false;
	}

	public static boolean checkEffectsPermitted(CommandSender sender, String nick) throws IllegalArgumentException {
		List<Character> permitted = new ArrayList<>();

		// Each allowed code needs its own node: the prefix plus the code's toString, lowercased,
		// with underscores removed for colours. A colour that prints as DARK_RED therefore needs
		// nicknames.colors.darkred.
		for (ColorCode color : ColorCode.getAll()) {
			if (Nickname.permissions.hasPermission(sender, Permissions.COLORS_PREFIX + color.toString().replace("_", "").toLowerCase())) {
				permitted.add(color.getCode());
			}
		}

		for (ChatStyle effect : ChatStyle.getAll()) {
			if (Nickname.permissions.hasPermission(sender, Permissions.EFFECTS_PREFIX + effect.toString().toLowerCase())) {
				permitted.add(effect.getCode());
			}
		}

		char[] permittedEffects = new char[permitted.size()];
		for (int i = 0; i < permitted.size(); i++) {
			permittedEffects[i] = permitted.get(i);
		}

		String stripped = ChatStyleUtil.stripCodes(nick, permittedEffects);
		// Passes only if stripping with the permitted set leaves the nick unchanged.
		if (stripped.equals(nick))
			return true;

		//Else fail
		if (permitted.size() == 0) {
			throw new IllegalArgumentException(ChatColor.translateAlternateColorCodes('&', Nickname.messages.getMessage("IllegalEffects")).replace("{effects}", "None"));
		} else {
			// Lists the allowed codes as, for example, &a, &l. They are inserted after
			// translation, so they show with a literal &.
			String f = "";
			for (int i = 0; i < permitted.size(); i++) {
				f += "&" + permitted.get(i);
				if (i < permitted.size() - 1) {
					f += ", ";
				}
			}

			throw new IllegalArgumentException(ChatColor.translateAlternateColorCodes('&', Nickname.messages.getMessage("IllegalEffects")).replace("{effects}", f ));
		}
	}
}
