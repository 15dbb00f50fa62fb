/*
 * Reads an ItemStack's type id, damage, amount, display name, lore, enchantments and custom potion
 * effects once in the constructor, then turns them into nested JSON with id, Damage and Count at
 * the top and a tag object holding display, ench and CustomPotionEffects. toJson builds the inner
 * objects first and passes every value through putIfPresent, which drops nulls and empty objects
 * or arrays, so an item without meta yields only id, Damage and Count.
 */
package be.telmemex.nicknames.chat;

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

public class ItemData
{
    private int typeId;
    private short damage;
    private int amount;
    /**
     * Stays null unless the meta has a display name, so putIfPresent leaves "Name" out.
     */
    private String displayName = null;
    /**
     * These three start empty so toJson can loop without null checks; they are replaced by the
     * meta's values only when the meta reports having them.
     */
    private List<String> lore = new ArrayList<>();
    private Map<Enchantment, Integer> enchants = new HashMap<>();
    private List<PotionEffect> potionEffects = new ArrayList<>();

    protected ItemData()
    {
    }

    public ItemData(ItemStack itemStack)
    {
        this();
        this.typeId = itemStack.getTypeId();
        this.damage = itemStack.getDurability();
        this.amount = itemStack.getAmount();

        ItemMeta meta = itemStack.getItemMeta();
        // Without meta, only type id, damage and amount are recorded.
        if (meta != null)
        {
            if (meta.hasDisplayName())
                displayName = meta.getDisplayName();

            if (meta.hasLore())
                lore = meta.getLore();

            if (meta.hasEnchants())
                enchants = meta.getEnchants();

            // Only potion meta that has custom effects fills potionEffects.
            if (meta instanceof PotionMeta && ((PotionMeta) meta).hasCustomEffects())
                potionEffects = ((PotionMeta) meta).getCustomEffects();
        }
    }

    public JSONObject toJson()
    {
        JSONObject display = new JSONObject();
        putIfPresent(display, "Name", displayName);
        // The size check is needed because a List is neither a JSONObject nor a JSONArray, so
        // putIfPresent would keep an empty lore.
        if (lore.size() > 0)
            putIfPresent(display, "Lore", lore);

        JSONArray enchantments = new JSONArray();
        // Each enchantment becomes its own object, for example a level 3 enchantment gives {"id":
        // its numeric id, "lvl": 3}.
        for (Enchantment enchant : enchants.keySet())
        {
            JSONObject object = new JSONObject();
            putIfPresent(object, "id", enchant.getId());
            putIfPresent(object, "lvl", enchants.get(enchant));
            enchantments.add(object);
        }

        JSONArray effects = new JSONArray();
        for (PotionEffect effect : potionEffects)
        {
            JSONObject object = new JSONObject();
            putIfPresent(object, "Id", effect.getType().getId());
            putIfPresent(object, "Amplifier", effect.getAmplifier());
            putIfPresent(object, "Duration", effect.getDuration());
            effects.add(object);
        }

        JSONObject tag = new JSONObject();
        // If display, ench and CustomPotionEffects are all empty, tag stays empty and is left out
        // of the result.
        putIfPresent(tag, "display", display);
        putIfPresent(tag, "ench", enchantments);
        putIfPresent(tag, "CustomPotionEffects", effects);

        JSONObject result = new JSONObject();
        // These are boxed primitives and never null, so id, Damage and Count are always written.
        putIfPresent(result, "id", typeId);
        putIfPresent(result, "Damage", damage);
        putIfPresent(result, "Count", amount);
        putIfPresent(result, "tag", tag);

        return result;
    }

    /**
     * Puts the value under the key unless it is null or an empty JSON object or array
     */
    private void putIfPresent(JSONObject json, Object key, Object value)
    {
        if (value instanceof JSONObject)
        {
            if (((JSONObject) value).size() > 0)
                json.put(key, value);
        }
        else if (value instanceof JSONArray)
        {
            if (((JSONArray) value).size() > 0)
                json.put(key, value);
        }
        else
        {
            if (value != null)
                json.put(key, value);
        }
    }
}
