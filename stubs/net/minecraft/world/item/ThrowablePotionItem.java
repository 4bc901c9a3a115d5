package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.level.Level;

/**
 * Stand-in for Minecraft's ThrowablePotionItem (splash and lingering potions): using it throws the potion, which uses
 * one up unless the player builds instantly.
 */
public class ThrowablePotionItem extends Item {
    private final Thrower thrower;

    public ThrowablePotionItem(Properties properties, Thrower thrower) {
        super(properties);
        this.thrower = thrower;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide()) {
            // Unlike Minecraft, the potion gets no velocity from the player's aim and no sound
            // plays.
            level.addFreshEntity(thrower.create(level, player, stack));
        }
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }

    /** The thrown potion entity for the stack (the splash or lingering one). */
    @FunctionalInterface
    public interface Thrower {
        AbstractThrownPotion create(Level level, LivingEntity owner, ItemStack stack);
    }
}
