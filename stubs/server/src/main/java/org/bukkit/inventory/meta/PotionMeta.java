// Stand-in for the Bukkit API (org.bukkit.inventory.meta.PotionMeta): a potion's custom effects.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.potion.PotionEffect;

public interface PotionMeta extends ItemMeta {
    boolean hasCustomEffects();

    List<PotionEffect> getCustomEffects();

    boolean addCustomEffect(PotionEffect effect, boolean overwrite);

    boolean clearCustomEffects();

    @Override
    PotionMeta clone();
}
