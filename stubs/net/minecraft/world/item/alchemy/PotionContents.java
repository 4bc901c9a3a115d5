package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;

/** Stand-in for Minecraft's PotionContents: a potion and extra effects kept on a potion stack. */
public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor,
        List<MobEffectInstance> customEffects, Optional<String> customName) {

    /** The potion's effects, then the custom ones. */
    public Iterable<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> effects = new ArrayList<>();
        potion.ifPresent(holder -> effects.addAll(holder.value().getEffects()));
        effects.addAll(customEffects);
        return effects;
    }
}
