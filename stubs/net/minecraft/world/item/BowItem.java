package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.level.Level;

/**
 * Stand-in for Minecraft's BowItem: using it draws the bow when the player has an arrow (or builds instantly); letting
 * go shoots an arrow along the player's look, as fast as the bow was drawn, using up the arrow and one durability.
 */
public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!player.getAbilities().instabuild && arrows(player).isEmpty()) {
            return InteractionResult.FAIL;
        }
        player.startUsingItem(hand);
        return InteractionResult.SUCCESS;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72000;
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        float drawn = (getUseDuration(stack, entity) - timeLeft) / 20.0F;
        float power = Math.min(1.0F, (drawn * drawn + drawn * 2.0F) / 3.0F);
        if (!(entity instanceof Player player) || power < 0.1F) {
            return false;
        }
        ItemStack ammo = arrows(player);
        if (!level.isClientSide()) {
            Arrow arrow = new Arrow(level, player, ammo.isEmpty() ? new ItemStack(Items.ARROW) : ammo.copyWithCount(1), stack);
            arrow.setDeltaMovement(player.getLookAngle().scale(power * 3.0F));
            level.addFreshEntity(arrow);
            stack.hurtAndBreak(1, player, player.getUsedItemHand());
        }
        if (!player.getAbilities().instabuild) {
            ammo.shrink(1);
        }
        return true;
    }

    /** The first arrows in the player's inventory, or EMPTY. */
    private static ItemStack arrows(Player player) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            // Only plain arrows count, in slot order; Minecraft looks in the hands first and also
            // takes tipped and spectral arrows.
            if (player.getInventory().getItem(slot).is(Items.ARROW)) {
                return player.getInventory().getItem(slot);
            }
        }
        return ItemStack.EMPTY;
    }
}
