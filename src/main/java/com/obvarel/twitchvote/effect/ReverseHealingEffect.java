/*
 * While at least one layer is applied, swaps instant health and instant damage inside potion
 * contents. `swapThrownPotion` returns a changed copy, or the original stack when nothing changes.
 * `swapDrinkablePotionAtCompletion` builds on it and writes the swapped contents back into the
 * same stack. Callers are expected to invoke these at throw or drink time. `register` hooks
 * nothing.
 */
package com.obvarel.twitchvote.effect;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;

public final class ReverseHealingEffect implements WorldEffect {
    public static final ReverseHealingEffect INSTANCE = new ReverseHealingEffect();
    private int layers;

    private ReverseHealingEffect() {
    }

    public boolean isActive() {
        return layers > 0;
    }

    public ItemStack swapThrownPotion(ItemStack original) {
        // Callers tell "changed" from "unchanged" by identity. So every no-op path, whether
        // inactive, no potion contents or no matching effect, returns the very same stack.
        if (!isActive()) return original;
        PotionContents contents = original.get(DataComponents.POTION_CONTENTS);
        if (contents == null) return original;
        List<MobEffectInstance> swapped = new ArrayList<>();
        boolean changed = false;
        // Each effect is rebuilt with its duration, amplifier and display flags intact. Only the
        // type is exchanged, and non-matching effects are copied as they are.
        for (MobEffectInstance effect : contents.getAllEffects()) {
            Holder<MobEffect> type = effect.getEffect();
            if (type.value() == MobEffects.INSTANT_HEALTH.value()) {
                type = MobEffects.INSTANT_DAMAGE;
                changed = true;
            } else if (type.value() == MobEffects.INSTANT_DAMAGE.value()) {
                type = MobEffects.INSTANT_HEALTH;
                changed = true;
            }
            swapped.add(new MobEffectInstance(type, effect.getDuration(), effect.getAmplifier(), effect.isAmbient(), effect.isVisible(), effect.showIcon()));
        }
        if (!changed) return original;
        // A copy is changed so the caller's stack keeps its original contents.
        ItemStack result = original.copy();
        // The base potion is set to empty, so its own effects are not applied again on top of the
        // swapped list, which already holds all of them.
        result.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.empty(), contents.customColor(), swapped, contents.customName()));
        return result;
    }

    public void swapDrinkablePotionAtCompletion(ItemStack potion) {
        ItemStack swapped = swapThrownPotion(potion);
        // The swapped contents are written into the given stack because this method returns
        // nothing.
        if (swapped != potion) potion.set(DataComponents.POTION_CONTENTS, swapped.get(DataComponents.POTION_CONTENTS));
    }

    public static void register() {
    }

    @Override
    public String getId() {
        return "reverse_healing";
    }

    @Override
    public String getDisplayName() {
        return "Обратное лечение";
    }

    @Override
    public String getDescription() {
        return "Зелья лечения наносят урон, а зелья урона лечат";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    @Override
    public int getMaxStacks() {
        // Only one stack of this effect is allowed.
        return 1;
    }
}
