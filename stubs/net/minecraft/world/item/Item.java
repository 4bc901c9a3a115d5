package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Item: its name key (from its id) and the default components of its stacks. */
public class Item {
    private static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    private static final Identifier BASE_ATTACK_SPEED_ID = Identifier.withDefaultNamespace("base_attack_speed");

    private final String descriptionId;
    final Map<DataComponentType<?>, Object> components;

    public Item(Properties properties) {
        Identifier id = Objects.requireNonNull(properties.id, "Item id not set").identifier();
        this.descriptionId = properties.descriptionPrefix + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        this.components = Map.copyOf(properties.components);
    }

    /** Using the item in a hand: food and drinks start being used (see LivingEntity.startUsingItem); others pass. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player.getItemInHand(hand).getUseDuration(player) > 0) {
            player.startUsingItem(hand);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    /** Ticks it takes to use (eat or drink) the stack: 32 for food and potions, else 0 (not usable). */
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return stack.get(DataComponents.FOOD) != null || stack.get(DataComponents.POTION_CONTENTS) != null ? 32 : 0;
    }

    /** Letting go of the item before its use completes: plain items do nothing (a bow shoots). */
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        return false;
    }

    /** Using the item on a block: plain items do nothing (block items place their block). */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public Component getName() {
        return Component.translatable(descriptionId);
    }

    /** What the mod sets on a new item; the item keeps it. */
    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>(Map.of(DataComponents.MAX_STACK_SIZE, 64));
        private ResourceKey<Item> id;
        private String descriptionPrefix = "item";
        EntityType<?> spawnEggType;

        public Properties stacksTo(int maxStackSize) {
            // Nothing here rejects a stackable item with durability, which Minecraft refuses when
            // it builds the item.
            components.put(DataComponents.MAX_STACK_SIZE, maxStackSize);
            return this;
        }

        public Properties durability(int maxDamage) {
            components.put(DataComponents.MAX_DAMAGE, maxDamage);
            components.put(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        public Properties rarity(Rarity rarity) {
            components.put(DataComponents.RARITY, rarity);
            return this;
        }

        public Properties food(FoodProperties food) {
            components.put(DataComponents.FOOD, food);
            return this;
        }

        /** A sword of the material: its durability, and main-hand attack damage and speed modifiers. */
        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            // Only the modifiers and durability are set; Minecraft also gives a sword tool,
            // weapon, enchantable and repair components.
            components.put(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(List.of(
                    new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID,
                            attackDamage + material.attackDamageBonus(), AttributeModifier.Operation.ADD_VALUE)),
                    new ItemAttributeModifiers.Entry(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID,
                            attackSpeed, AttributeModifier.Operation.ADD_VALUE)))));
            return durability(material.durability());
        }

        public Properties spawnEgg(EntityType<?> type) {
            spawnEggType = type;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            descriptionPrefix = "block";
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }
    }
}
