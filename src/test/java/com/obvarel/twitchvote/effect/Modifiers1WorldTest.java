/*
 * Checks modifiers that act on dropped items, placed and broken blocks, inventory items and
 * falling things. Each test wins one modifier in a fresh TestGame, then sets up blocks, drops or
 * inventory and ticks until the effect should show. The helper dropAt puts a diamond dropped by
 * the player at a chosen spot at y 64 with zero velocity, so that any movement seen later comes
 * from the modifier. The echo tests also follow a clone across players leaving and a change of
 * dimension.
 */
package com.obvarel.twitchvote.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.StreamSupport;

import com.obvarel.twitchvote.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Modifiers (part 1) that act on items and blocks. */
class Modifiers1WorldTest {
    private static ItemEntity dropAt(ServerPlayer player, double x, double z) {
        ItemEntity item = player.drop(new ItemStack(Items.DIAMOND), true);
        // The position and velocity are overwritten after the drop, so where the drop would have
        // flown does not matter.
        item.setPos(x, 64, z);
        item.setDeltaMovement(Vec3.ZERO);
        return item;
    }

    @Test
    void abyssContractRewardsAnOfferingThrownIntoLava() {
        try (TestGame game = TestGame.start("m1-abyss-contract")) {
            ServerPlayer player = game.host.player();
            // Lava is placed at (3, 64, 0) so that the diamond dropped at (3.5, 0.5) lands inside
            // it.
            player.level().setBlock(new BlockPos(3, 64, 0), Blocks.LAVA.defaultBlockState(), 3);
            game.win("abyss_contract");
            ItemEntity offering = dropAt(player, 3.5, 0.5);
            game.host.tick(5);
            // Within 5 ticks the lava destroys the offering, and luck plus the chat line with
            // value 30 must follow.
            assertFalse(offering.isAlive());
            assertNotNull(player.getEffect(MobEffects.LUCK), "a 30-value offering");
            assertTrue(game.seen().contains("Бездна приняла жертву стоимостью 30"));
        }
    }

    @Test
    void boomerangSendsThrownItemsBack() {
        try (TestGame game = TestGame.start("m1-boomerang")) {
            game.win("boomerang");
            ItemEntity thrown = dropAt(game.host.player(), 8.5, 0.5);
            game.host.tick(60);
            // For the first 60 ticks (3 s) the modifier leaves the item still.
            assertEquals(Vec3.ZERO, thrown.getDeltaMovement(), "three seconds in the air first");
            game.host.tick();
            // On the next tick it moves faster than 0.4 per tick towards negative x, back from x
            // 8.5 to the player.
            assertTrue(thrown.getDeltaMovement().x < -0.4, "towards the player: " + thrown.getDeltaMovement());
        }
    }

    @Test
    void builderBombsScatterBlocksInsteadOfBreakingThem() {
        try (TestGame game = TestGame.start("m1-builder-bombs")) {
            ServerPlayer player = game.host.player();
            game.win("builder_bombs");
            // The modifier hands over 16 bombs, and one placement uses one of them.
            assertEquals(16, player.getMainHandItem().getCount());
            game.host.useItemOn(new BlockPos(0, 63, 3), Direction.UP, InteractionHand.MAIN_HAND);
            assertEquals(15, player.getMainHandItem().getCount());
            PrimedTnt bomb = game.entities(PrimedTnt.class).getFirst();
            // 80 ticks is a primed TNT's usual fuse.
            game.host.tick(80);
            assertFalse(bomb.isAlive());
            // Interaction NONE means the blast itself breaks no blocks.
            assertEquals(Level.ExplosionInteraction.NONE, player.level().explosions().getLast().interaction());
            List<Block> built = List.of(Blocks.COBBLESTONE, Blocks.OAK_PLANKS, Blocks.BRICKS, Blocks.GLASS);
            long placed = 0;
            // Scans x -4 to 4, y 62 to 66 and z -1 to 7, a box around the target (0, 63, 3),
            // counting blocks of the four building types.
            for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-4, 62, -1), new BlockPos(4, 66, 7))) {
                placed += built.contains(player.level().getBlockState(pos).getBlock()) ? 1 : 0;
            }
            assertTrue(placed > 0);
        }
    }

    @Test
    void crookedHandsSometimesPlacesBlocksOffTarget() {
        try (TestGame game = TestGame.start("m1-crooked-hands")) {
            ServerPlayer player = game.host.player();
            ServerLevel level = player.level();
            game.win("crooked_hands");
            BlockPos intended = new BlockPos(0, 64, 3);
            BlockPos placed = intended;
            // Tries up to 150 placements until an iron block lands anywhere but the intended spot.
            // Each round clears the intended spot and gives a fresh single iron block.
            for (int use = 0; use < 150 && placed.equals(intended); use++) {
                level.setBlock(intended, Blocks.AIR.defaultBlockState(), 3);
                player.getInventory().setItem(0, new ItemStack(Items.IRON_BLOCK));
                game.host.useItemOn(new BlockPos(0, 63, 3), Direction.UP, InteractionHand.MAIN_HAND);
                // Scans the 5×5 square at the intended height. placed keeps the last iron block
                // found, and the loop exits on the first miss.
                for (BlockPos pos : BlockPos.betweenClosed(intended.offset(-2, 0, -2), intended.offset(2, 0, 2))) {
                    placed = level.getBlockState(pos).is(Blocks.IRON_BLOCK) ? pos : placed;
                }
            }
            assertNotEquals(intended, placed);
            // The single block is used up whichever spot it lands on.
            assertTrue(player.getMainHandItem().isEmpty());
        }
    }

    @Test
    void cursedMagnetPullsDropsTowardsThePlayer() {
        try (TestGame game = TestGame.start("m1-cursed-magnet")) {
            game.win("cursed_magnet");
            ItemEntity item = dropAt(game.host.player(), 6.5, 0.5);
            game.host.tick();
            // The item sits at x 6.5, so a negative x velocity after one tick points towards the
            // player.
            assertTrue(item.getDeltaMovement().x < 0, "pulled: " + item.getDeltaMovement());
        }
    }

    @Test
    void echoStepsCloneFollowsBehindAndRepeatsBreaking() {
        try (TestGame game = TestGame.start("m1-echo-steps")) {
            ServerPlayer player = game.host.player();
            game.win("echo_steps");
            game.host.tick();
            Mannequin echo = game.entities(Mannequin.class).getFirst();
            assertEquals(0.5, echo.getAttributeValue(Attributes.SCALE), 1e-9);
            // A player facing south (positive z) has the half-size clone two blocks behind at z
            // -1.5.
            assertEquals(-1.5, echo.getZ(), 1e-9, "two blocks behind a player facing south");
            game.host.breakBlock(new BlockPos(3, 63, 3));
            game.host.tick();
            // The player breaks (3, 63, 3), and the clone repeats it two blocks back at (3, 63,
            // 1).
            assertTrue(player.level().getBlockState(new BlockPos(3, 63, 1)).isAir());
            player.getInventory().setItem(0, new ItemStack(Items.IRON_BLOCK, 2));
            game.host.useItemOn(new BlockPos(-3, 63, 3), Direction.UP, InteractionHand.MAIN_HAND);
            game.host.tick();
            // Placing on top of (-3, 63, 3) fills (-3, 64, 3), and the clone repeats it at (-3,
            // 64, 1).
            assertTrue(player.level().getBlockState(new BlockPos(-3, 64, 1)).is(Blocks.IRON_BLOCK), "and placing");
            Zombie zombie = game.spawn(EntityType.ZOMBIE, 2.5, 0.5);
            game.host.attack(zombie);
            // The fist's 1 damage plus the clone's 2 take 3 off the zombie's maximum health.
            assertEquals(zombie.getMaxHealth() - 3.0F, zombie.getHealth(), "the echo's 2 besides the fist's 1");
        }
    }

    @Test
    void echoStepsCloneFollowsToAnotherLevelAndLeavesWithItsPlayer() {
        try (TestGame game = TestGame.start("m1-echo-steps-levels")) {
            MinecraftServer server = game.host.server();
            ServerPlayer other = game.join("Other");
            game.win("echo_steps");
            game.host.tick();
            // One clone per player: the host and the joined Other.
            assertEquals(2, game.entities(Mannequin.class).size());
            server.getPlayerList().remove(other);
            game.host.tick();
            assertEquals(1, game.entities(Mannequin.class).size(), "the clone goes with its player");
            // A nether level is built directly so the host can be sent there.
            ServerLevel nether = new ServerLevel(server, ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether")));
            game.host.player().teleportTo(nether, 0.5, 64, 0.5, Set.of(), 0.0F, 0.0F, true);
            game.host.tick();
            // After the change of dimension no clone is left in the overworld, and one must be
            // found in the nether.
            assertTrue(game.entities(Mannequin.class).isEmpty());
            Mannequin echo = StreamSupport.stream(nether.getAllEntities().spliterator(), false)
                    .filter(Mannequin.class::isInstance).map(Mannequin.class::cast).findFirst().orElseThrow();
            // Passing the clone to removeInactiveModifierEntity, as if it had been loaded from a
            // save, must remove it.
            EffectRegistry.removeInactiveModifierEntity(echo);
            assertTrue(echo.isRemoved(), "a saved clone is not loaded back beside the new one");
        }
    }

    @Test
    void enchantmentGreedEnchantsInventoryItems() {
        try (TestGame game = TestGame.start("m1-enchantment-greed")) {
            ServerPlayer player = game.host.player();
            // Thirty slots each hold one feather, so each slot is its own stack.
            for (int slot = 0; slot < 30; slot++) {
                player.getInventory().setItem(slot, new ItemStack(Items.FEATHER));
            }
            game.win("enchantment_greed");
            long enchanted = 0;
            // Checks every 200 ticks (10 s), for up to 5 rounds, stopping at the first enchanted
            // slot. Exactly one must then carry enchantments.
            for (int round = 0; round < 5 && enchanted == 0; round++) {
                game.host.tick(200);
                for (int slot = 0; slot < 30; slot++) {
                    enchanted += player.getInventory().getItem(slot).get(DataComponents.ENCHANTMENTS) != null ? 1 : 0;
                }
            }
            assertEquals(1, enchanted, "one item per stack every 10 s");
        }
    }

    @Test
    void evilRainDropsAnItemOrAFallingBlockFromTheSky() {
        try (TestGame game = TestGame.start("m1-evil-rain")) {
            game.win("evil_rain");
            game.host.tick(40);
            List<Entity> rain = game.entities(Entity.class).stream()
                    .filter(entity -> entity.getY() == 79 && (entity instanceof ItemEntity || entity instanceof FallingBlockEntity))
                    .toList();
            assertEquals(1, rain.size());

            ServerLevel level = game.host.server().overworld();
            // A 17×17 stone roof at y 79 spans x and z from -8 to 8.
            for (int x = -8; x <= 8; x++) {
                for (int z = -8; z <= 8; z++) {
                    level.setBlock(new BlockPos(x, 79, z), Blocks.STONE.defaultBlockState(), 3);
                }
            }
            // 400 ticks (20 s) of rain, after which every roof cell must still be stone.
            game.host.tick(400);
            for (int x = -8; x <= 8; x++) {
                for (int z = -8; z <= 8; z++) {
                    assertTrue(level.getBlockState(new BlockPos(x, 79, z)).is(Blocks.STONE), "a roof is no place for a falling block");
                }
            }
        }
    }
}
