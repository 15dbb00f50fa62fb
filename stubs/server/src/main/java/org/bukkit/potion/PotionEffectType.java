// Stand-in for the Bukkit API (org.bukkit.potion.PotionEffectType): a potion effect type by its 1.7.10 id.
package org.bukkit.potion;

public final class PotionEffectType {
    /**
     * Only SPEED; Bukkit defines more.
     */
    public static final PotionEffectType SPEED = new PotionEffectType(1, "SPEED");

    private final int id;
    private final String name;

    private PotionEffectType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "PotionEffectType[" + id + ", " + name + "]";
    }
}
