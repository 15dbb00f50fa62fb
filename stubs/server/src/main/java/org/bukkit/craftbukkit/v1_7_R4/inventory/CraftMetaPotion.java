// Stand-in for CraftBukkit (org.bukkit.craftbukkit.v1_7_R4.inventory.CraftMetaPotion): PotionMeta kept as plain data.
package org.bukkit.craftbukkit.v1_7_R4.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;

public class CraftMetaPotion extends CraftMetaItem implements PotionMeta {
    private List<PotionEffect> customEffects;

    @Override
    public boolean hasCustomEffects() {
        return customEffects != null && !customEffects.isEmpty();
    }

    @Override
    public List<PotionEffect> getCustomEffects() {
        return hasCustomEffects() ? new ArrayList<>(customEffects) : new ArrayList<>();
    }

    @Override
    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        if (customEffects == null) customEffects = new ArrayList<>();
        for (int i = 0; i < customEffects.size(); i++) {
            if (customEffects.get(i).getType().equals(effect.getType())) {
                if (!overwrite) return false;
                // Replacing an effect always returns true here; CraftBukkit returns false when the
                // existing effect has the same amplifier, duration and ambient flag.
                customEffects.set(i, effect);
                return true;
            }
        }
        customEffects.add(effect);
        return true;
    }

    @Override
    public boolean clearCustomEffects() {
        boolean changed = hasCustomEffects();
        customEffects = null;
        return changed;
    }

    @Override
    public CraftMetaPotion clone() {
        CraftMetaPotion copy = (CraftMetaPotion) super.clone();
        if (customEffects != null) copy.customEffects = new ArrayList<>(customEffects);
        return copy;
    }
}
