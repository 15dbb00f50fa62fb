/*
 * Holds a click action and its string value for a text component, and converts it from and to a
 * JSON object with "action" and "value" keys. Action names are matched case-insensitively when
 * read and written in lowercase, so RUN_COMMAND round-trips as "run_command".
 */
package be.telmemex.nicknames.chat3;

import javax.annotation.Nullable;

import org.json.simple.JSONObject;

public class ClickEvent {
	private String value;
	private Action action;

	public static final String JSON_KEY = "clickEvent";

	public enum Action {
		RUN_COMMAND, SUGGEST_COMMAND, OPEN_URL, CHANGE_PAGE;

		public static Action[] copyValues() {
			return Action.values().clone();
		}

		/**
		 * Uses Enum.valueOf, so the name must match exactly and an unknown one throws
		 * IllegalArgumentException.
		 */
		public static Action fromName(String name) {
			return Action.valueOf(Action.class, name);
		}
	}

	public ClickEvent(String value, Action action) {
		this.value = value;
		this.action = action;
	}

	/**
	 * Throws when "value" is not a string, or when "action" is missing or names no known action.
	 */
	public ClickEvent(JSONObject json) throws IllegalArgumentException {
		Object value = json.get("value");
		if (value instanceof String) {
			this.value = (String) value;
		} else throw new IllegalArgumentException("The JSON object does not contain the key \"value\" for " + json.toJSONString());

		value = json.get("action");
		if (value instanceof String) {
			Action action = this.parseAction((String) value);
			if (action == null) throw new IllegalArgumentException("The JSON object key \"action\" for the clickEvent does not have a correct value");
			else this.action = action;
		} else throw new IllegalArgumentException("The JSON object does not contain the key \"action\" for the clickEvent");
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
		eventJson.put("value", this.value);

		return eventJson;
	}

	/**
	 * Returns null instead of throwing when nothing matches.
	 */
	@Nullable
	private Action parseAction(String string) {
		for (Action action : Action.copyValues()) {
			if (action.toString().equalsIgnoreCase(string)) { return action; }
		}
		return null;
	}
}
