package net.minecraft.world.entity.projectile;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Stand-in for net.minecraft.world.entity.projectile.FishingHook: a cast bobber. After a wait a fish bites (the bobber
 * splashes) for 20 ticks; reeling in while it bites lands a catch and experience.
 */
public class FishingHook extends Projectile {
    private static final int BITE_TICKS = 20;
    private int lureSpeed;
    private int timeUntilHooked;
    private int nibble;

    public FishingHook(EntityType<? extends FishingHook> type, Level level) {
        super(type, level);
    }

    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        this(EntityType.FISHING_BOBBER, level);
        setOwner(player);
        setPos(player.getX(), player.getEyeY(), player.getZ());
        this.lureSpeed = lureSpeed;
        // The luck argument is ignored here, whereas in the game it feeds the catch's loot roll.
        this.timeUntilHooked = waitTime();
        player.fishing = this;
    }

    private int waitTime() {
        return Math.max(20, 100 + level().random.nextInt(500) - lureSpeed * 100);
    }

    public Player getPlayerOwner() {
        return getOwner() instanceof Player player ? player : null;
    }

    @Override
    public void tick() {
        super.tick();
        // Bites come on a timer alone here, whereas the game's bobber is cast with motion and must
        // sit in water before a fish bites.
        if (nibble > 0) {
            if (--nibble == 0) {
                timeUntilHooked = waitTime();
            }
        } else if (--timeUntilHooked <= 0) {
            nibble = BITE_TICKS;
            playSound(SoundEvents.FISHING_BOBBER_SPLASH, 0.25F, 1.0F);
        }
    }

    /**
     * Reels in: 1 when a fish was biting (the catch drops at the hook, 1 to 6 experience at the player), 2 when the hook
     * lay on the ground, else 0.
     */
    public int retrieve(ItemStack rod) {
        Player player = getPlayerOwner();
        if (level().isClientSide() || player == null) {
            return 0;
        }
        int result = 0;
        if (nibble > 0) {
            // Every catch is one cod here, whereas the game rolls a fishing loot table.
            ItemEntity fish = new ItemEntity(level(), getX(), getY(), getZ(), new ItemStack(Items.COD));
            fish.setDeltaMovement((player.getX() - getX()) * 0.1, (player.getY() - getY()) * 0.1 + 0.1, (player.getZ() - getZ()) * 0.1);
            level().addFreshEntity(fish);
            level().addFreshEntity(new ExperienceOrb(level(), player.getX(), player.getY() + 0.5, player.getZ() + 0.5,
                    level().random.nextInt(6) + 1));
            result = 1;
        }
        if (onGround()) {
            result = 2;
        }
        discard();
        return result;
    }

    @Override
    public void setRemoved(RemovalReason reason) {
        Player player = getPlayerOwner();
        if (player != null && player.fishing == this) {
            player.fishing = null;
        }
        super.setRemoved(reason);
    }
}
