/*
 * Captures an item stack's numeric id, durability and amount, and from its meta the display name,
 * lore, enchantments and custom potion effects. It writes them as nested JSON: id, Damage, Count,
 * and a tag holding display (Name, Lore), ench (id, lvl) and CustomPotionEffects (Id, Amplifier,
 * Duration). putIfNotEmpty drops null values and empty objects or arrays, so an item without meta
 * yields only id, Damage and Count.
 */
package be.telmemex.nicknames.chat3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ItemInfo {
	private int itemId;
	private short damage;
	private int amount;

	private String displayName = null;
	private List<String> lore = new ArrayList<String>();
	private Map<Enchantment, Integer> enchantments = new HashMap<Enchantment, Integer>();
	private List<PotionEffect> potionEffects = new ArrayList<PotionEffect>();

	/**
	 * Leaves the numbers at zero and the collections empty.
	 */
	protected ItemInfo() {
	}

	public ItemInfo(ItemStack is) {
		this();

		this.itemId = is.getTypeId();
		this.damage = is.getDurability();
		this.amount = is.getAmount();

		ItemMeta meta = is.getItemMeta();
		// Without meta every optional field keeps its empty default; lore and enchantments hold
		// the collections returned by the meta.
		if (meta != null) {
			if (meta.hasDisplayName()) this.displayName = meta.getDisplayName();
			if (meta.hasLore()) this.lore = meta.getLore();
			if (meta.hasEnchants()) this.enchantments = meta.getEnchants();

			if (meta instanceof PotionMeta && ((PotionMeta) meta).hasCustomEffects()) this.potionEffects = ((PotionMeta) meta).getCustomEffects();

		}
	}

	@SuppressWarnings("unchecked")
	public JSONObject toJsonObject() {
		JSONObject itemJson = new JSONObject();

		JSONObject display = new JSONObject();
		putIfNotEmpty(display, "Name", this.displayName);

		// Lore is a plain List rather than a JSONArray, so putIfNotEmpty would store it even when
		// empty; this check covers that case.
		if (this.lore.size() > 0) {
			putIfNotEmpty(display, "Lore", this.lore);
		}

		JSONArray enchants = new JSONArray();
		for (Enchantment enchant : this.enchantments.keySet()) {
			JSONObject enchantJson = new JSONObject();

			putIfNotEmpty(enchantJson, "id", enchant.getId());
			putIfNotEmpty(enchantJson, "lvl", this.enchantments.get(enchant));
			enchants.add(enchantJson);
		}

		JSONArray effects = new JSONArray();
		for (PotionEffect effect : this.potionEffects) {
			JSONObject effectJson = new JSONObject();

			putIfNotEmpty(effectJson, "Id", effect.getType().getId());
			putIfNotEmpty(effectJson, "Amplifier", effect.getAmplifier());
			putIfNotEmpty(effectJson, "Duration", effect.getDuration());
			effects.add(effectJson);
		}

		// tag is omitted entirely when display, ench and CustomPotionEffects are all empty.
		JSONObject tag = new JSONObject();
		putIfNotEmpty(tag, "display", display);
		putIfNotEmpty(tag, "ench", enchants);
		putIfNotEmpty(tag, "CustomPotionEffects", effects);

		// These are boxed primitives that are never null, so they are always written, even when
		// zero.
		putIfNotEmpty(itemJson, "id", this.itemId);
		putIfNotEmpty(itemJson, "Damage", this.damage);
		putIfNotEmpty(itemJson, "Count", this.amount);
		putIfNotEmpty(itemJson, "tag", tag);

		return itemJson;
	}

	private void putIfNotEmpty(JSONObject json, Object key, Object value) {
		if (value instanceof JSONObject) {
			if (((JSONObject) value).size() > 0) json.put(key, value);
		} else if (value instanceof JSONArray) {
			if (((JSONArray) value).size() > 0) json.put(key, value);
		} else if (value != null) json.put(key, value);
	}
}
