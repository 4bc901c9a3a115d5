/*
 * Forge's event also gives the clicked position, face and held stack; this stub does not.
 */
package net.minecraftforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;

/** Stand-in for Forge's PlayerInteractEvent: a right click on a block or with an item; cancelling stops the use. */
public abstract class PlayerInteractEvent {
    private final Player player;
    private final InteractionHand hand;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, InteractionHand hand) {
        this.player = player;
        this.hand = hand;
    }

    public Player getEntity() { return player; }

    public Level getLevel() { return player.level(); }

    public InteractionHand getHand() { return hand; }

    public InteractionResult getCancellationResult() { return cancellationResult; }

    public void setCancellationResult(InteractionResult result) { this.cancellationResult = result; }

    /**
     * Unlike Forge, has no separate use-block and use-item results; only cancelling counts.
     */
    public static final class RightClickBlock extends PlayerInteractEvent {
        public static final CancellableEventBus<RightClickBlock> BUS = CancellableEventBus.create(RightClickBlock.class);

        private final BlockHitResult hitVec;

        public RightClickBlock(Player player, InteractionHand hand, BlockHitResult hitVec) {
            super(player, hand);
            this.hitVec = hitVec;
        }

        public BlockHitResult getHitVec() { return hitVec; }
    }

    public static final class RightClickItem extends PlayerInteractEvent {
        public static final CancellableEventBus<RightClickItem> BUS = CancellableEventBus.create(RightClickItem.class);

        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand);
        }
    }
}
