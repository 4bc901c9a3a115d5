package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

/**
 * Stand-in for Minecraft's FishingRodItem: using it casts a hook (no luck or lure enchantments here), or reels in the
 * cast one, which costs the rod the durability that the hook's retrieve returns.
 */
public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack rod = player.getItemInHand(hand);
        if (player.fishing != null) {
            if (!level.isClientSide()) {
                rod.hurtAndBreak(player.fishing.retrieve(rod), player, hand);
            }
        } else if (!level.isClientSide()) {
            level.addFreshEntity(new FishingHook(player, level, 0, 0));
        }
        return InteractionResult.SUCCESS;
    }
}
