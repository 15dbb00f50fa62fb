/*
 * Builds a chat message as an ordered list of styled text components, from strings with '&' or '§'
 * code pairs or from JSON, and renders it as a JSON array or as '&'-coded legacy text. entries
 * holds every component in order, while parts holds only those from the latest string append. The
 * hover and click setters target parts, and later appends inherit style from it. setMessenger must
 * run before send or sendPlain, which call the static messenger directly.
 */
package be.telmemex.nicknames.chat3;

import be.telmemex.nicknames.chat2.ChatStyle;
import be.telmemex.nicknames.chat2.ChatStyleUtil;
import be.telmemex.nicknames.chat2.ColorCode;
import be.telmemex.nicknames.chat4.LocalizedMessenger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ChatMessage {
	private List<TextComponent> parts = new ArrayList<TextComponent>();
	public List<TextComponent> entries;
	private static LocalizedMessenger messenger;

	public ChatMessage() {
		this.entries = new ArrayList<TextComponent>();
	}

	public ChatMessage(String text) {
		this();
		this.appendText(text);
	}

	public ChatMessage(JSONObject json) throws IllegalArgumentException {
		this();
		this.appendJson(json);
	}

	public ChatMessage(JSONArray json) throws IllegalArgumentException {
		this();
		this.appendJsonArray(json);
	}
	
	public static void setMessenger(LocalizedMessenger messenger){
		ChatMessage.messenger = messenger;
	}

	/**
	 * Lines are joined with "\n" between them, so ("a", "b") gives "a\nb", and each current part
	 * gets its own SHOW_TEXT hover.
	 */
	public void setHoverText(String... text) {
		if (text == null) return;
		String temp = "";
		for (int i = 0; i < text.length; i++) {
			temp += text[i];
			if (i != text.length - 1) temp += "\n";
		}
		for (TextComponent part : this.parts)
			part.setHoverEvent(new HoverEvent(temp, HoverEvent.Action.SHOW_TEXT));
	}

	public void setHoverText(Iterable<String> text) {
		if (text == null) return;
		String temp = "";
		Iterator<String> iter = text.iterator();
		while (iter.hasNext()) {
			temp += iter.next();
			if (iter.hasNext()) temp += "\n";
		}
		for (TextComponent part : this.parts)
			part.setHoverEvent(new HoverEvent(temp, HoverEvent.Action.SHOW_TEXT));
	}

	public void setHoverItem(ItemStack is) {
		if (is == null) return;
		for (TextComponent part : this.parts) {
			part.setHoverEvent(new HoverEvent(is));
		}
	}

	/**
	 * Components added through addEntry are never in parts, so these setters leave them alone.
	 */
	public void setSuggestCommand(String command) {
		if (command == null) return;
		for (TextComponent part : this.parts) {
			part.setClickEvent(new ClickEvent(command, ClickEvent.Action.SUGGEST_COMMAND));
		}
	}

	public void setRunCommand(String command) {
		if (command == null) return;
		for (TextComponent part : this.parts) {
			part.setClickEvent(new ClickEvent(command, ClickEvent.Action.RUN_COMMAND));
		}
	}

	/**
	 * Emptying parts means setters called now change nothing and the next string inherits no
	 * style; entries keeps its components because appendParsed copied them in with addAll.
	 */
	public void addNewLine() {
		TextComponent textComp = new TextComponent("\n");
		this.entries.add(textComp);
		this.clearParts(textComp);
	}

	public void appendText(String text) {
		this.appendParsed(text, true);
	}

	public void appendJson(JSONObject json) {
		this.addEntry(json, true);
	}

	public void appendJsonArray(JSONArray json) {
		this.addEntries(json, true);
	}

	/**
	 * The flag reaches parseParts as its inherit switch; parsing runs before parts is replaced, so
	 * inheritance reads the previous append.
	 */
	public void appendParsed(String text, boolean parse) {
		List<TextComponent> parsedParts = this.parseParts(text, parse);
		this.parts = parsedParts;
		this.entries.addAll(parsedParts);
	}

	/**
	 * Color and effects are copied from the last part only where the JSON gave none, and the
	 * effects list is then shared by reference.
	 */
	public void addEntry(JSONObject json, boolean inherit) throws IllegalArgumentException {
		TextComponent part = new TextComponent(json);
		if (inherit && this.parts.size() > 0) {
			if (part.getColor() == null) part.setColor(this.parts.get(this.parts.size() - 1).getColor());
			if (part.getEffects().size() == 0) part.setEffects(this.parts.get(this.parts.size() - 1).getEffects());
		}
		this.entries.add(part);
	}

	/**
	 * Non-object elements are skipped; a failing object stops the loop after the earlier ones were
	 * added.
	 */
	@SuppressWarnings("unchecked")
	public void addEntries(JSONArray json, boolean inherit) throws IllegalArgumentException {
		for (Object o : json) {
			if (o instanceof JSONObject == false) continue;
			this.addEntry((JSONObject) o, inherit);
		}
	}

	public String toJsonString() {
		return this.toJsonArray().toJSONString();
	}

	public void send(CommandSender sender) {
		if (sender instanceof Player){
			messenger.send(((Player) sender), new String[]{toJsonString()});
		}else {
			this.sendPlain(sender);
		}
		log(this.toJsonString());
	}

	public void sendPlain(CommandSender sender) {
		if (sender != null) messenger.send(sender, new String[]{this.toLegacyText()});
	}

	/**
	 * Each non-empty entry is written as its color code, or "&r" when it has none, then its effect
	 * codes and text. The color code is dropped when it equals previousColor, which holds the last
	 * written color plus effects. Uncolored "a" then "b" give "ab", while a part with effects
	 * followed by a plain one of the same color repeats the color code.
	 */
	public String toLegacyText() {
		String base = "";

		String previousColor = "&r";
		for (TextComponent part : this.entries) {
			if (part.getText().isEmpty()) continue;
			String effectText = "";
			String colorText = "";
			for (ChatStyle effect : part.getEffects())
				effectText += "&" + effect.getCode();
			colorText += part.getColor() != null ? "&" + part.getColor().getCode() : "&r";
			if (previousColor.equals(colorText)) base += effectText + part.getText();
			else{
				base += colorText + effectText + part.getText();
			}
			previousColor = colorText + effectText;
		}

		return base;
	}

	/**
	 * An empty unstyled component always leads, so the array is never empty; null or empty texts
	 * are left out.
	 */
	@SuppressWarnings("unchecked")
	public JSONArray toJsonArray() {
		JSONArray rootArray = new JSONArray();

		rootArray.add(new TextComponent("").toJsonObject());

		for (TextComponent part : this.entries)
			if (part.getText() != null && part.getText().isEmpty() == false) rootArray.add(part.toJsonObject());

		return rootArray;
	}

	/**
	 * Returns the number of entries visited, which always equals entries.size(), not the number of
	 * replacements.
	 */
	public int replaceText(String oldText, String newText) {
		int i = 0;
		for (; i < this.entries.size(); i++) {
			this.entries.get(i).setText(this.entries.get(i).getText().replace(oldText, newText));
			if (this.entries.get(i).getClickEvent() != null) this.entries.get(i).getClickEvent().setValue(this.entries.get(i).getClickEvent().getValue().replace(oldText, newText));
			if (this.entries.get(i).getHoverEvent() != null) this.entries.get(i).getHoverEvent().setValue(this.entries.get(i).getHoverEvent().getValue().replace(oldText, newText));

		}

		return i;
	}

	private void setParts(List<TextComponent> parts) {
		this.parts = parts;
	}

	private void clearParts(TextComponent... textComp) {
		this.parts.clear();
	}

	/**
	 * Works on the string without touching entries or parts. Text with neither marker becomes one
	 * component; otherwise the loop alternates between consuming leading code pairs and cutting
	 * the text up to the next marker.
	 */
	private List<TextComponent> parseParts(String text, boolean inherit) {
		List<TextComponent> textComps = new ArrayList<TextComponent>();

		if (text.contains("" + '\u00A7') == false && text.contains("&") == false) {// Text does not contain any colors or effects so just return json text
			TextComponent textComp = new TextComponent(text);
			log("Text: " + textComp.getText());
			if (inherit && this.parts.size() > 0) {
				textComp.setColor(this.parts.get(this.parts.size() - 1).getColor());
				textComp.setEffects(this.parts.get(this.parts.size() - 1).getEffects());
			}
			log("No colors or effects");
			textComps.add(textComp);
			return textComps;
		}

		while (text.isEmpty() == false) {
			ColorCode color = null;
			List<ChatStyle> effects = new ArrayList<ChatStyle>();
			boolean newColorFound = false;
			// A pair whose second character is neither a color nor an effect is dropped silently;
			// a lone marker at the end stays as text.
			while (text.length() > 1 && (text.startsWith("&") || text.startsWith("" + '\u00A7'))) {
				ColorCode newColor = ChatStyleUtil.colorFromCode(text.toLowerCase().charAt(1));
				if (newColor != null) color = newColor;
				if (newColor == null) {
					// Color pair, "Hi", effect pair, "yo" gives "Hi" colored and "yo" with the
					// same color plus the effect, since an effect before any color reuses the
					// previous component's color.
					if (textComps.size() > 0 && color == null) color = textComps.get(textComps.size() - 1).getColor();

					ChatStyle newEffect = ChatStyleUtil.fromCode(text.toLowerCase().charAt(1));
					if (newEffect != null) {
						if (newEffect.equals(ChatStyle.RESET) == false) effects.add(newEffect);
						// A reset also counts as an explicit style, which blocks the inheritance
						// further down.
						if (newEffect.equals(ChatStyle.RESET)) {
							color = null;
							newColorFound = true;
							effects = new ArrayList<ChatStyle>();
						}
					}
				} else {
					// A color discards effects gathered earlier in this run, so an effect pair
					// followed by a color pair yields the color alone.
					newColorFound = true;
					effects = new ArrayList<ChatStyle>();
				}
				text = text.substring(2);
			}

			log("--After the loop---");
			log("Color: " + color);
			for (ChatStyle effect : effects)
				log("Effect: " + effect);

			// The cut is at the earlier of the next '&' and the next '§'; a marker in the last
			// position counts as plain text.
			int breakPos = text.indexOf('&');

			if (breakPos == -1 || text.indexOf('\u00A7') != -1 && text.indexOf('\u00A7') < breakPos) breakPos = text.indexOf('\u00A7');
			if (breakPos == text.length() - 1) breakPos = -1;

			// The final segment gets no inheritance from parts.
			if (breakPos == -1) {
				TextComponent textComp = new TextComponent(text);
				log("Text: " + textComp.getText());
				log("Color: " + color);
				for (ChatStyle effect : effects)
					log("Effect: " + effect);
				textComp.setColor(color);
				textComp.setEffects(effects);
				textComps.add(textComp);
				return textComps;
			}

			TextComponent textComp = new TextComponent(text.substring(0, breakPos));
			text = text.substring(breakPos);
			System.out.println();

			// The previous append's style is used only when this run set no color and saw no color
			// or reset code; its effects are taken only when none were parsed here.
			if (inherit && this.parts.size() > 0 && color == null && newColorFound == false) {
				color = this.parts.get(this.parts.size() - 1).getColor();
				if (effects.size() == 0) effects = this.parts.get(this.parts.size() - 1).getEffects();
			}

			log("Text: " + textComp.getText());
			log("Color: " + color);
			for (ChatStyle effect : effects)
				log("Effect: " + effect);
			textComp.setColor(color);
			textComp.setEffects(effects);
			log(textComp.toJsonObject().toJSONString());

			textComps.add(textComp);

		}

		return textComps;
	}

	// Debug output, currently disabled
	private void log(String string) {
	}
}
