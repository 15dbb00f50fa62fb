package be.telmemex.nicknames.chat;

import be.telmemex.nicknames.chat2.ColorCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Builds JSON chat messages
 */
public class JsonChatBuilder {

    public List<JsonMessage> messages = new ArrayList<>();
    /**
     * Messages added by the latest parse or addMessages call. The hover and click setters only
     * change these.
     */
    private List<JsonMessage> lastMessages = new ArrayList<>();

    /**
     * Empty builder
     */
    public JsonChatBuilder() {

    }

    /**
     * Generates a builder from a text in the legacy format
     *
     * @param text the text
     */
    public JsonChatBuilder(String text) {
        this();
        // There is nothing earlier to inherit from, so format inheritance is off.
        parseText(text, false);
    }

    /**
     * Generates a builder from a JSON object
     *
     * @param json the JSON object
     * @throws IllegalArgumentException if the JSON object does not match the expected format
     */
    public JsonChatBuilder(JSONObject json) throws IllegalArgumentException {
        this();
        addMessage(json);
    }

    /**
     * Generates a builder from a JSON array of objects
     *
     * @param json the JSON array
     * @throws IllegalArgumentException if the JSON object does not match the expected format
     */
    public JsonChatBuilder(JSONArray json) throws IllegalArgumentException {
        this();
        addMessages(json, false);
    }

    /**
     * Combines multiple texts to replace the hover event
     * Text shown when hovering over the messages
     *
     * @param texts the texts to show
     */
    public void setHoverText(String... texts) {
        if (texts == null) return;

        // Lines are joined with "\n" between them and no trailing newline: ("a", "b") gives
        // "a\nb". An empty array still sets an empty hover text.
        String text = "";
        for (int x = 0; x < texts.length; x++) {
            String t = texts[x];

            text += t;

            if (x != texts.length - 1) text += "\n";
        }

        for (JsonMessage message : lastMessages)
            message.setHoverEvent(new HoverEvent(text, HoverEvent.HoverAction.SHOW_TEXT));
    }

    /**
     * Combines multiple texts to replace the hover event
     * Text shown when hovering over the message
     *
     * @param text the text to show
     */
    public void setHoverLines(Iterable<String> text) {
        if (text == null) return;

        String result = "";
        for (Iterator<String> it = text.iterator(); it.hasNext(); ) {
            String t = it.next();

            result += t;

            if (it.hasNext()) result += "\n";
        }

        // Applies only to the messages from the last add or parse, not the whole builder.
        for (JsonMessage message : lastMessages)
            message.setHoverEvent(new HoverEvent(result, HoverEvent.HoverAction.SHOW_TEXT));
    }

    /**
     * Replaces the hover event to show the given item
     *
     * @param item the item to show
     */
    public void setHoverItem(ItemStack item) {
        if (item == null) return;

        for (JsonMessage message : lastMessages)
            message.setHoverEvent(new HoverEvent(item));
    }

    /**
     * Replaces the click event to suggest the given command to the client
     *
     * @param cmd the command to suggest
     */
    public void suggestCommand(String cmd) {
        if (cmd == null) return;

        for (JsonMessage message : lastMessages)
            message.setClickEvent(new ClickEvent(cmd, ClickEvent.Action.SUGGEST_COMMAND));
    }

    /**
     * Replaces the click event to make client send the given command
     *
     * @param cmd the command to send
     */
    public void runCommand(String cmd) {
        if (cmd == null) return;

        for (JsonMessage message : lastMessages)
            message.setClickEvent(new ClickEvent(cmd, ClickEvent.Action.RUN_COMMAND));
    }

    /**
     * Adds a message to the builder generated from a text in the legacy format
     *
     * @param text the text
     * @throws IllegalArgumentException if the text can't be added
     */
    public void appendText(String text) {
        parseText(text, true);
    }

    /**
     * Adds a message to the builder generated from a JSON object
     *
     * @param json the JSON object
     * @throws IllegalArgumentException if the JSON object does not match the expected format
     */
    public void addMessage(JSONObject json) {
        // Inherits from lastMessages before they are cleared below.
        JsonMessage message = createMessage(json, true);
        messages.add(message);
        // After this, lastMessages is empty. Hover or click setters called next change nothing,
        // and the next inheriting add finds no format.
        clearLastMessages(message);
    }

    /**
     * Adds multiple messages to the builder generated from a JSON array of objects
     *
     * @param json the JSON array of objects
     * @throws IllegalArgumentException if the JSON array does not match the expected format
     */
    public void addMessages(JSONArray json) {
        addMessages(json, true);
    }

    /**
     * Adds multiple messages to the builder generated from a JSON array of objects
     *
     * @param json           the JSON array of objects
     * @param inheritFormats inherit the format of the last messages
     * @throws IllegalArgumentException if the JSON array does not match the expected format
     */
    public void addMessages(JSONArray json, boolean inheritFormats) throws IllegalArgumentException {
        // Entries that are not JSON objects are skipped without error.
        List<JsonMessage> messages = new ArrayList<>();

        for (Object obj : json) {

            if (obj instanceof JSONObject) {
                JsonMessage message = createMessage((JSONObject) obj, inheritFormats);
                messages.add(message);
            }
        }
        this.messages.addAll(messages);
        // lastMessages now points to this new list, not to this.messages.
        setLastMessages(messages);
    }

    /**
     * Adds a message to the builder generated from a text in the legacy format
     *
     * @param text           the text to add
     * @param inheritFormats inherit the format of the last messages
     * @throws IllegalArgumentException if the text can't be parsed
     */
    public void parseText(String text, boolean inheritFormats) {
        List<JsonMessage> messages = parseLegacy(text, inheritFormats);
        lastMessages = messages;
        this.messages.addAll(messages);
    }

    /**
     * Creates a message the builder generated from a JSON object
     *
     * @param json           the JSON object to read
     * @param inheritFormats inherit the format of the last messages
     * @return the JSON message with the information of the object
     * @throws IllegalArgumentException if the JSON object does not match the expected format
     */
    public JsonMessage createMessage(JSONObject json, boolean inheritFormats) throws IllegalArgumentException {
        JsonMessage message = new JsonMessage(json);

        // Only fills gaps. A null color or an empty effects list is taken from the last of
        // lastMessages; set values are kept.
        if (inheritFormats && lastMessages.size() > 0) {

            if (message.getColor() == null)
                message.setColor(lastMessages.get(lastMessages.size() - 1).getColor());

            if (message.getEffects().size() == 0)
                message.setEffects(lastMessages.get(lastMessages.size() - 1).getEffects());
        }
        return message;
    }

    /**
     * Gets the representation of the builder as a JSON string of objects
     *
     * @return the JSON string of JSON messages
     */
    @SuppressWarnings("unchecked")
    public String toJson() {
        return toJsonArray().toJSONString();
    }

    /**
     * Converts the entire message to legacy text from JSON
     *
     * @return the message in legacy chat style
     */
    public String toLegacyText() {
        String message = "";
        // Starting at "&r" means a first message with no color gets no leading "&r".
        String prevFormatting = "&r";

        for (JsonMessage msg : messages) {
            // Empty segments add nothing, so their codes are not written either.
            if (msg.getText().isEmpty()) continue;

            String formatting = "";
            String colors = "";

            for (ChatStyle style : msg.getEffects())
                formatting += "&" + style.getCode();

            if (msg.getColor() != null)
                colors += "&" + msg.getColor().getCode();
            else
                colors += "&r";


            // Prevent unnecessary colour codes from being added
            if (prevFormatting.equals(colors)) {
                message += formatting + msg.getText();
            } else {
                message += (colors) + formatting + msg.getText();
            }
            // Styles are included, so a styled message forces the next one to repeat its color.
            prevFormatting = colors + formatting;


        }

        return message;
    }

    /**
     * Replaces all appearances of a string
     *
     * @param toReplace the text to replace
     * @param replace   the replacement text
     */
    public void replaceText(String toReplace, String replace) {
        // String.replace is literal, not a regex. Text, click value and hover text are all
        // replaced.
        for (int x = 0; x < messages.size(); x++) {

            if (messages.get(x).getText() != null)
                messages.get(x).setText(messages.get(x).getText().replace(toReplace, replace));

            if (messages.get(x).getClickEvent() != null && messages.get(x).getClickEvent().getValue() != null)
                messages.get(x).getClickEvent().setValue(messages.get(x).getClickEvent().getValue().replace(toReplace, replace));

            if (messages.get(x).getHoverEvent() != null && messages.get(x).getHoverEvent().getText() != null)
                messages.get(x).getHoverEvent().setText(messages.get(x).getHoverEvent().getText().replace(toReplace, replace));
        }
    }

    /**
     * Splits the current message and inserts a given JSON message
     *
     * @param search    the text to search
     * @param separator the json message of the separator
     * @throws IllegalArgumentException if the string of the json message does not match the expected format
     */
    public void splitAndInsert(String search, JsonChatBuilder separator) {
        // Rebuilt through JSON into a new builder. Only the messages list is swapped at the end;
        // lastMessages is not.
        JsonChatBuilder result = new JsonChatBuilder();

        for (JsonMessage message : messages) {
            if (message.getText() == null || !message.getText().contains(search)) {
                // result.addMessage inherits formats. After a separator was added, an uncolored or
                // unstyled message takes the separator's last format.
                result.addMessage(message.toJson());
                continue;
            }

            boolean startsWith = message.getText().startsWith(search);
            boolean endsWith = message.getText().endsWith(search);

            List<String> parts = new ArrayList<>();
            String remaining = message.getText();

            // Collects the pieces between matches. An empty piece is dropped only at the very
            // start. For search ",": "a,,b" gives [a, "", b] and ",a" gives [a].
            while (remaining.contains(search)) {
                String partialMessage = remaining.substring(0, remaining.indexOf(search));

                if (!partialMessage.isEmpty() || remaining.length() < message.getText().length())
                    parts.add(partialMessage);

                remaining = remaining.substring(remaining.indexOf(search) + search.length(), remaining.length());
            }

            if (!remaining.isEmpty())
                parts.add(remaining);

            // No parts means the text was only the search string, so just the separator is
            // inserted.
            if (parts.size() == 0)
                result.addMessages(separator.toJsonArray());
            else if (parts.size() == 1) {
                JsonMessage part = new JsonMessage(parts.get(0));

                part.setClickEvent(message.getClickEvent());
                part.setHoverEvent(message.getHoverEvent());
                part.setColor(message.getColor());
                part.setEffects(message.getEffects());

                if (startsWith)
                    result.addMessages(separator.toJsonArray());

                result.addMessage(part.toJson());

                if (endsWith)
                    result.addMessages(separator.toJsonArray());
            } else {
                if (startsWith)
                    result.addMessages(separator.toJsonArray());

                for (int x = 0; x < parts.size(); x++) {
                    JsonMessage part = new JsonMessage(parts.get(x));

                    part.setClickEvent(message.getClickEvent());
                    part.setHoverEvent(message.getHoverEvent());
                    part.setColor(message.getColor());
                    part.setEffects(message.getEffects());

                    result.addMessage(part.toJson());

                    // A separator goes between parts, plus one after the last part when the text
                    // ends with the search. "a,b," gives a SEP b SEP.
                    if (x < parts.size() - (endsWith ? 0 : 1))
                        result.addMessages(separator.toJsonArray());
                }
            }
        }

        messages = result.messages;
    }

    /**
     * Gets the representation of the builder as a JSON array of JSON message objects
     *
     * @return the JSON array of JSON objects
     */
    @SuppressWarnings("unchecked")
    public JSONArray toJsonArray() {
        // In a chat component array, the first element is the parent whose formatting the rest
        // inherit. An empty, unformatted one keeps formats from spreading. Messages with null or
        // empty text are left out.
        JSONArray array = new JSONArray();

        // An empty message always comes first
        array.add(new JsonMessage("").toJson());

        for (JsonMessage message : messages) {
            if (message.getText() != null && !message.getText().isEmpty())
                array.add(message.toJson());
        }

        return array;
    }

    /**
     * Changes the last messages
     *
     * @param lastMessages the new last messages
     */
    private void setLastMessages(List<JsonMessage> lastMessages) {
        this.lastMessages = lastMessages;
    }

    /**
     * Cleans the last messages
     *
     * @param messages unused
     */
    private void clearLastMessages(JsonMessage... messages) {
        // Clears the current list in place; the argument is ignored. this.messages holds its own
        // references, so it is unaffected.
        lastMessages.clear();
    }

    /**
     * Parses a string to get a builder
     *
     * @param text           the text to parse
     * @param inheritFormats inherit the format of the last messages
     * @return the builder detected from the string
     * @throws IllegalArgumentException if the string does not match the expected format
     */
    private List<JsonMessage> parseLegacy(String text, boolean inheritFormats) {
        List<JsonMessage> parsed = new ArrayList<>();

        // Text without any prefix char becomes a single message. When inheriting, it copies the
        // previous color and effects, including a null color.
        if (!text.contains(String.valueOf('§')) && !text.contains("&")) {
            JsonMessage message = new JsonMessage(text);

            if (inheritFormats && lastMessages.size() > 0) {
                message.setColor(lastMessages.get(lastMessages.size() - 1).getColor());
                message.setEffects(lastMessages.get(lastMessages.size() - 1).getEffects());
            }

            parsed.add(message);
            return parsed;
        }

        // Each pass consumes leading codes, then the text up to the next prefix.
        while (!text.isEmpty()) {
            ColorCode latestColor = null;
            List<ChatStyle> styles = new ArrayList<>();
            boolean color = false;

            // Parse colors and styles from the start of the message
            while (text.length() > 1 && (text.startsWith("&") || text.startsWith(String.valueOf('§')))) {
                ColorCode newColor = null;
                // Lowercased so "&A" and "&a" mean the same color.
                if ((newColor = ChatUtil.getColorByCode(text.toLowerCase().charAt(1))) != null) {
                    latestColor = newColor;
                }

                // A style with no color earlier in this run keeps the previous segment's color.
                // "&aHi &lthere" makes "there" green and bold.
                if (newColor == null) {
                    if (parsed.size() > 0 && latestColor == null) {
                        latestColor = parsed.get(parsed.size() - 1).getColor();
                    }

                    ChatStyle style = ChatUtil.getStyleByCode(text.toLowerCase().charAt(1));
                    if (style != null) {
                        // An unknown code such as "&z" matches nothing but is still dropped by the
                        // substring(2) below.
                        if (!style.equals(ChatStyle.RESET))
                            styles.add(style);

                        // Reset clears the color and the styles
                        if (style.equals(ChatStyle.RESET)) {
                            latestColor = null;
                            // Marks an explicit reset so the inheritance below does not bring back
                            // an earlier format.
                            color = true;
                            styles = new ArrayList<>();
                        }
                    }
                } else {
                    // A color clears styles set before it: "&l&a" yields plain green.
                    color = true;
                    styles = new ArrayList<>();
                }

                text = text.substring(2);
            }

            // Finds the position of a following formatting code
            int nextAnd = text.indexOf('&');
            // Takes whichever prefix, '&' or '§', comes first.
            if (nextAnd == -1 || text.indexOf('§') != -1 && text.indexOf('§') < nextAnd) {
                nextAnd = text.indexOf('§');
            }
            // A prefix as the last char cannot start a code, so the rest is one plain segment.
            if (nextAnd == text.length() - 1) nextAnd = -1;

            // If there are no codes init new message
            if (nextAnd == -1) {
                JsonMessage message = new JsonMessage(text);

                message.setColor(latestColor);
                message.setEffects(styles);

                parsed.add(message);
                return parsed;
            }

            // There is text, some codes and maybe next bit
            JsonMessage message = new JsonMessage(text.substring(0, nextAnd));
            text = text.substring(nextAnd);

            // Inherits only when this segment set neither a color nor a reset.
            if (inheritFormats && lastMessages.size() > 0 && latestColor == null && !color) {
                latestColor = lastMessages.get(lastMessages.size() - 1).getColor();
                if (styles.size() == 0)
                    styles = lastMessages.get(lastMessages.size() - 1).getEffects();
            }

            message.setColor(latestColor);
            message.setEffects(styles);
            parsed.add(message);
        }
        return parsed;
    }

    @Override
    public String toString() {
        return "JSONChatBuilder{"
                + "messages=" + messages
                + '}';
    }
}
