/*
 * Gives each online player a half-size mannequin clone that trails two blocks behind them and
 * copies their rotation, pose, gear and arm swings. The shared INSTANCE holds the clone map and
 * the layer count. apply raises the count, tick spawns, moves and re-equips the clones, and clear
 * discards them. The static handlers installed by register swing the clone and add a small extra
 * hit to attacked living targets. They also repeat block placements and breaks at the same
 * behind-the-player offset the clone stands at.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class EchoStepsEffect implements WorldEffect {
    public static final EchoStepsEffect INSTANCE = new EchoStepsEffect();
    /**
     * Maps an owner's UUID to their clone. tick removes entries for offline owners and dead
     * clones, and animate and the attack bonus skip a missing entry.
     */
    private final Map<UUID, Mannequin> echoes = new HashMap<>();
    /**
     * Zero turns off tick, the bonus hit and the block echoes. Any positive value turns them on,
     * and none of them grows with the count.
     */
    private int layers;

    // Set while the echo repeats a block action, so that action is not echoed again.
    private static final ThreadLocal<Boolean> REPEATING_BLOCK_ACTION =
            ThreadLocal.withInitial(() -> false);

    private EchoStepsEffect() {
    }

    public static void register() {
        AttackEntityCallback.EVENT.register((player, world, hand, target, hit) -> {
            if (!world.isClientSide()) {
                INSTANCE.animate(player.getUUID(), hand);

                Mannequin echo = INSTANCE.echoes.get(player.getUUID());

                if (INSTANCE.layers > 0
                        && echo != null
                        && echo.isAlive()
                        && target instanceof LivingEntity living) {
                    // The extra 2.0 damage is credited to the player and lands before the normal
                    // attack, which still follows because the handler returns PASS.
                    living.hurt(
                            player.damageSources().playerAttack(player),
                            2.0F
                    );
                    // Clears the hurt cooldown the extra hit just started, so the player's own
                    // attack right after it is not absorbed by invulnerability frames.
                    living.invulnerableTime = 0;
                }
            }

            return InteractionResult.PASS;
        });

        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (!world.isClientSide()) {
                INSTANCE.animate(player.getUUID(), hand);
            }

            return InteractionResult.PASS;
        });

        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            if (world.isClientSide() || REPEATING_BLOCK_ACTION.get()) {
                return InteractionResult.PASS;
            }

            INSTANCE.animate(player.getUUID(), hand);

            if (INSTANCE.layers <= 0) {
                return InteractionResult.PASS;
            }

            ItemStack held = player.getItemInHand(hand);

            if (!(held.getItem() instanceof BlockItem blockItem)) {
                return InteractionResult.PASS;
            }

            // Finds where vanilla will put the block: into the clicked block if it is replaceable,
            // such as tall grass, otherwise beside the clicked face. Clicking the top of stone at
            // 0,64,0 gives 0,65,0.
            BlockPos placedAt = world.getBlockState(hit.getBlockPos()).canBeReplaced()
                    ? hit.getBlockPos()
                    : hit.getBlockPos().relative(hit.getDirection());

            // Block states are shared instances, so the deferred identity check against this
            // snapshot shows whether anything changed.
            BlockState before = world.getBlockState(placedAt);

            var server = world.getServer();

            if (server == null) {
                return InteractionResult.PASS;
            }

            // Deferred so the original placement has happened before it is checked and echoed.
            server.schedule(new TickTask(server.getTickCount(), () -> {
                BlockState placedState = world.getBlockState(placedAt);

                // Skips when the spot is unchanged (the placement failed) or holds a different
                // block, so only a real placement of this item is echoed.
                if (placedState == before || !placedState.is(blockItem.getBlock())) {
                    return;
                }

                BlockPos echoTarget = echoOffset(player, placedAt);

                if (!world.getBlockState(echoTarget).canBeReplaced()) {
                    return;
                }

                // The echoed click lands on this block, behind the target on the side opposite the
                // clicked face. For a top-face click it is the block under the echo target, so the
                // copy needs something to rest on.
                BlockPos support = echoTarget.relative(hit.getDirection().getOpposite());

                if (world.getBlockState(support).isAir()) {
                    return;
                }

                ItemStack stillHeld = player.getItemInHand(hand);

                // Creative players echo even with an emptied stack. Others need items left after
                // their own placement.
                if (!player.getAbilities().instabuild && stillHeld.isEmpty()) {
                    return;
                }

                // Clicks the support's centre on the same face, so useOn places into echoTarget
                // the way the player's click placed into placedAt.
                BlockHitResult echoedHit = new BlockHitResult(
                        Vec3.atCenterOf(support),
                        hit.getDirection(),
                        support,
                        false
                );

                UseOnContext context = new UseOnContext(player, hand, echoedHit);

                REPEATING_BLOCK_ACTION.set(true);

                try {
                    blockItem.useOn(context);
                } finally {
                    // remove restores the initial false even if useOn throws, so later placements
                    // are not ignored.
                    REPEATING_BLOCK_ACTION.remove();
                }
            }));

            return InteractionResult.PASS;
        });

        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, entity) -> {
            INSTANCE.animate(player.getUUID(), InteractionHand.MAIN_HAND);

            if (INSTANCE.layers == 0 || REPEATING_BLOCK_ACTION.get()) {
                return;
            }

            BlockPos echoTarget = echoOffset(player, pos);

            // Only a block of the broken type is destroyed. When looking straight down the offset
            // is zero, and the target is the now-empty original spot, so nothing extra breaks.
            if (!world.getBlockState(echoTarget).is(state.getBlock())) {
                return;
            }

            REPEATING_BLOCK_ACTION.set(true);

            try {
                // Drops items and credits the player. The flag makes any break event raised here
                // return early.
                world.destroyBlock(echoTarget, true, player);
            } finally {
                REPEATING_BLOCK_ACTION.remove();
            }
        });
    }

    /**
     * Goes two blocks back along the horizontal look direction, rounded per axis, with height
     * unchanged. Facing +X (look 1,0,0) gives -2,0,0. Diagonal (0.707,0,0.707) gives -1.414, which
     * rounds to -1 on each axis. Looking 60 degrees down shrinks x to 0.5, giving -1. Looking
     * straight down gives zero.
     */
    private static BlockPos echoOffset(Player player, BlockPos original) {
        Vec3 look = player.getLookAngle();

        return original.offset(
                (int) Math.round(-look.x * 2),
                0,
                (int) Math.round(-look.z * 2)
        );
    }

    private void animate(UUID owner, InteractionHand hand) {
        Mannequin echo = echoes.get(owner);

        if (echo != null && echo.isAlive()) {
            echo.swing(hand, true);
        }
    }

    /**
     * EnglishModifierText looks up this key for the English name and description.
     */
    @Override public String getId() { return "echo_steps"; }
    @Override public String getDisplayName() { return "Эхо шагов"; }
    @Override public String getDescription() { return "Появляется уменьшенный вдвое клон со скином игрока, повторяющий движения и действия"; }
    @Override public void apply(ServerPlayer player) { layers++; }
    @Override public int getMaxStacks() { return 1; }

    public void tick(MinecraftServer server) {
        if (layers == 0) return;

        // Discarding comes before pruning: discarded clones are no longer alive, so removeIf drops
        // them in the same pass.
        echoes.forEach((owner, echo) -> { if (server.getPlayerList().getPlayer(owner) == null) echo.discard(); });
        echoes.values().removeIf(echo -> !echo.isAlive());

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Mannequin echo = echoes.get(player.getUUID());

            // A clone in another dimension is discarded, so the check below spawns a fresh one in
            // the player's current level.
            if (echo != null && echo.level() != player.level()) echo.discard();

            if (echo == null || !echo.isAlive()) {
                // create may return null. That player then gets no clone this pass and is retried
                // on the next.
                echo = EntityType.MANNEQUIN.create(
                        player.level(),
                        EntitySpawnReason.EVENT
                );

                if (echo == null) continue;

                // Gravity is off because the position is set directly every pass.
                echo.setNoGravity(true);
                echo.setInvulnerable(true);
                echo.setSilent(true);

                echo.setComponent(
                        DataComponents.PROFILE,
                        ResolvableProfile.createResolved(player.getGameProfile())
                );

                AttributeInstance scale = echo.getAttribute(Attributes.SCALE);

                if (scale != null) {
                    scale.setBaseValue(0.5);
                }

                echo.setPos(
                        player.getX(),
                        player.getY(),
                        player.getZ()
                );

                player.level().addFreshEntity(echo);
                // Tagged once in the level (the entity-load hook would remove it at once): any later load removes it.
                echo.addTag("twitchvote_modifier");
                echoes.put(player.getUUID(), echo);
            }

            // Uses the same offset as echoOffset, but unrounded.
            echo.setPos(
                    player.getX() - player.getLookAngle().x * 2,
                    player.getY(),
                    player.getZ() - player.getLookAngle().z * 2
            );

            echo.setYRot(player.getYRot());
            echo.setXRot(player.getXRot());
            echo.setPose(player.getPose());

            // The clone gets fresh copies every pass, so it shows the player's current gear while
            // holding its own stacks.
            echo.setItemSlot(
                    EquipmentSlot.MAINHAND,
                    player.getMainHandItem().copy()
            );

            echo.setItemSlot(
                    EquipmentSlot.OFFHAND,
                    player.getOffhandItem().copy()
            );

            echo.setItemSlot(
                    EquipmentSlot.HEAD,
                    player.getItemBySlot(EquipmentSlot.HEAD).copy()
            );

            echo.setItemSlot(
                    EquipmentSlot.CHEST,
                    player.getItemBySlot(EquipmentSlot.CHEST).copy()
            );

            echo.setItemSlot(
                    EquipmentSlot.LEGS,
                    player.getItemBySlot(EquipmentSlot.LEGS).copy()
            );

            echo.setItemSlot(
                    EquipmentSlot.FEET,
                    player.getItemBySlot(EquipmentSlot.FEET).copy()
            );
        }
    }

    /**
     * layers is untouched, so a later tick respawns clones while it stays positive.
     */
    @Override
    public void clear(MinecraftServer server) {
        echoes.values().forEach(echo -> {
            if (echo.isAlive()) {
                echo.discard();
            }
        });

        echoes.clear();
    }
}
