/*
 * Holds an item, a count and a plain component map copied from the item's defaults; unlike the
 * game, eating and drinking are resolved here from the food and potion components instead of being
 * passed to the item.
 */
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's ItemStack: an item, a count and its components (starting as the item's defaults). */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, Map.of());

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this(item, count, item.components);
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new LinkedHashMap<>(components);
    }

    /** Same item and equal components, so the two can share one stack. */
    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.is(second.getItem()) && (first.isEmpty() || Objects.equals(first.components, second.components));
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components);
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.count = newCount;
        return copy;
    }

    /** Takes up to {@code amount} off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    /** Sets a component (null removes it) and returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName();
    }

    public boolean isDamageableItem() {
        // Ignores the unbreakable component, which in the game keeps a stack with durability from
        // taking damage.
        return components.containsKey(DataComponents.MAX_DAMAGE) && components.containsKey(DataComponents.DAMAGE);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public int getDamageValue() {
        return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage());
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.clamp(damage, 0, getMaxDamage()));
    }

    /** Wears the stack; at its durability it breaks (one is used up). Players who build instantly take no wear. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // Unlike the game, wear is applied on the client as well, Unbreaking never lowers it, the
        // slot is ignored and the entity gets no notice that its item broke.
        if (!isDamageableItem() || entity instanceof Player player && player.getAbilities().instabuild) {
            return;
        }
        setDamageValue(getDamageValue() + amount);
        if (getDamageValue() >= getMaxDamage()) {
            shrink(1);
        }
    }

    public void hurtAndBreak(int amount, LivingEntity entity, InteractionHand hand) {
        hurtAndBreak(amount, entity, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** Ticks it takes to use the stack (see Item.getUseDuration); 0: not usable. */
    public int getUseDuration(LivingEntity entity) {
        return getItem().getUseDuration(this, entity);
    }

    public boolean releaseUsing(Level level, LivingEntity entity, int timeLeft) {
        return getItem().releaseUsing(this, level, entity, timeLeft);
    }

    /** Eats or drinks one: food feeds a player, a potion's effects go to the user. Returns what stays in the hand. */
    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        FoodProperties food = get(DataComponents.FOOD);
        PotionContents potion = get(DataComponents.POTION_CONTENTS);
        // No container is handed back: the game leaves a glass bottle after a potion and a bowl
        // after stew, but here the shrunk stack itself is returned.
        if (food == null && potion == null) {
            return this;
        }
        if (food != null && entity instanceof Player player) {
            player.getFoodData().eat(food);
        }
        if (potion != null) {
            for (MobEffectInstance effect : potion.getAllEffects()) {
                entity.addEffect(new MobEffectInstance(effect.getEffect(), effect.getDuration(), effect.getAmplifier(),
                        effect.isAmbient(), effect.isVisible(), effect.showIcon()));
            }
        }
        if (!(entity instanceof Player player && player.getAbilities().instabuild)) {
            shrink(1);
        }
        return this;
    }
}
