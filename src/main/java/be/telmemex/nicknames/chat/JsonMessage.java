package be.telmemex.nicknames.chat;

import be.telmemex.nicknames.chat2.ColorCode;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

/**
 * A text message represented by a JSON object
 */
public class JsonMessage
{
    /**
     * The message
     */
    private String text = null;
    /**
     * The color of the message
     */
    private ColorCode color = null;
    /**
     * The text's style
     */
    private List<ChatStyle> effects = new ArrayList<>();
    /**
     * Message has run this when clicked
     */
    private ClickEvent clickEvent = null;
    /**
     * Message has run this when hovered over
     */
    private HoverEvent hoverEvent = null;

    /**
     * Creates an empty message
     */
    private JsonMessage() { }

    /**
     * Creates a message with no effects
     *
     * @param message the message itself
     */
    public JsonMessage(String message)
    {
        this();
        this.text = message;
    }

    /**
     * Creates a JsonMessage from a JSON Object. JSON Object:
     * <p/>
     * <p/>
     * {
     * "text" : "text to display",
     * "color" : "red",
     * "bold" : true,
     * "someKey" : "someValue",
     * "clickEvent" : {ClickEvent},
     * "hoverEvent" : {HoverEvent}
     * }
     * <p/>
     * <p/>
     * <p>Throws an {@code IllegalArgumentException} if the JSON object cannot be parsed correctly</p>
     *
     * @param json the JSON object representing this Json message
     */
    public JsonMessage(JSONObject json) throws IllegalArgumentException
    {
        this();
        Object value = json.get("text");
        if (value instanceof String)
        {
            // "text" must be a string. Without it the constructor throws, even when every other
            // key is valid.
            text = (String) value;
            //Color
            Object color = json.get("color");
            if (color instanceof String)
                this.color = ChatUtil.getColorByName((String) color);

            //Styles
            for (ChatStyle style : ChatStyle.getValues())
            {
                // Each style is read under its lower-cased enum name. Only Boolean true turns it
                // on, while the string "true" or false is ignored.
                Object obj = json.get(style.toString().toLowerCase());
                if (Boolean.TRUE.equals(obj))
                    effects.add(style);
            }
            //ClickEvent
            Object clickEvent = json.get("clickEvent");
            if (clickEvent instanceof JSONObject)
                this.clickEvent = new ClickEvent((JSONObject) clickEvent);

            //HoverEvent
            Object hoverEvent = json.get("hoverEvent");
            if (hoverEvent instanceof JSONObject)
                this.hoverEvent = new HoverEvent((JSONObject) hoverEvent);
        } else
        {
            throw new IllegalArgumentException("The JSON object does not contain the key \"text\"");
        }
    }

    /**
     * Gets the message, null if there is no message
     *
     * @return the message
     */
    public String getText()
    {
        return text;
    }

    /**
     * Sets the displayed message
     *
     * @param text the message to display
     */
    public void setText(String text)
    {
        this.text = text;
    }

    /**
     * Sets the color of the message by using a string.
     *
     * @param color the color of the message
     */
    public void setColorName(String color)
    {
        this.color =  ChatUtil.getColorByName(color);
    }

    /**
     * Sets the color for this message
     *
     * @param color the color for this message
     */
    public void setColor(ColorCode color)
    {
        this.color = color;
    }

    /**
     * Gets the color of the message, returns null if there is no color
     *
     * @return the color of the message
     */
    public ColorCode getColor()
    {
        return color;
    }

    /**
     * Gets a list of all effects this message has
     *
     * @return a list of all effects this message has
     */
    public List<ChatStyle> getEffects()
    {
        // Returns the field itself, so changes to the list change this message.
        return effects;
    }

    /**
     * Adds a single effect by it's string
     *
     * @param style the effect to be added
     */
    public void addEffectByName(String style)
    {
        ChatStyle effect = ChatUtil.getStyleByName(style);
        // Unknown names, for which the lookup gives null, and styles already present are ignored.
        if (effect != null && !effects.contains(effect))
            effects.add(effect);
    }

    /**
     * Adds a single effect
     *
     * @param style the effect to be added
     */
    public void addEffect(ChatStyle style)
    {
        if (!effects.contains(style))
            effects.add(style);
    }

    /**
     * Sets all effects for this message
     *
     * @param effects a list containing all effects
     */
    public void setEffects(List<ChatStyle> effects)
    {
        // Replaces the list as given, without the duplicate check that addEffect applies.
        this.effects = effects;
    }

    /**
     * Gets the action to be taken after this message was clicked, null if there is no action
     *
     * @return the action to be taken after this message was clicked
     */
    public ClickEvent getClickEvent()
    {
        return clickEvent;
    }

    /**
     * Sets the action to be taken after this message was clicked
     *
     * @param clickEvent the action to be taken after clicking
     */
    public void setClickEvent(ClickEvent clickEvent)
    {
        // A null event or one with a null value is ignored and the previous event is kept, so this
        // cannot clear it.
        if (clickEvent != null && clickEvent.getValue() != null)
            this.clickEvent = clickEvent;
    }

    public HoverEvent getHoverEvent()
    {
        return hoverEvent;
    }

    public void setHoverEvent(HoverEvent hoverEvent)
    {
        // As with setClickEvent, null or textless events are ignored and cannot clear the current
        // one.
        if (hoverEvent != null && hoverEvent.getText() != null)
            this.hoverEvent = hoverEvent;
    }

    public JSONObject toJson()
    {
        JSONObject result = new JSONObject();
        // Written even when text is null.
        result.put("text", text);
        if (color != null)
            result.put("color", color.toString().toLowerCase());
        for (ChatStyle style : effects)
            result.put(style.toString().toLowerCase(), true);
        if (clickEvent != null && clickEvent.getValue() != null)
            result.put("clickEvent", clickEvent.toJson());
        // Checked again because the event's text can be set to null after it was accepted.
        if (hoverEvent != null && hoverEvent.getText() != null)
            result.put("hoverEvent", hoverEvent.toJson());
        return result;
    }

    @Override
    public String toString()
    {
        return "JSONMessage{" +
            "message='" + text + '\'' +
            ", color=" + color +
            ", effects=" + effects +
            ", clickEvent=" + clickEvent +
            ", hoverEvent=" + hoverEvent +
            '}';
    }
}
