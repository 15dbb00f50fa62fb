package be.telmemex.nicknames.chat;

import javax.annotation.Nullable;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.json.simple.JSONObject;

public class HoverEvent
{
    /**
     * Key of the object in any JSON object
     */
    public static final String HOVER_EVENT_KEY = "hoverEvent";
    /**
     * The text to be displayed on hover
     */
    private String text;
    /**
     * The action to be performed on hover
     */
    private HoverAction type;

    /**
     * Creates a new hover event for displaying this text.
     * @param text the text to be displayed
     * @param type the action to be performed on hover
     */
    public HoverEvent(String text, HoverAction type)
    {
        this.text = text;
        this.type = type;
    }

    /**
     * Creates a new hover event for displaying this item.
     * @param item the item to be displayed
     */
    public HoverEvent(ItemStack item)
    {
        this(new ItemData(item));
    }

    /**
     * Creates a new hover event for displaying this item.
     * @param item the item to be displayed represented by a {@code ItemData}-object
     */
    public HoverEvent(ItemData item)
    {
        type = HoverAction.SHOW_ITEM;
        // Double quotes are stripped so the item JSON can sit in the hover value as a plain
        // string. For example {"id":1,"Count":2} becomes {id:1,Count:2}. Quotes inside names or
        // lore are removed as well.
        text = item.toJson().toJSONString().replace("\"", "");
    }

    /**
     * Creates a new hover event from a JSON object of the format:
     * <p></p>
     * {
     * "value": {text}
     * "action": {one of "show_text" "show_item" "show_entity" ...}
     * }
     * <p></p>
     * <p>Throws an {@code IllegalArgumentException} if the JSON object cannot be parsed correctly</p>
     *
     * @param json the JSON object representing this hover event
     */
    public HoverEvent(JSONObject json) throws IllegalArgumentException
    {
        // "value" is checked before "action". A missing or non-string value is reported with the
        // whole JSON. A missing or unknown action gets a fixed message.
        Object value = json.get("value");
        if (value instanceof String)
        {
            text = (String) value;
            Object action = json.get("action");
            if (action instanceof String)
            {
                // findAction returns null rather than throwing, so the null check below is the
                // only guard against unknown names.
                HoverAction a = findAction((String) action);
                if (a != null)
                {
                    type = a;
                } else
                {
                    throw new IllegalArgumentException("The JSON object key \"action\" for the hoverEvent does not have a correct value");
                }
            } else
            {
                throw new IllegalArgumentException("The JSON object does not contain the key \"action\" for the hoverEvent");
            }
        } else
        {
            throw new IllegalArgumentException("The JSON object does not contain the key \"value\" for " + json.toJSONString());
        }
    }

    /**
     * Gets the text to be displayed on hover
     *
     * @return the text
     */
    public String getText()
    {
        return text;
    }

    /**
     * Sets the text to be displayed on hover
     *
     * @param text the text to be displayed
     */
    public void setText(String text)
    {
        this.text = text;
    }

    /**
     * Gets the action that will be performed on hover
     *
     * @return the action
     */
    public HoverAction getType()
    {
        return type;
    }

    /**
     * Returns the {@link HoverAction} associated with the specified String, returns null if there is none
     *
     * @param action the name of the action
     * @return the {@link HoverAction} associated with this String
     */
    @Nullable
    private HoverAction findAction(String action)
    {
        // The match ignores case, so "show_text" as read from JSON finds SHOW_TEXT.
        for (HoverAction a : HoverAction.getAll())
            if (a.toString().equalsIgnoreCase(action))
                return a;
        return null;
    }

    /**
     * Returns a JSON object for this hover event.
     *
     * @return the JSON object for this hover event
     */
    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();
        // Lower-cased so it matches the form read back by the JSON constructor.
        json.put("action", type.toString().toLowerCase());
        // '&' codes are translated only here. The stored text and getText keep the '&' form.
        json.put("value", ChatColor.translateAlternateColorCodes('&', text));
        return json;
    }

    @Override
    public String toString()
    {
        return "JSONHover{" +
            "text='" + text + '\'' +
            ", type=" + type +
            '}';
    }

    /**
     * The possible types of hover events
     */
    public enum HoverAction
    {
        SHOW_TEXT, SHOW_ITEM, SHOW_ENTITY, SHOW_ACHIEVEMENT;

        /**
         * Returns an array of all types, allowed for hover events
         *
         * @return an array off all possible actions
         */
        public static HoverAction[] getAll()
        {
            // Callers get their own array, so changing it cannot affect anyone else.
            return HoverAction.values().clone();
        }

        /**
         * Returns the right HoverAction that corresponds with the given value or throws an IllegalArgumentException
         *
         * @param value the String value that corresponds with a HoverAction
         * @return the corresponding HoverAction
         * @throws IllegalArgumentException if the value does not correspond with any HoverAction
         */
        public static HoverAction fromString(String value)
        {
            // Unlike findAction, this is case-sensitive and needs the exact constant name, such as
            // "SHOW_TEXT" and not "show_text".
            return HoverAction.valueOf(HoverAction.class, value);
        }
    }
}
