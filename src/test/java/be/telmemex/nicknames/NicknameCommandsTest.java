/*
 * Runs the /nick sub commands end to end on the shared server that SharedStandIn provides, with
 * the plugin loaded from its jar. Players join with chosen permissions and type commands. The
 * assertions compare the lines they receive, their display names and the cached player data. Tests
 * share one server and plugin instance, so a test that changes config must restore it. The last
 * test closes that server and builds a new one before finishing.
 */
package be.telmemex.nicknames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The /nick commands, typed by players and at the console of the stand-in server
 */
class NicknameCommandsTest extends SharedStandIn {

    /**
     * Lets a player take other names, use green, skip the cooldown and ignore the change limit.
     */
    static final String[] NICKER = {"nicknames.player", "nicknames.player.othernames", "nicknames.colors.green", "nicknames.cooldown.bypass", "nicknames.bypass.nochangelimit"};

    static String joined(List<String> lines) {
        return String.join("\n", lines);
    }

    @Test
    void startsFromItsJarWithConfigLanguageAndCommand() {
        assertTrue(new File(folder, "plugins/Nicknames/config.yml").exists());
        assertTrue(new File(folder, "plugins/Nicknames/lang/en.yml").exists());
        assertNotNull(standIn.server.getPluginCommand("nick"));
        CraftPlayer op = standIn.join("opal");
        op.setOp(true);
        String help = joined(standIn.type(op, "/nick help"));
        // The header comes from AbstractCommand's default, built from the plugin name "Nicknames".
        assertTrue(help.contains("------ Nicknames ------") && help.contains("/nick set <nickname>") && help.contains("/nick check"), help);
        // The console is refused help with the players-only line.
        assertEquals(List.of("This command can only be used by players"), standIn.console("nick help"));
    }

    @Test
    void helpPagesShowEntriesWithHoverAndSuggestion() {
        CraftPlayer op = standIn.join("hoppy");
        op.setOp(true);
        // Plain /nick with no sub command falls back to help page 1.
        assertTrue(joined(standIn.type(op, "/nick")).contains("/nick rules"));
        List<String> json = op.getClient().chatJson();
        // chatJson holds the raw JSON lines. The set entry's hover lists its description and
        // permission, and clicking it suggests "/nick set ".
        String set = json.stream().filter(line -> line.contains("set <nickname>")).findFirst().orElseThrow();
        assertTrue(set.contains("Sets your nickname") && set.contains("Permission: ") && set.contains("nicknames.player"), set);
        assertTrue(set.contains("suggest_command") && set.contains("/nick set "), set);
        // Page 2 holds only the header, because every entry fits on page 1.
        assertEquals(List.of("------ Nicknames ------"), standIn.type(op, "/nick help 2"));

        CraftPlayer player = standIn.join("hilda", "nicknames.player", "nicknames.bypass.nochangelimit");
        standIn.type(player, "/nick help");
        String entry = player.getClient().chatJson().stream().filter(line -> line.contains("/nick check")).findFirst().orElseThrow();
        // For this non-op player the check entry's hover shows no permission line.
        assertFalse(entry.contains("Permission: "), entry);
    }

    @Test
    void unlockAndRulesShowTheirLines() {
        CraftPlayer player = standIn.join("ursula", "nicknames.player");
        assertEquals(List.of("Nicknames are unlocked by a staff member.", "Read the rules first: /nick rules"), standIn.type(player, "/nick unlock"));
        assertEquals("Nickname rules:", standIn.type(player, "/nick rules").get(0));
        CraftPlayer stranger = standIn.join("stranger");
        // A player with no permissions fails mayUse for rules.
        assertEquals(List.of("You do not have permission to use this command"), standIn.type(stranger, "/nick rules"));
    }

    @Test
    void setChangesDisplayNameSavesTakesAChangeAndStartsTheCooldown() {
        CraftPlayer alpha = standIn.join("setter", "nicknames.player", "nicknames.player.othernames", "nicknames.colors.green");
        // Starts with two changes; the successful set below leaves one.
        Nickname.instance.getStorage().getOrLoad(alpha).setModifiersRemaining(2);
        assertEquals(List.of("Your nick is now Al"), standIn.type(alpha, "/nick set &aAl"));
        assertEquals("~\u00a7aAl\u00a7r", alpha.getDisplayName());
        assertEquals(1, Nickname.instance.getStorage().getOrLoad(alpha).getModifiersRemaining());
        assertEquals("~&aAl&r", Nickname.instance.getStorage().getByName("setter").getPlayerNick());
        String cooldown = joined(standIn.type(alpha, "/nick set &aBo"));
        // The second set falls within the cooldown. The remaining time, a day less the seconds
        // elapsed, is written by formatTime. The regex accepts "1d" or 23h 59m with 50–59 seconds.
        assertTrue(cooldown.matches("You can change your nick again in (1d|23h 59m 5\\ds)\\."), cooldown);
    }

    @Test
    void setRefusesWhatTheRulesForbid() {
        CraftPlayer player = standIn.join("rules", NICKER);
        // A nick breaking several rules lists every broken rule in one reply.
        String errors = joined(standIn.type(player, "/nick set &aA&bB&cC&l&o-"));
        assertTrue(errors.contains("This nick can't be used:"), errors);
        assertTrue(errors.contains(" - Only letters, digits, _ and color codes are allowed."), errors);
        assertTrue(errors.contains(" - You may only use these codes: "), errors);
        assertTrue(errors.contains(" - At most 2 colors are allowed."), errors);
        assertTrue(errors.contains(" - At most 1 effects are allowed."), errors);
        assertTrue(joined(standIn.type(player, "/nick set Abcdefghijklmnopq")).contains(" - The nick is too long, at most 16 characters."));
        // "TheAdmin" is caught by .*admin.* despite its capital A, and the reply quotes the
        // pattern.
        assertEquals(List.of("This nick is not allowed (.*admin.*)."), standIn.type(player, "/nick set &aTheAdmin"));
        // Every refused set above left the display name unchanged.
        assertEquals("rules", player.getDisplayName());

        CraftPlayer own = standIn.join("owen", "nicknames.player", "nicknames.bypass.nochangelimit");
        // Without the othernames permission, a player may only add colors to their own name.
        assertEquals(List.of("You may only add colors to your own name."), standIn.type(own, "/nick set Bob"));
        CraftPlayer spent = standIn.join("spent", "nicknames.player", "nicknames.player.othernames");
        // A fresh player without the change-limit bypass starts with no changes left.
        assertEquals(List.of("You have no nick changes left."), standIn.type(spent, "/nick set Bob"));
        // The config is shared by all tests, so finally puts the flag back even when the assertion
        // fails.
        Nickname.instance.getConfig().set("mustAcceptRules", true);
        try {
            assertEquals(List.of("Accept the rules before you pick a nick: /nick rules"), standIn.type(own, "/nick set owen"));
        } finally {
            Nickname.instance.getConfig().set("mustAcceptRules", false);
        }
        // A missing nickname argument is wrong usage, which shows the set entry.
        assertTrue(joined(standIn.type(own, "/nick set")).contains("/nick set <nickname>"));
        assertEquals(List.of("This command can only be used by players"), standIn.console("nick set Bob"));
    }

    @Test
    void testPreviewsOrRefusesTooLong() {
        CraftPlayer player = standIn.join("tester", NICKER);
        assertEquals(List.of("Your nick would look like this: Al"), standIn.type(player, "/nick test &aAl"));
        assertEquals(List.of("The nick is too long, at most 16 characters."), standIn.type(player, "/nick test Abcdefghijklmnopq"));
        assertEquals("tester", player.getDisplayName());
    }

    @Test
    void colorShowsTheChart() {
        CraftPlayer player = standIn.join("painter", NICKER);
        List<String> chart = standIn.type(player, "/nick color");
        // The chart is six lines; the first holds four color codes and the fifth the bold and
        // strikethrough codes.
        assertEquals(6, chart.size());
        assertEquals("&0 &1 &2 &3", chart.get(0));
        assertEquals("&l Bold    &m strikethrough", chart.get(4));
    }

    @Test
    void checkShowsNickAndChangesLeft() {
        CraftPlayer player = standIn.join("checker", "nicknames.player");
        Nickname.instance.getStorage().getOrLoad(player).setModifiersRemaining(3);
        assertEquals(List.of("Your nick: checker", "Nick changes left: 3"), standIn.type(player, "/nick check"));
        CraftPlayer unlimited = standIn.join("limitless", NICKER);
        // With the change-limit bypass, the count reads "unlimited".
        assertEquals("Nick changes left: unlimited", standIn.type(unlimited, "/nick check").get(1));
    }

    @Test
    void resetGivesBackTheRealName() {
        CraftPlayer player = standIn.join("resetter", NICKER);
        standIn.type(player, "/nick set &aRes");
        assertEquals(List.of("Your nick is your own name again."), standIn.type(player, "/nick reset"));
        assertEquals("resetter", player.getDisplayName());
        // After reset the stored nick equals the real name.
        assertEquals("resetter", Nickname.instance.getStorage().getOrLoad(player).getPlayerNick());
    }

    @Test
    void realnameFindsThePlayerBehindANick() {
        CraftPlayer nicked = standIn.join("hidden", NICKER);
        standIn.type(nicked, "/nick set &aMask");
        CraftPlayer asker = standIn.join("asker");
        // realname answers a player with no permissions and the console alike; a nick nobody uses
        // gets its own line.
        assertEquals(List.of("~Mask is hidden."), standIn.type(asker, "/nick realname Mask"));
        assertEquals(List.of("~Mask is hidden."), standIn.console("nick realname Mask"));
        assertEquals(List.of("No player goes by Zed."), standIn.console("nick realname Zed"));
    }

    @Test
    void tabCompletionOffersTheSubCommandsTheSenderMayUse() {
        CraftPlayer player = standIn.join("tabby", "nicknames.player");
        assertEquals(List.of("set"), standIn.server.tabComplete(player, "/nick se"));
        List<String> all = standIn.server.tabComplete(player, "/nick ");
        assertTrue(all.containsAll(List.of("help", "rules", "set", "test", "color", "check", "reset", "realname", "unlock")), all.toString());
        // For a player with no permissions only help and realname pass mayUse.
        assertEquals(List.of("help", "realname"), standIn.server.tabComplete(standIn.join("tabless"), "/nick ").stream().sorted().toList());
    }

    @Test
    void loginAppliesTheSavedNickAndQuitDropsThePlayer(@TempDir File essentialsFolder) throws Exception {
        CraftPlayer player = standIn.join("returner", NICKER);
        standIn.type(player, "/nick set &aBack");
        standIn.server.quit(player);
        // Quitting drops the player from the cache; rejoining reloads the saved nick from storage.
        assertTrue(Nickname.instance.getStorage().getPlayers().stream().noneMatch(data -> data.getPlayerName().equals("returner")));
        assertEquals("~\u00a7aBack\u00a7r", standIn.join("returner").getDisplayName());

        // A separate folder whose Essentials userdata holds a nickname for essie, who has never
        // used /nick.
        File userdata = new File(StandIn.withPlugin(essentialsFolder, "essentials.jar"), "plugins/Essentials/userdata");
        userdata.mkdirs();
        Files.write(new File(userdata, "essie.yml").toPath(), List.of("nickname: Queen"));
        // The shared server is closed before a second one starts. finally rebuilds it so later
        // tests still have a server.
        standIn.close();
        try (StandIn withEssentials = new StandIn(essentialsFolder)) {
            // The Essentials nick is applied without the ~ prefix; a player with no entry keeps
            // the real name.
            assertEquals("Queen\u00a7r", withEssentials.join("essie").getDisplayName());
            assertEquals("plain", withEssentials.join("plain").getDisplayName());
        } finally {
            standIn = new StandIn(folder);
        }
    }
}
