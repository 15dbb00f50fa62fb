/*
 * Handles the /nick sub commands, which are declared through annotations: showing help, rules and
 * color codes, setting, previewing, checking and resetting the sender's nickname, and finding a
 * player's real name. Several handlers first call canUseNick, which loads the player's stored data
 * and stops players who have no changes left or have not accepted the rules. setNick runs the name
 * check, a permission-based cooldown, and the blacklist and apply steps in that order, then spends
 * a change, stamps the change time, saves the data and may refresh the nametag. The cooldowns and
 * the length limit are read from the plugin config once, when an instance is built.
 */
package be.telmemex.nicknames.command;

import be.telmemex.nicknames.Nickname;
import be.telmemex.nicknames.command.annotation.Aliases;
import be.telmemex.nicknames.command.annotation.Hint;
import be.telmemex.nicknames.command.annotation.SubCommand;
import be.telmemex.nicknames.command2.CommandResult;
import be.telmemex.nicknames.common.DurationUtil;
import be.telmemex.nicknames.common.NickValidator;
import be.telmemex.nicknames.util.player.PlayerFinder;
import be.telmemex.nicknames.storage.PlayerData;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import static org.bukkit.ChatColor.*;

/**
 * Holds the /nick sub commands
 */
public class NicknameCommands {

    // The default cooldown from the config
    private long defaultCooldown = DurationUtil.parseTime(Nickname.instance.getConfig().getString("cooldown.nameChange"), true) - System.currentTimeMillis();

    // The cooldown for VIP1 players from the config
    private long vip1Cooldown = DurationUtil.parseTime(Nickname.instance.getConfig().getString("cooldown.nameChangeVIP1"), true) - System.currentTimeMillis();

    // The cooldown for VIP2 players from the config
    private long vip2Cooldown = DurationUtil.parseTime(Nickname.instance.getConfig().getString("cooldown.nameChangeVIP2"), true) - System.currentTimeMillis();

    private int maxNickLength = Nickname.instance.getConfig().getInt("maxlength");

    public NicknameCommands() {
        // Caps the configured maximum at 48, so a config value of 60 still lets testNick accept at
        // most 48 characters.
        if (maxNickLength > 48) maxNickLength = 48;
    }

    @Aliases(names = "1")
    @SubCommand(command = "nick", name = "help", arguments = "page", usage = "", hidden = true)
    public void showHelp(Player sender, String pageString) {
        if (!canUseNick(sender)) return;
        int page = 1;
        // Input that is not a number, or is zero or negative, falls back to page 1: "abc" and "-3"
        // both give 1, while "2" gives 2.
        try {
            page = Integer.parseInt(pageString);
            if (page <= 0) page = 1;
        } catch (NumberFormatException ignored) {
        }
        Nickname.instance.getCommandFramework().showHelpPage("nick", sender, page);
    }

    /**
     * Runs without canUseNick, so players that check blocks can still read the Unlock lines.
     */
    @SubCommand(command = "nick", name = "unlock", hint = @Hint(node = "nicknames.player"), usage = "", hidden = true)
    public void unlock(Player player) {
        for (String text : Nickname.messages.getMessageList("Unlock"))
            Nickname.messages.send((CommandSender) player, text);
    }

    @SubCommand(command = "nick", name = "rules", hint = @Hint(node = "nicknames.player"), usage = "nick.rules")
    public void showRules(Player player) {
        for (String text : Nickname.messages.getMessageList("Rules"))
            Nickname.messages.send((CommandSender) player, text);
    }

    @SubCommand(command = "nick", name = "set", arguments = "nick", hint = @Hint(node = "nicknames.player"), usage = "nick.set", description = "set <nickname>")
    public CommandResult setNick(Player sender, String nickname) {
        // canUseNick has already sent its own refusal message, so the command only needs to end
        // here.
        if (!canUseNick(sender)) return CommandResult.completed();

        // Without the othernames permission, the nickname must equal the account name exactly once
        // its & codes are translated and stripped. For Steve, "&aSteve" passes, but "&aSteve2" and
        // "steve" do not, because the comparison is case-sensitive.
        if (!Nickname.permissions.hasPermission(sender, "nicknames.player.othernames") && !ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', nickname)).equals(sender.getName()))
            return CommandResult.ofRaw(Nickname.messages.getMessage("OwnNameOnly"));

        PlayerData playerData = Nickname.instance.getStorage().getOrLoad(sender);

        // The bypass permission means no wait at all. VIP2 is checked before VIP1, so a player
        // holding both gets the VIP2 cooldown, and anyone else gets the default one.
        long cooldown;

        // Select the time the player has to wait before changing his/her nick
        if (Nickname.permissions.hasPermission(sender, "nicknames.cooldown.bypass")) cooldown = 0l;
        else if (Nickname.permissions.hasPermission(sender, "nicknames.cooldown.VIP2")) cooldown = vip2Cooldown;
        else if (Nickname.permissions.hasPermission(sender, "nicknames.cooldown.VIP1")) cooldown = vip1Cooldown;
        else cooldown = defaultCooldown;

        // Gives the milliseconds still left. For example, a last change at 1000, a cooldown of 500
        // and a current time of 1200 leave 300, so the OnCooldown message is returned.
        long time = playerData.getLastChanged() + cooldown - System.currentTimeMillis();

        if (time > 0)
            return CommandResult.ofRaw(Nickname.messages.getMessage("OnCooldown").replace("{time}", DurationUtil.formatTime(time)));

        // The blacklist is checked before the nick is applied. When either step throws, its
        // message is sent in red and nothing below runs, so no change is spent and no timestamp is
        // set.
        try {
            NickValidator.checkBlacklist(sender, nickname);
            NickValidator.applyNick(sender, playerData, nickname);
        } catch (IllegalArgumentException e) {
            // The check and apply methods throw exceptions when the name can't be set
            return CommandResult.ofRaw(ChatColor.RED + e.getMessage());
        }


        // Players with the nochangelimit bypass keep their count. Everyone else loses one change,
        // and canUseNick later blocks them once the count reaches zero.
        if (!sender.hasPermission("nicknames.bypass.nochangelimit"))
            playerData.setModifiersRemaining(playerData.getModifiersRemaining() - 1);
        // This timestamp is what the cooldown calculation above reads on the next attempt. It must
        // be set before saveData so that it is stored along with the new count.
        playerData.updateLastChanged();

        // Save the player data
        Nickname.instance.getStorage().saveData(playerData);

        // Notifies the sender of the successful nick update
        Nickname.messages.send((CommandSender) sender, Nickname.messages.getMessage("ChangedOwnNick").replace("{nick}", nickname));

        // Update the nametag when permitted and supported
        if (Nickname.permissions.hasPermission(sender, "nicknames.player.nametag")
                && PlayerFinder.isVersionAtLeast(1, 7)) {
            // Runs only after the data is saved, and only when the player has the nametag
            // permission and PlayerFinder reports version 1.7 or later.
            Nickname.nickManager.updateNametag(playerData);
        }

        return CommandResult.completed();
    }

    /**
     * Sends a preview of the nickname to the player
     *
     * @param sender   The sender
     * @param nickname The nickname to preview
     */
    @SubCommand(command = "nick", name = "test", arguments = "nick", hint = @Hint(node = "nicknames.player"), usage = "nick.test", description = "test <nickname>")
    public CommandResult testNick(Player sender, String nickname) {
        if (!canUseNick(sender)) return CommandResult.completed();

        // Applies the same own-name rule as setNick. The preview skips the cooldown and blacklist
        // checks and saves nothing.
        if (!Nickname.permissions.hasPermission(sender, "nicknames.player.othernames") && !ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', nickname)).equals(sender.getName()))
            return CommandResult.ofRaw(Nickname.messages.getMessage("OwnNameOnly"));

        // The length is measured after & codes become section codes, so each code still counts as
        // two characters: "&aBob" has length 5.
        if (ChatColor.translateAlternateColorCodes('&', nickname).length() > maxNickLength)
            return CommandResult.ofRaw(Nickname.messages.getMessage("NickToLong").replace("{length}", String.valueOf(maxNickLength)));

        // Any IllegalArgumentException raised while building the preview is sent back as the reply
        // text.
        try {
            return CommandResult.ofRaw(Nickname.messages.getMessage("TestNick").replace("{nick}", nickname));
        } catch (IllegalArgumentException e) {
            return CommandResult.ofRaw(e.getMessage());
        }
    }

    /**
     * Sends an overview of valid color codes to the player
     */
    @SubCommand(command = "nick", name = "color", arguments = {}, hint = @Hint(node = "nicknames.player"), usage = "nick.color")
    public void showColors(Player sender) {
        if (!canUseNick(sender)) return;

        // Each label is written in the color its code produces, so the player sees the result next
        // to the code.
        sender.sendMessage(BLACK + "&0 " + DARK_BLUE + "&1 " + DARK_GREEN + "&2 " + DARK_AQUA + "&3");
        sender.sendMessage(DARK_RED + "&4 " + DARK_PURPLE + "&5 " + GOLD + "&6 " + GRAY + "&7");
        sender.sendMessage(DARK_GRAY + "&8 " + BLUE + "&9 " + GREEN + "&a " + AQUA + "&b");
        sender.sendMessage(RED + "&c " + LIGHT_PURPLE + "&d " + YELLOW + "&e " + WHITE + "&f");
        // RESET between the entries keeps bold or underline from carrying over into the next
        // label.
        sender.sendMessage(BOLD + "&l Bold" + RESET + "    " + STRIKETHROUGH + "&m strikethrough");
        sender.sendMessage(UNDERLINE + "&n Underline" + RESET + "    " + ITALIC + "&o Italic");

    }

    @SubCommand(command = "nick", name = "check", arguments = {}, hint = @Hint(node = "nicknames.player"), usage = "nick.check")
    public void checkNick(Player sender) {
        if (!canUseNick(sender)) return;

        PlayerData playerData = Nickname.instance.getStorage().getOrLoad(sender);

        String remaining;

        // Bypass holders see the Infinite message instead of a number, matching the fact that
        // setNick never lowers their count.
        if (Nickname.permissions.hasPermission(sender, "nicknames.bypass.nochangelimit"))
            remaining = Nickname.messages.getMessage("Infinite");
        else
            remaining = playerData.getModifiersRemaining() + "";


        // Displays information to the player
        Nickname.messages.send((CommandSender) sender, Nickname.messages.getMessage("CurrentNick").replace("{nick}", playerData.getDisplayNick()));
        Nickname.messages.send((CommandSender) sender, Nickname.messages.getMessage("ModsRemaining").replace("{modifiers}", remaining));
    }

    @SubCommand(command = "nick", name = "reset", arguments = {}, hint = @Hint(node = "nicknames.player"), usage = "nick.reset")
    public void resetNick(Player sender) {
        // Runs without canUseNick, so players with no changes left can still reset. The change
        // count and the last-change time are left as they are.
        PlayerData playerData = Nickname.instance.getStorage().getOrLoad(sender);

        sender.setDisplayName(sender.getName());
        playerData.setNick(sender.getName());

        Nickname.instance.getStorage().saveData(playerData);
        Nickname.messages.sendKey(sender, "ResetNick");
    }

    @SubCommand(command = "nick", name = "realname", arguments = "{player}", usage = "nick.realname", hidden = true)
    public String getRealName(CommandSender sender, String player) {
        // The first online player whose stripped display name contains the argument is the one
        // returned. The match is case-sensitive, so "Bo" finds a player shown as "&aBob" but "bo"
        // does not.
        for (Player target : PlayerFinder.getOnlinePlayers()) {
            if (ChatColor.stripColor(target.getDisplayName()).contains(player)) {
                return Nickname.messages.getMessage("RealName").replace("{nick}", target.getDisplayName()).replace("{player}", target.getName());
            }
        }
        return Nickname.messages.getMessage("NoPlayerFound").replace("{player}", player);
    }

    /**
     * Checks if user can use /nick commands
     *
     * @param player The player who executes the command
     * @return true if he can use the commands
     */
    private boolean canUseNick(Player player) {
        // The change count is checked before the rules. A player who fails both checks therefore
        // receives only DontOwnAnyNicks.
        PlayerData playerData = Nickname.instance.getStorage().getOrLoad(player);

        // Players without remaining nick changes can't use the commands
        if (!Nickname.permissions.hasPermission(player, "nicknames.bypass.nochangelimit") && playerData.getModifiersRemaining() <= 0) {
            Nickname.messages.sendKey(player, "DontOwnAnyNicks");
            return false;
        }

        // Checks if the rules must be accepted and the user has accepted them
        if (Nickname.instance.getConfig().getBoolean("mustAcceptRules") && !Nickname.permissions.hasPermission(player, "nicknames.bypass.acceptrules") && !playerData.isAcceptedRules()) {
            // The rules check applies only when mustAcceptRules is set in the config and the
            // player lacks the acceptrules bypass.
            Nickname.messages.sendKey(player, "HowToUnlock");
            return false;
        }

        return true;
    }
}
