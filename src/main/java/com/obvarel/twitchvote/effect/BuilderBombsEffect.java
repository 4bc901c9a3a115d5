/*
 * Hands out named, marked TNT that, when used on a block while the effect is active, spawns a
 * primed bomb that blows up without breaking blocks and then scatters building blocks into nearby
 * air. register installs the use hook, which spawns each bomb and records its detonation time in a
 * map shared with tick. tick detonates bombs that are due, and clear discards any that are still
 * alive.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuilderBombsEffect implements WorldEffect {
    public static final BuilderBombsEffect INSTANCE = new BuilderBombsEffect();
    private static final String NAME = "Бомбы строителя";
    private static final List<Block> BLOCKS = List.of(
        Blocks.COBBLESTONE, Blocks.OAK_PLANKS, Blocks.BRICKS, Blocks.GLASS);
    private final Map<PrimedTnt, Long> bombs = new HashMap<>();

    private BuilderBombsEffect() {
    }

    @Override public String getId() { return "builder_bombs"; }
    @Override public String getDisplayName() { return NAME; }
    @Override public String getDescription() {
        return "Специальный TNT взрывается и устанавливает случайные блоки вместо разрушения";
    }

    public static void register() {
        // Only the server side handles the use, and only for TNT marked by apply while this effect
        // is active; anything else passes through to normal handling.
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            ItemStack stack = player.getItemInHand(hand);
            if (world.isClientSide() || !stack.is(Items.TNT) || !SpecialModifierItems.isMarked(stack)
                || !EffectRegistry.isActive(INSTANCE.getId())) {
                return InteractionResult.PASS;
            }
            PrimedTnt bomb = new PrimedTnt(player.level(), hit.getLocation().x, hit.getLocation().y + 0.5D,
                hit.getLocation().z, player);
            // The fuse is 100 ticks but the recorded deadline is only 80 ticks ahead, so tick
            // detonates the bomb 20 ticks before the vanilla fuse would set off a block-breaking
            // explosion.
            bomb.setFuse(100);
            EffectRegistry.tagEntity(bomb, INSTANCE.getId());
            player.level().addFreshEntity(bomb);
            INSTANCE.bombs.put(bomb, player.level().getGameTime() + 80L);
            // One item is used up per placement regardless of game mode, and returning SUCCESS
            // ends the interaction so the TNT is not also placed as a block.
            stack.shrink(1);
            return InteractionResult.SUCCESS;
        });
    }

    @Override
    public void apply(ServerPlayer player) {
        ItemStack stack = new ItemStack(Items.TNT, 16);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(NAME));
        SpecialModifierItems.mark(stack);
        SpecialModifierItems.giveOrDrop(player, stack);
    }

    public void tick(MinecraftServer server) {
        Iterator<Map.Entry<PrimedTnt, Long>> iterator = bombs.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<PrimedTnt, Long> entry = iterator.next();
            PrimedTnt bomb = entry.getKey();
            if (!bomb.isAlive()) {
                iterator.remove();
                continue;
            }
            if (bomb.level().getGameTime() < entry.getValue()) {
                continue;
            }
            // Detonate early with a non-destructive blast, then scatter building blocks into nearby air
            BlockPos pos = bomb.blockPosition();
            bomb.discard();
            // The position is captured before discard. The 4.0 blast uses
            // ExplosionInteraction.NONE, so it can still hurt and push entities but leaves blocks
            // intact.
            bomb.level().explode(bomb, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, 4.0F,
                Level.ExplosionInteraction.NONE);
            // There are twenty tries at random offsets of -4..4 on x and z and -2..2 on y, and
            // only air cells are filled, so fewer than 20 blocks may appear. Flag 3 updates
            // neighbours and sends the change to clients.
            for (int i = 0; i < 20; i++) {
                BlockPos target = pos.offset(bomb.level().random.nextInt(9) - 4, bomb.level().random.nextInt(5) - 2,
                    bomb.level().random.nextInt(9) - 4);
                if (bomb.level().getBlockState(target).isAir()) {
                    bomb.level().setBlock(target, BLOCKS.get(bomb.level().random.nextInt(BLOCKS.size())).defaultBlockState(), 3);
                }
            }
            iterator.remove();
        }
    }

    /**
     * True while at least one tracked bomb entity is still alive, including bombs still waiting to
     * detonate.
     */
    public boolean hasActiveBombs() {
        return bombs.keySet().stream().anyMatch(Entity::isAlive);
    }

    @Override
    public void clear(MinecraftServer server) {
        for (PrimedTnt bomb : bombs.keySet()) {
            if (bomb.isAlive()) {
                bomb.discard();
            }
        }
        bombs.clear();
    }
}
