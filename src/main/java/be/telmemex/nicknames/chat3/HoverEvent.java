/*
 * Holds a hover action and its value for a text component, read from or written to a JSON object
 * with "action" and "value" keys. Action names are matched case-insensitively and written in
 * lowercase. Item hovers store ItemInfo's JSON text as the value.
 */
package be.telmemex.nicknames.chat3;

import javax.annotation.Nullable;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.json.simple.JSONObject;

public class HoverEvent {
	private String value;
	private Action action;

	public static final String JSON_KEY = "hoverEvent";

	public enum Action {
		SHOW_TEXT, SHOW_ITEM, SHOW_ENTITY, SHOW_ACHIEVEMENT;

		public static Action[] copyValues() {
			return Action.values().clone();
		}

		public static Action fromName(String name) {
			return Action.valueOf(Action.class, name);
		}
	}

	public HoverEvent(String value, Action action) {
		this.value = value;
		this.action = action;
	}

	public HoverEvent(ItemStack is) {
		this(new ItemInfo(is));
	}

	public HoverEvent(ItemInfo item) {
		this.action = Action.SHOW_ITEM;
		// Every double quote is removed, so {"Count":1} becomes {Count:1}; quotes inside names or
		// lore are removed too.
		this.value = (item.toJsonObject().toJSONString().replace("\"", ""));
	}

	/**
	 * A non-string "value" or an unknown "action" throws, as in ClickEvent.
	 */
	public HoverEvent(JSONObject json) throws IllegalArgumentException {
		Object value = json.get("value");
		if (value instanceof String) {
			this.value = (String) value;
		} else throw new IllegalArgumentException("The JSON object does not contain the key \"value\" for " + json.toJSONString());

		value = json.get("action");
		if (value instanceof String) {
			Action action = this.parseAction((String) value);
			if (action == null) throw new IllegalArgumentException("The JSON object key \"action\" for the hoverEvent does not have a correct value");
			else this.action = action;
		} else throw new IllegalArgumentException("The JSON object does not contain the key \"action\" for the hoverEvent");
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Action getAction() {
		return this.action;
	}

	@SuppressWarnings("unchecked")
	public JSONObject toJsonObject() {
		JSONObject eventJson = new JSONObject();

		eventJson.put("action", this.action.toString().toLowerCase());
		// Bukkit turns '&' followed by a valid code character into '§', so '&' codes in any value,
		// item values included, show as formatting.
		eventJson.put("value", ChatColor.translateAlternateColorCodes('&', this.value));

		return eventJson;
	}

	/**
	 * Returns null when no action name matches.
	 */
	@Nullable
	private Action parseAction(String string) {
		for (Action action : Action.copyValues()) {
			if (action.toString().equalsIgnoreCase(string)) { return action; }
		}
		return null;
	}
}
