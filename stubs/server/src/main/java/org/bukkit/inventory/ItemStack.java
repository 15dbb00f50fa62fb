// Stand-in for the Bukkit API (org.bukkit.inventory.ItemStack): type id, amount, damage and meta, as plain data.
package org.bukkit.inventory;

import org.bukkit.craftbukkit.v1_7_R4.inventory.CraftMetaItem;
import org.bukkit.craftbukkit.v1_7_R4.inventory.CraftMetaPotion;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private static final int POTION = 373;

    private int type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(int type) {
        this(type, 1);
    }

    public ItemStack(int type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(int type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public int getTypeId() {
        return type;
    }

    public void setTypeId(int type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    // A copy of the meta; a new empty one (PotionMeta for potions) when none was set; null for air.
    public ItemMeta getItemMeta() {
        if (meta != null) return meta.clone();
        if (type == 0) return null;
        // Every type other than potions gets plain item meta here, while Bukkit's item factory
        // gives type-specific meta, for example for books or skulls.
        return type == POTION ? new CraftMetaPotion() : new CraftMetaItem();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        // Any meta is accepted and true is always returned; Bukkit returns false for meta that
        // does not fit the item's type.
        this.meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            if (meta != null) copy.meta = meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + ", damage " + durability + (meta == null ? "" : ", " + meta) + "}";
    }
}
