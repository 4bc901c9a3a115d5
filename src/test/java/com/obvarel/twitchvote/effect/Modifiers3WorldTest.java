/*
 * Checks, in a running test game, the modifiers that place, break and drop blocks and items. Each
 * test starts a named TestGame, wins one vote option through game.win (often sixteen times via
 * winTimes), acts as the player through game.host, ticks the server and inspects the overworld.
 * Loops retry a bounded number of times and stop at the first hit, so a run that never shows the
 * effect fails.
 */
package com.obvarel.twitchvote.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import com.obvarel.twitchvote.TestGame;
import com.obvarel.twitchvote.item.ModWeapons;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Part 3 modifiers that place, break and drop blocks and items, seen through the example host. */
class Modifiers3WorldTest {
    /**
     * Counts states of the block in the inclusive box from (-6,60,-6) to (6,68,6), 13×9×13 = 1521
     * positions; tests compare counts before and after an action, so changes outside this box go
     * unseen.
     */
    static int count(ServerLevel level, Block block) {
        int found = 0;
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-6, 60, -6), new BlockPos(6, 68, 6))) {
            if (level.getBlockState(pos).is(block)) found++;
        }
        return found;
    }

    /**
     * The filter accepts every item entity, and the list is fresh on each call, so loops query
     * again instead of keeping it.
     */
    static List<ItemEntity> items(ServerLevel level, AABB area) {
        return level.getEntitiesOfClass(ItemEntity.class, area, item -> true);
    }

    /**
     * Zero or a negative count wins nothing.
     */
    static void winTimes(TestGame game, String id, int times) {
        for (int stack = 0; stack < times; stack++) game.win(id);
    }

    /**
     * Places iron blocks on top of up to six positions along x = 2, z from -3 to 2, and compares
     * what the 20-block stack in the hand lost with the blocks that appeared. A plain use is -1
     * held and +1 placed, a free block is 0 and +1, an extra block is -2 and +2; any other pair
     * fails at once.
     */
    @Test
    void phantomBuilderDoublesAPlacedBlockOrPlacesOneMoreNearby() {
        try (TestGame game = TestGame.start("m3-phantom-builder")) {
            ServerLevel level = game.host.server().overworld();
            ItemStack blocks = new ItemStack(Items.IRON_BLOCK, 20);
            game.host.player().getInventory().setItem(game.host.player().getInventory().getSelectedSlot(), blocks);
            winTimes(game, "phantom_builder", 16);
            boolean phantom = false;
            for (int use = 0; use < 6 && !phantom; use++) {
                int held = blocks.getCount();
                int placed = count(level, Blocks.IRON_BLOCK);
                game.host.useItemOn(new BlockPos(2, 63, use - 3), Direction.UP, InteractionHand.MAIN_HAND);
                int heldChange = blocks.getCount() - held;
                int placedChange = count(level, Blocks.IRON_BLOCK) - placed;
                // && binds tighter than ||, so this reads (0 and 1) or (-2 and 2).
                phantom = heldChange == 0 && placedChange == 1 || heldChange == -2 && placedChange == 2;
                assertTrue(phantom || heldChange == -1 && placedChange == 1);
            }
            assertTrue(phantom);
        }
    }

    /**
     * Breaks up to five fresh diamond ores until a glowing item shows up; orElseThrow fails the
     * test if none did. The runner must then move toward +x, and once the player stands on it,
     * twelve ticks must remove it, put a diamond in slot 0 and show the catch message.
     */
    @Test
    void suspiciousDiamondRunsAwayUntilThePlayerCatchesIt() {
        try (TestGame game = TestGame.start("m3-suspicious-diamond")) {
            ServerLevel level = game.host.server().overworld();
            ServerPlayer player = game.host.player();
            winTimes(game, "suspicious_diamond", 16);
            AABB area = new AABB(-8, 60, -8, 8, 70, 8);
            for (int ore = 0; ore < 5 && items(level, area).stream().noneMatch(ItemEntity::isCurrentlyGlowing); ore++) {
                BlockPos pos = new BlockPos(4, 63, ore - 2);
                level.setBlock(pos, Blocks.DIAMOND_ORE.defaultBlockState(), 3);
                game.host.breakBlock(pos);
                game.host.tick();
            }
            ItemEntity runner = items(level, area).stream().filter(ItemEntity::isCurrentlyGlowing).findFirst().orElseThrow();
            assertEquals("Подозрительный алмаз", runner.getCustomName().getString());
            game.host.tick();
            assertTrue(runner.getDeltaMovement().x > 0, "runs away from the player");
            player.teleportTo(runner.getX(), runner.getY(), runner.getZ());
            game.host.tick(12);
            assertTrue(runner.isRemoved());
            assertTrue(player.getInventory().getItem(0).is(Items.DIAMOND));
            assertTrue(game.seen().contains("Подозрительный алмаз пойман!"));
        }
    }

    @Test
    void vegetableRainDropsOneVegetablePerStackFromTheSky() {
        try (TestGame game = TestGame.start("m3-vegetable-rain")) {
            ServerLevel level = game.host.server().overworld();
            winTimes(game, "vegetable_rain", 2);
            // do-while ticks at least once, so a time already divisible by 80 waits for the next
            // one; the two items for two wins must be in the band from y 78 to 80.
            do game.host.tick(); while (level.getGameTime() % 80 != 0);
            List<ItemEntity> falling = items(level, new AABB(-7, 78, -7, 8, 80, 8));
            assertEquals(2, falling.size());
            Set<Item> vegetables = Set.of(Items.CARROT, Items.POTATO, Items.MELON_SLICE);
            assertTrue(falling.stream().allMatch(item -> vegetables.contains(item.getItem().getItem())));
        }
    }

    /**
     * Each attempt chains five coal ores through diagonal steps, (3,63) to (4,62) to (5,61), and
     * breaks only the first; attempts sit at z = -4, -1, 2, 5, so no two veins touch. The 8 damage
     * counts wear from every attempt.
     */
    @Test
    void veinRiftBreaksTheWholeVeinAtTwiceTheToolWear() {
        try (TestGame game = TestGame.start("m3-vein-rift")) {
            ServerLevel level = game.host.server().overworld();
            ItemStack pickaxe = new ItemStack(Items.WOODEN_PICKAXE);
            game.host.player().getInventory().setItem(game.host.player().getInventory().getSelectedSlot(), pickaxe);
            winTimes(game, "vein_rift", 16);
            List<BlockPos> vein = List.of();
            for (int attempt = 0; attempt < 4 && (vein.isEmpty() || !level.getBlockState(vein.getLast()).isAir()); attempt++) {
                int z = attempt * 3 - 4;
                vein = List.of(new BlockPos(2, 63, z), new BlockPos(3, 63, z), new BlockPos(4, 62, z + 1), new BlockPos(5, 61, z),
                        new BlockPos(6, 61, z));
                vein.forEach(pos -> level.setBlock(pos, Blocks.COAL_ORE.defaultBlockState(), 3));
                game.host.breakBlock(vein.getFirst());
                game.host.tick(2);
            }
            assertTrue(vein.stream().allMatch(pos -> level.getBlockState(pos).isAir()));
            assertEquals(8, pickaxe.getDamageValue());
        }
    }

    /**
     * One hit must take exactly one of the five listed amounts of health.
     */
    @Test
    void weaponmastersGiftGivesAFantasySword() {
        try (TestGame game = TestGame.start("m3-weaponmaster")) {
            Mob zombie = game.spawn(EntityType.ZOMBIE, 2.5, 0.5);
            game.win("weaponmasters_gift");
            ItemStack sword = game.host.player().getMainHandItem();
            assertTrue(ModWeapons.isFantasySword(sword) && SpecialModifierItems.isMarked(sword));
            game.host.attack(zombie);
            assertTrue(Set.of(5.0F, 7.0F, 9.0F, 11.0F, 14.0F).contains(zombie.getMaxHealth() - zombie.getHealth()));
        }
    }

    /**
     * Looking straight down, breaking (0,63,0) must clear the 4×4 square from (-1,63,-1) to
     * (2,63,2), off-centre toward +x and +z; the grass count then expects one full 13×13 layer
     * less 16, 169 - 16 = 153.
     */
    @Test
    void wideMiningPickaxeDigsAFourByFourPlane() {
        try (TestGame game = TestGame.start("m3-wide-pickaxe")) {
            ServerLevel level = game.host.server().overworld();
            game.win("wide_mining_pickaxe");
            ItemStack pickaxe = game.host.player().getMainHandItem();
            assertTrue(pickaxe.is(Items.WOODEN_PICKAXE) && SpecialModifierItems.isMarked(pickaxe));
            assertEquals("Кирка 4×4", pickaxe.getHoverName().getString());
            game.host.player().setXRot(90.0F);
            game.host.breakBlock(new BlockPos(0, 63, 0));
            game.host.tick();
            for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-1, 63, -1), new BlockPos(2, 63, 2))) {
                assertTrue(level.getBlockState(pos).isAir(), pos.toString());
            }
            assertEquals(13 * 13 - 16, count(level, Blocks.GRASS_BLOCK));
        }
    }
}
