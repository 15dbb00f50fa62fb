package be.telmemex.nicknames.chat;

import javax.annotation.Nullable;

import org.json.simple.JSONObject;

public class ClickEvent {

    /**
     * Key under which this object is nested in a chat message's JSON.
     */
    public static final String CLICK_EVENT_KEY = "clickEvent";

    private String value;
    private Action action;

    public enum Action {
        RUN_COMMAND(), SUGGEST_COMMAND(), OPEN_URL(), CHANGE_PAGE();

        public static Action[] getValues() {
            return Action.values().clone();
        }

        /**
         * Unlike parseAction, valueOf is case-sensitive and throws IllegalArgumentException for
         * unknown names instead of returning null.
         */
        public static Action fromName(String name) {
            return Action.valueOf(Action.class, name);
        }
    }

    /**
     * Builds a click event object
     *
     * @param value  the value of the click event
     * @param action the action of the click event
     */
    public ClickEvent(String value, Action action) {
        this.value = value;
        this.action = action;
    }

    /**
     * Builds a click event object from a JSON object
     *
     * @param json json object to read
     * @throws IllegalArgumentException if the JSON object does not match the expected format
     */
    public ClickEvent(JSONObject json) throws IllegalArgumentException {
        // Both keys must hold strings. A missing key reads as null, fails the instanceof check and
        // throws.
        Object valObj = json.get("value");
        Object actionObj = json.get("action");

        if (valObj instanceof String)
            value = (String) valObj;
        else throw new IllegalArgumentException("The JSON object does not contain the key \"value\" for " + json.toJSONString());

        if (actionObj instanceof String) {
            Action action = parseAction((String) actionObj);

            if (action == null)
                throw new IllegalArgumentException("The JSON object key \"action\" for the clickEvent does not have a correct value");

            this.action = action;
        } else throw new IllegalArgumentException("The JSON object does not contain the key \"action\" for the clickEvent");

    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Action getAction() {
        return action;
    }

    @SuppressWarnings("unchecked")
    public JSONObject toJson() {
        JSONObject clickEvent = new JSONObject();

        // Written in lowercase, e.g. "run_command". parseAction ignores case, so toJson output
        // reads back in.
        clickEvent.put("action", action.toString().toLowerCase());
        clickEvent.put("value", value);

        return clickEvent;
    }

    /*
     * returns the action from string or null if not a valid type
     */
    @Nullable
    private Action parseAction(String string) {
        // Returns null rather than throwing; the JSON constructor turns null into an
        // IllegalArgumentException.
        for (Action type : Action.getValues())
            if (type.toString().equalsIgnoreCase(string))
                return type;
        return null;
    }

    @Override
    public String toString() {
        return "JSONClick{"
                + "text='" + value + '\''
                + ", type=" + action
                + '}';
    }
}
