/*
 * Checks round trips between legacy text, where & or § precedes a format code, and JSON chat
 * components, for both ChatMessage and JsonChatBuilder. It also covers item hovers, the
 * code-filtering helpers and DurationUtil. The expected strings fix the exact output, including
 * where codes are repeated or &r is written.
 */
package be.telmemex.nicknames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.telmemex.nicknames.chat.ChatUtil;
import be.telmemex.nicknames.chat.JsonChatBuilder;
import be.telmemex.nicknames.chat.JsonMessage;
import be.telmemex.nicknames.chat2.ChatStyleUtil;
import be.telmemex.nicknames.chat3.ChatMessage;
import be.telmemex.nicknames.common.DurationUtil;

import java.util.List;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.jupiter.api.Test;

/**
 * Legacy chat text with colour codes turned into the game's JSON chat and back
 */
class ChatTextTest {

    @Test
    void chatMessageTurnsLegacyTextIntoJsonWithHoverAndClick() {
        ChatMessage message = new ChatMessage("&aHello &lWorld");
        message.setHoverText("&eline one", "line two");
        message.setSuggestCommand("/nick set ");
        // The component at index 2 holds World and carries both the earlier green and the bold, so
        // a style code keeps the color set before it.
        JSONObject world = (JSONObject) message.toJsonArray().get(2);
        assertEquals("World", world.get("text"));
        assertEquals("green", world.get("color"));
        assertEquals(true, world.get("bold"));
        // Hover lines are joined with a newline, and their & codes become §.
        assertEquals("\u00a7eline one\nline two", ((JSONObject) world.get("hoverEvent")).get("value"));
        assertEquals("suggest_command", ((JSONObject) world.get("clickEvent")).get("action"));
        assertEquals("&aHello &lWorld", message.toLegacyText());
        // Parsing the JSON array back yields the same legacy text.
        assertEquals("&aGreen &bblue", new ChatMessage(new ChatMessage("&aGreen &bblue").toJsonArray()).toLegacyText());
        message.entries.get(0).addEffectByName("glowing");
        // The unknown effect name "glowing" leaves the output unchanged.
        assertEquals("&aHello &lWorld", new ChatMessage(message.toJsonArray()).toLegacyText());
        // § is accepted on input and written back as &.
        assertEquals("&aA &bB &cC", new ChatMessage("&aA \u00a7bB &cC").toLegacyText());
        // A trailing & with no code after it is kept as plain text.
        assertEquals("&aAl&", new ChatMessage("&aAl&").toLegacyText());
        // &c clears bold, so the later &l must be written again; the explicit &r is kept as well.
        assertEquals("&c&lBig &csmall &lbig &csmall&r plain", new ChatMessage("&c&lBig &csmall &lbig &csmall&r plain").toLegacyText());

        ChatMessage reply = new ChatMessage("&eNAME");
        reply.setRunCommand("/msg NAME");
        reply.setHoverText("NAME");
        // replaceText also rewrites the click and hover values, as the two assertions below check.
        reply.replaceText("NAME", "Al");
        assertEquals("/msg Al", reply.entries.get(0).getClickEvent().getValue());
        assertEquals("Al", reply.entries.get(0).getHoverEvent().getValue());
        reply.addNewLine();
        reply.appendText("bye");
        // addNewLine writes &r before the newline, so "bye" starts unstyled.
        assertEquals("&eAl&r\nbye", reply.toLegacyText());
    }

    @Test
    void jsonChatBuilderBuildsReplacesSplitsAndReadsItsJsonBack() {
        JsonChatBuilder builder = new JsonChatBuilder("&cRed &9blue");
        builder.runCommand("/nick check");
        builder.appendText(" tail");
        builder.replaceText("blue", "navy");
        // " tail" carries no code, so it stays in the blue set by &9.
        assertEquals("&cRed &9navy tail", builder.toLegacyText());
        assertEquals("&cRed &9navy tail", new JsonChatBuilder(builder.toJsonArray()).toLegacyText());
        assertTrue(builder.toJson().contains("\"run_command\""));

        JsonChatBuilder sentence = new JsonChatBuilder("&7Hello NAME, bye NAME");
        sentence.splitAndInsert("NAME", new JsonChatBuilder("&aAl"));
        // Each occurrence is replaced by the inserted components, and &7 is written again before
        // the text that follows.
        assertEquals("&7Hello &aAl&7, bye &aAl", sentence.toLegacyText());
        JsonChatBuilder twice = new JsonChatBuilder("&7Hi NAMENAME");
        twice.splitAndInsert("NAME", new JsonChatBuilder("&aAl"));
        // Back-to-back occurrences give "AlAl" with no empty &7 segment between them.
        assertEquals("&7Hi &aAlAl", twice.toLegacyText());

        assertEquals("&c&lBold&c red&r plain &c&", new JsonChatBuilder("&c&lBold&c red&r plain &c&").toLegacyText());
        // Mixing & and § still splits components; index 1 is the one holding "B".
        assertEquals("B", new JsonChatBuilder("&aA&bB\u00a7cC").messages.get(1).getText());
        JSONObject shown = (JSONObject) JSONValue.parse("{\"text\":\"A\",\"bold\":true,\"hoverEvent\":{\"action\":\"show_achievement\",\"value\":\"x\"}}");
        JsonMessage read = new JsonMessage(shown);
        read.addEffectByName("shiny");
        // An unknown effect and an unrecognized hover action both survive, so the JSON comes out
        // equal to what was read.
        assertEquals(shown, read.toJson());
    }

    @Test
    void itemHoverShowsNameLoreAndEnchantments() {
        ItemStack sword = new ItemStack(276, 1, (short) 0);
        ItemMeta meta = sword.getItemMeta();
        meta.setDisplayName("\u00a7bBlade");
        meta.setLore(List.of("sharp"));
        meta.addEnchant(Enchantment.DAMAGE_ALL, 2, true);
        sword.setItemMeta(meta);
        JsonChatBuilder builder = new JsonChatBuilder("Look");
        builder.setHoverItem(sword);
        // The hover value is one string, so the checks below only look for substrings, such as the
        // enchantment's numeric id and its level 2.
        String hover = (String) ((JSONObject) ((JSONObject) builder.toJsonArray().get(1)).get("hoverEvent")).get("value");
        for (String part : new String[]{"id:276", "Name:\u00a7bBlade", "Lore:[sharp]", "id:16", "lvl:2"})
            assertTrue(hover.contains(part), hover);
    }

    @Test
    void strippingKeepsOnlyTheCodesAsked() {
        // Only the listed codes survive: &l and &r go, &a stays. Listing a code twice is harmless.
        assertEquals("&aAl", ChatStyleUtil.stripCodes("&a&lAl&r", 'a'));
        assertEquals("&aAl", ChatStyleUtil.stripCodes("&a&lAl", 'a', 'a'));
        // "apple" has no & before its 'a', and "Al&" has no code after its &, so neither ends with
        // a code.
        assertFalse(ChatStyleUtil.endsWithCode("apple", 'a'));
        assertFalse(ChatStyleUtil.endsWithCode("Al&", 'a'));
        assertFalse(ChatUtil.lastCodeIs("Al", 'A'));
        assertFalse(ChatUtil.lastCodeIs("Al&", 'A'));
        assertEquals("&lBold", ChatUtil.stripCodesExcept("&c&lBold", 'l', 'l'));
        assertEquals("\u00a7lBold", ChatUtil.stripCodesExcept("\u00a7c\u00a7lBold", 'l'));
        // Dropping the color makes the component write &f before &l.
        assertEquals("&f&lLoud", ChatUtil.keepOnlyCodes(new JsonChatBuilder("&c&lLoud"), 'l').toLegacyText());
        // Components lose every code except c; the second component, which had no c, is written
        // with &f.
        assertEquals("&cLoud &fquiet", ChatStyleUtil.applyCodes(new ChatMessage("&c&lLoud &a&l&oquiet"), 'c').toLegacyText());
    }

    @Test
    void cooldownSpansAreReadAndWritten() {
        long now = System.currentTimeMillis();
        long later = DurationUtil.parseTime("1d12h", true);
        // 1d12h is 86400000 + 43200000 = 129600000 ms. The one-second tolerance covers the two
        // clock reads.
        assertTrue(Math.abs(later - now - 129600000L) < 1000);
        assertTrue(Math.abs(now - DurationUtil.parseTime("30m", false) - 1800000L) < 1000);
        // 131405000 ms splits into 86400000 (1d), 43200000 (12h), 1800000 (30m) and 5000 (5s).
        // Weeks are never written, because the loop starts at days.
        assertEquals("1d 12h 30m 5s", DurationUtil.formatTime(131405000L));
        // Anything under one second has no nonzero unit, so the result falls back to "0s".
        assertEquals("0s", DurationUtil.formatTime(999));
    }
}
