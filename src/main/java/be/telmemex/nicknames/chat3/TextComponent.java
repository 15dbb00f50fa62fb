/*
 * A single styled run of chat text: its string, an optional color, a list of effects, and optional
 * click and hover events. It is built from a plain string or read from a JSON object. toJsonObject
 * writes the same keys back: "text", "color" as a lowercase name, one true boolean per effect
 * named in lowercase, and nested "clickEvent" and "hoverEvent" objects.
 */
package be.telmemex.nicknames.chat3;

import be.telmemex.nicknames.chat2.ChatStyle;
import be.telmemex.nicknames.chat2.ChatStyleUtil;
import be.telmemex.nicknames.chat2.ColorCode;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

public class TextComponent {
	private String text = null;
	private ColorCode color = null;
	private List<ChatStyle> effects = new ArrayList<ChatStyle>();
	private ClickEvent clickEvent = null;
	private HoverEvent hoverEvent = null;

	private TextComponent() {

	}

	public TextComponent(String text) {
		this();
		this.text = text;
	}

	/**
	 * Only "text" is required. A non-string "color" leaves color null, and a malformed nested
	 * event throws IllegalArgumentException out of this constructor.
	 */
	public TextComponent(JSONObject json) throws IllegalArgumentException {
		this();
		Object value = json.get("text");
		if (value instanceof String) {
			this.text = (String) value;
		} else throw new IllegalArgumentException("The JSON object does not contain the key \"text\"");

		value = json.get("color");
		if (value instanceof String) {
			this.color = ChatStyleUtil.colorFromName((String) value);
		}

		for (ChatStyle effect : ChatStyle.getAll()) {
			value = json.get(effect.toString().toLowerCase());
			// Only a Boolean true enables an effect; false or other values are ignored.
			if (Boolean.TRUE.equals(value)) this.effects.add(effect);
		}

		Object clickEvent = json.get("clickEvent");
		if (clickEvent instanceof JSONObject) this.clickEvent = new ClickEvent((JSONObject) clickEvent);

		Object hoverEvent = json.get("hoverEvent");
		if (hoverEvent instanceof JSONObject) this.hoverEvent = new HoverEvent((JSONObject) hoverEvent);
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setColorByName(String name) {
		this.color = ChatStyleUtil.colorFromName(name);
	}

	public void setColor(ColorCode color) {
		this.color = color;
	}

	public ColorCode getColor() {
		return this.color;
	}

	/**
	 * A null lookup result and effects already present are ignored, so these methods add no
	 * duplicates.
	 */
	public void addEffectByName(String name) {
		ChatStyle effect = ChatStyleUtil.fromName(name);
		if (effect != null && this.effects.contains(effect) == false) this.effects.add(effect);
	}

	public void addEffect(ChatStyle effect) {
		if (this.effects.contains(effect) == false) this.effects.add(effect);
	}

	/**
	 * Stores the given list itself, so the caller and this component share it.
	 */
	public void setEffects(List<ChatStyle> effects) {
		this.effects = effects;
	}

	public List<ChatStyle> getEffects() {
		return this.effects;
	}

	public ClickEvent getClickEvent() {
		return this.clickEvent;
	}

	public void setClickEvent(ClickEvent clickEvent) {
		// Null events, or events with a null value, are ignored, so these setters cannot remove an
		// event.
		if (clickEvent == null || clickEvent.getValue() == null) return;
		this.clickEvent = clickEvent;
	}

	public HoverEvent getHoverEvent() {
		return this.hoverEvent;
	}

	public void setHoverEvent(HoverEvent hover) {
		if (hover == null || hover.getValue() == null) return;
		this.hoverEvent = hover;
	}

	@SuppressWarnings("unchecked")
	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();

		// text is written even when null.
		json.put("text", this.text);

		if (this.color != null) json.put("color", this.color.toString().toLowerCase());
		for (ChatStyle effect : this.effects)
			json.put(effect.toString().toLowerCase(), true);
		if (this.clickEvent != null && this.clickEvent.getValue() != null) json.put("clickEvent", this.clickEvent.toJsonObject());
		if (this.hoverEvent != null && this.hoverEvent.getValue() != null) json.put("hoverEvent", this.hoverEvent.toJsonObject());

		return json;
	}
}
