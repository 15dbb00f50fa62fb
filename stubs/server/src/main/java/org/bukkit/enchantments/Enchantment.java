// Stand-in for the Bukkit API (org.bukkit.enchantments.Enchantment): enchantment types by their 1.7.10 ids.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Enchantment {
    private static final Map<Integer, Enchantment> BY_ID = new LinkedHashMap<>();

    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment(0, "PROTECTION_ENVIRONMENTAL");
    public static final Enchantment THORNS = new Enchantment(7, "THORNS");
    public static final Enchantment DAMAGE_ALL = new Enchantment(16, "DAMAGE_ALL");
    public static final Enchantment KNOCKBACK = new Enchantment(19, "KNOCKBACK");
    public static final Enchantment FIRE_ASPECT = new Enchantment(20, "FIRE_ASPECT");
    public static final Enchantment LOOT_BONUS_MOBS = new Enchantment(21, "LOOT_BONUS_MOBS");
    public static final Enchantment DIG_SPEED = new Enchantment(32, "DIG_SPEED");
    public static final Enchantment SILK_TOUCH = new Enchantment(33, "SILK_TOUCH");
    public static final Enchantment DURABILITY = new Enchantment(34, "DURABILITY");
    public static final Enchantment ARROW_DAMAGE = new Enchantment(48, "ARROW_DAMAGE");
    public static final Enchantment ARROW_INFINITE = new Enchantment(51, "ARROW_INFINITE");

    private final int id;
    private final String name;

    private Enchantment(int id, String name) {
        this.id = id;
        this.name = name;
        BY_ID.put(id, this);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static Enchantment getById(int id) {
        return BY_ID.get(id);
    }

    public static Enchantment getByName(String name) {
        for (Enchantment enchantment : BY_ID.values()) {
            if (enchantment.name.equals(name)) return enchantment;
        }
        return null;
    }

    public static Enchantment[] values() {
        return BY_ID.values().toArray(new Enchantment[0]);
    }

    @Override
    public String toString() {
        return "Enchantment[" + id + ", " + name + "]";
    }
}
