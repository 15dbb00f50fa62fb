/*
 * Checks what players' clients receive from the plugin, running on the server that SharedStandIn
 * shares between tests. Each test joins players, drives the plugin through typed commands or its
 * own classes, and then reads what the client recorded: tab list, spawned entities, teams, chat
 * JSON and a list of problems. The ProtocolLib test closes that shared server and reopens it in
 * its finally block, so later tests and SharedStandIn.stop still find a running server.
 */
package be.telmemex.nicknames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.telmemex.nicknames.chat.JsonChatBuilder;
import be.telmemex.nicknames.packet.chat.ChatMessage;
import be.telmemex.nicknames.packet.team.TeamManager;
import be.telmemex.nicknames.profile.DecryptedTextures;
import be.telmemex.nicknames.profile.GameProfileWrapper;
import be.telmemex.nicknames.profile.ProfileProperty;
import be.telmemex.nicknames.storage.Nametag;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ClientView;
import standin.MojangApi;

/**
 * What the players' clients receive: nametags, chat through the senders and packets, and the profiles behind them
 */
class PacketTest extends SharedStandIn {

    @Test
    void othersSeeTheNickInTheirTabListOverTheHeadAndInTheTeam() {
        CraftPlayer bravo = standIn.join("bravo");
        // Copying into an ArrayList is needed because List.of is fixed-size. After the copy, alpha
        // alone also holds the nametag permission; bravo joins with none.
        List<String> permissions = new ArrayList<>(List.of(NicknameCommandsTest.NICKER));
        permissions.add("nicknames.player.nametag");
        CraftPlayer alpha = standIn.join("alpha", permissions.toArray(new String[0]));
        standIn.type(alpha, "/nick set &aAl");
        // Expected form of "&aAl" as others see it: a leading ~, &a turned into the section-sign
        // colour code, and a trailing reset code.
        String nick = "~\u00a7aAl\u00a7r";
        assertTrue(bravo.getClient().tabList().contains(nick));
        // The real name must be gone from the tab list, not merely joined by the nick.
        assertFalse(bravo.getClient().tabList().contains("alpha"));
        assertTrue(bravo.getClient().spawned().containsValue(nick));
        // Nametag is built from alpha's stored data, so its name, prefix and suffix are what the
        // team on bravo's client must carry.
        Nametag nametag = new Nametag(Nickname.instance.getStorage().getOrLoad(alpha));
        // The team is keyed by the real name "alpha", not by the nick.
        ClientView.Team team = bravo.getClient().teams().get("alpha");
        assertEquals(Set.of(nametag.getName()), team.players());
        // The tag shown over the head is prefix, then nick, then suffix; for example "[" +
        // "~§aAl§r" + "]" if the prefix and suffix were brackets.
        assertEquals(nametag.getPrefix() + nick + nametag.getSuffix(), team.nameTag(nick));
        // alpha's own tab list must not show the nick; describe() supplies the client state if
        // this fails.
        assertFalse(alpha.getClient().tabList().contains(nick), alpha.getClient().describe());

        // A player who joins after the nick was set must still get the nick, the spawned entity
        // and the team at join time.
        CraftPlayer charlie = standIn.join("charlie");
        assertTrue(charlie.getClient().tabList().contains(nick));
        assertTrue(charlie.getClient().spawned().containsValue(nick));
        assertTrue(charlie.getClient().teams().containsKey("alpha"));
        standIn.server.quit(charlie);
        // charlie's quit must leave no team named after charlie on another client.
        assertFalse(bravo.getClient().teams().containsKey("charlie"));

        standIn.type(alpha, "/nick set &aAlf");
        // Changing the nick must remove the old tab entry, not only add the new one.
        assertFalse(bravo.getClient().tabList().contains(nick));
        nick = "~\u00a7aAlf\u00a7r";
        assertTrue(bravo.getClient().tabList().contains(nick));
        standIn.server.quit(alpha);
        // Quitting takes alpha's team and tab entry off the clients that remain.
        assertFalse(bravo.getClient().teams().containsKey("alpha"));
        assertFalse(bravo.getClient().tabList().contains(nick));
        // Nothing in all these updates may have left a problem on bravo's client; the list is
        // printed if it did.
        assertTrue(bravo.getClient().problems().isEmpty(), bravo.getClient().problems().toString());
    }

    @Test
    void teamsAndRemovalsFromThemReachTheClientsOnce() throws Exception {
        CraftPlayer viewer = standIn.join("viewer");
        standIn.join("member");
        TeamManager teams = Nickname.nickManager.getTeamManager();
        teams.createTeam("crew", "[", "", "]", "member");
        assertEquals(Set.of("member"), viewer.getClient().teams().get("crew").players());
        teams.addPlayerToTeam(viewer, "crew");
        // Teams whose members never joined, and a team with no members, must also reach the
        // client.
        teams.createTeam("pair", "", "", "", "one", "two");
        teams.createTeam("none", "", "", "");
        assertTrue(viewer.getClient().teams().containsKey("none"));
        assertTrue(viewer.getClient().problems().isEmpty(), viewer.getClient().problems().toString());
        teams.removePlayerFromAllTeams("member");
        // The set is expected to be empty, so the earlier addPlayerToTeam call for the viewer is
        // not expected to leave "viewer" among crew's players.
        assertEquals(Set.of(), viewer.getClient().teams().get("crew").players());
    }

    @Test
    void jsonMessagesReachTheClientThroughChat17Sender() {
        // Without ProtocolLib on the server, the plugin's message sender is checked by its simple
        // class name.
        assertEquals("Chat17Sender", Nickname.messages.getClass().getSimpleName());
        CraftPlayer reader = standIn.join("reader", NicknameCommandsTest.NICKER);
        standIn.type(reader, "/nick help");
        // The help output arrives as raw chat JSON; at least one message must carry a hover event
        // with the rules command's description.
        assertTrue(reader.getClient().chatJson().stream().anyMatch(json -> json.contains("hoverEvent") && json.contains("Shows the nickname rules")));
    }

    @Test
    void protocolLibSendsWhenPresentAndLanguageFilesAreCompleted(@TempDir File other) throws Exception {
        // withPlugin copies the jar named by the protocollib.jar system property into
        // other/plugins. en.yml is written before the start, so the plugin finds a partial
        // language file.
        File lang = new File(StandIn.withPlugin(other, "protocollib.jar"), "plugins/Nicknames/lang/en.yml");
        lang.getParentFile().mkdirs();
        // Only the Rules key is given, with a single rule. The start must keep it and add the
        // missing keys, such as OwnNameOnly.
        Files.write(lang.toPath(), List.of("Rules:", "- '&6Our own rule'"));
        // Two servers are not run at once: the shared one is closed first, and finally builds a
        // new one over the original folder.
        standIn.close();
        try (StandIn withProtocolLib = new StandIn(other)) {
            assertEquals("ProtocolLibChatSender", Nickname.messages.getClass().getSimpleName());
            CraftPlayer player = withProtocolLib.join("proto", "nicknames.player");
            // type strips colours, so the &6 rule comes back as plain "Our own rule", and it is
            // the only line printed.
            assertEquals(List.of("Our own rule"), withProtocolLib.type(player, "/nick rules"));
            assertTrue(Files.readString(lang.toPath()).contains("OwnNameOnly"));
        } finally {
            standIn = new StandIn(folder);
        }
    }

    @Test
    void chatPacketsAreBuiltFromTextOrBuilderAndEdited() throws Exception {
        ChatMessage message = new ChatMessage("&aHello {name}");
        message.putProperty("{name}", "Bob");
        assertEquals("&aHello Bob", message.getComponent().toLegacyText());
        // putComponent swaps the text "Bob" for the builder's component, giving &bBo in place of
        // Bob.
        message.putComponent("Bob", new JsonChatBuilder("&bBo"));
        assertEquals("&aHello &bBo", message.getComponent().toLegacyText());
        // setText here adds to the end of the message rather than replacing it, as the expected
        // string shows.
        message.setText(" &cmore");
        assertEquals("&aHello &bBo &cmore", message.getComponent().toLegacyText());
        CraftPlayer reader = standIn.join("packets");
        // Earlier chat, such as join messages, is taken off first, so only the two sent messages
        // are compared.
        reader.getClient().takeNewChat();
        message.sendTo(reader);
        new ChatMessage(new JsonChatBuilder("&eBuilt")).sendTo(reader);
        assertEquals(List.of("Hello Bo more", "Built"), StandIn.strip(reader.getClient().takeNewChat()));
    }

    @Test
    void profilesAreReadRefreshedAndTheirTexturesDecoded() throws Exception {
        CraftPlayer player = standIn.join("skinny");
        GameProfileWrapper profile = new GameProfileWrapper(player);
        assertEquals("skinny", profile.getName());
        assertEquals(player.getUniqueId(), profile.getId());
        // A freshly joined player's profile holds no properties until they are refreshed.
        assertTrue(profile.getProperties().isEmpty());

        // Fetches the properties from the session server address that StandIn writes into
        // config.yml.
        profile.refreshProperties(player.getUniqueId());
        ProfileProperty textures = profile.getProperties().get(0);
        assertEquals("textures", textures.getName());
        assertTrue(textures.verifySignature(MojangApi.publicKey()));
        // Prefixing the value with "x" while keeping the signature must fail verification.
        assertFalse(new ProfileProperty("textures", "x" + textures.getValue(), textures.getSignature()).verifySignature(MojangApi.publicKey()));

        DecryptedTextures decoded = new DecryptedTextures(textures);
        assertEquals("skinny", decoded.getProfileName());
        assertEquals(player.getUniqueId(), decoded.getProfileId());
        assertTrue(decoded.getSkinUrl().toString().startsWith("http://textures.minecraft.net/texture/"));
        // Re-encoding with toBase64 and decoding again must keep the skin URL and timestamp; a
        // null signature is accepted when decoding.
        DecryptedTextures again = new DecryptedTextures(new ProfileProperty("textures", decoded.toBase64(), null));
        assertEquals(decoded.getSkinUrl(), again.getSkinUrl());
        assertEquals(decoded.getTimestamp(), again.getTimestamp());

        profile.setName("Renamed");
        profile.setProperties(List.of(new ProfileProperty("cape", "value", null)));
        assertEquals("Renamed", profile.getName());
        assertEquals("cape", profile.getProperties().get(0).getName());
    }
}
