// Stand-in for the Bukkit API (org.bukkit.enchantments.Enchantment): an enchantment type by its 1.7.10 id.
package org.bukkit.enchantments;

public final class Enchantment {
    public static final Enchantment DAMAGE_ALL = new Enchantment(16, "DAMAGE_ALL");
    public static final Enchantment DURABILITY = new Enchantment(34, "DURABILITY");

    private final int id;
    private final String name;

    private Enchantment(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Enchantment[" + id + ", " + name + "]";
    }
}
