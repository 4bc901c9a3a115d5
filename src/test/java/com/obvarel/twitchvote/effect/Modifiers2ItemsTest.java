/*
 * Checks part 2 modifiers that give the player special items or act on its inventory and worn
 * equipment. Each test wins one modifier in a fresh TestGame, uses the given item or sets up slots
 * and armor, then ticks and asserts on counts, durability, effects or placed blocks.
 */
package com.obvarel.twitchvote.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvarel.twitchvote.TestGame;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Part 2 modifiers that give items or act on the player's inventory and equipment. */
class Modifiers2ItemsTest {
    @Test
    void golemSwordSummonsTenGolemsAndWears() {
        try (TestGame game = TestGame.start("m2-golem-sword")) {
            game.win("golem_sword");
            ItemStack sword = game.host.player().getMainHandItem();
            // The held sword must be an iron sword that SpecialModifierItems recognises as marked.
            assertTrue(sword.is(Items.IRON_SWORD) && SpecialModifierItems.isMarked(sword));
            game.host.useItem(InteractionHand.MAIN_HAND);
            List<Entity> golems = game.tagged("golem_sword");
            // Ten golems carrying the golem_sword tag must exist right after the single use.
            assertEquals(10, golems.size());
            assertTrue(golems.stream().allMatch(golem -> golem.getType() == EntityType.IRON_GOLEM));
            // An iron sword's durability is 250, so a fifth is 50 damage.
            assertEquals(50, sword.getDamageValue(), "a fifth of its durability per use");
        }
    }

    @Test
    void growthSeedsGrowAFarmOrAForest() {
        try (TestGame game = TestGame.start("m2-growth-seeds")) {
            game.win("growth_seeds");
            // The seed is used on top of (5, 63, 5), making (5, 64, 5) the centre checked below.
            game.host.useItemOn(new BlockPos(5, 63, 5), Direction.UP, InteractionHand.MAIN_HAND);
            Level level = game.host.player().level();
            BlockPos center = new BlockPos(5, 64, 5);
            // A farm shows as wheat at the centre with farmland at (7, 63, 3). A forest shows as a
            // log at the centre with leaves at (8, 68, 5).
            boolean farm = level.getBlockState(center).is(Blocks.WHEAT) && level.getBlockState(center.offset(2, -1, -2)).is(Blocks.FARMLAND);
            boolean forest = level.getBlockState(center).is(Blocks.OAK_LOG) && level.getBlockState(center.offset(3, 4, 0)).is(Blocks.OAK_LEAVES);
            assertTrue(farm || forest);
            // One seed is used, so the held stack must end at 2.
            assertEquals(2, game.host.player().getMainHandItem().getCount());
        }
    }

    @Test
    void instabilityTotemSavesFromDeathOnce() {
        try (TestGame game = TestGame.start("m2-instability-totem")) {
            ServerPlayer player = game.host.player();
            game.win("instability_totem");
            assertTrue(player.getMainHandItem().is(Items.TOTEM_OF_UNDYING));
            // 100 magic damage is far above the player's 20 health, so only the totem can keep the
            // player alive, and it must leave exactly 4 health.
            player.hurt(player.damageSources().magic(), 100);
            assertEquals(4, player.getHealth());
            assertTrue(player.getMainHandItem().isEmpty(), "the totem is used up");
        }
    }

    @Test
    void heavyPocketsSlowAFullInventory() {
        try (TestGame game = TestGame.start("m2-heavy-pockets")) {
            ServerPlayer player = game.host.player();
            // Three full stacks make 3 × 64 = 192 items.
            for (int slot = 0; slot < 3; slot++) {
                player.getInventory().setItem(slot, new ItemStack(Items.DIAMOND, 64));
            }
            game.win("heavy_pockets");
            game.host.tick(20);
            // 192 items must give slowness amplifier 1.
            assertEquals(1, player.getEffect(MobEffects.SLOWNESS).getAmplifier(), "192 items: one step slower");
        }
    }

    @Test
    void livingArmorMendsWornArmor() {
        try (TestGame game = TestGame.start("m2-living-armor")) {
            ItemStack helmet = new ItemStack(Items.IRON_HELMET);
            helmet.setDamageValue(10);
            game.host.player().setItemSlot(EquipmentSlot.HEAD, helmet);
            game.win("living_armor");
            // 100 ticks (5 s) must mend exactly one point, taking damage from 10 to 9.
            game.host.tick(100);
            assertEquals(9, helmet.getDamageValue());
        }
    }

    @Test
    void livingToolsTireTheMinerOfADamageableTool() {
        try (TestGame game = TestGame.start("m2-living-tools")) {
            game.host.player().getInventory().setItem(0, new ItemStack(Items.IRON_AXE));
            game.win("living_tools");
            game.host.breakBlock(new BlockPos(2, 63, 0));
            game.host.tick();
            // Breaking with a damageable axe in slot 0 must give mining fatigue at amplifier 0,
            // i.e. level I.
            assertEquals(0, game.host.player().getEffect(MobEffects.MINING_FATIGUE).getAmplifier());
        }
    }

    @Test
    void meltingInventoryWearsOrEatsItems() {
        try (TestGame game = TestGame.start("m2-melting-inventory")) {
            ServerPlayer player = game.host.player();
            ItemStack sword = new ItemStack(Items.IRON_SWORD);
            player.getInventory().setItem(0, sword);
            // Slots 1 to 35 hold 35 × 64 = 2240 diamonds next to the sword in slot 0.
            for (int slot = 1; slot < 36; slot++) {
                player.getInventory().setItem(slot, new ItemStack(Items.DIAMOND, 64));
            }
            game.win("melting_inventory");
            // Waits in 600-tick (30 s) periods, up to 60 of them, until the sword takes damage or
            // a diamond disappears.
            for (int period = 0; period < 60 && sword.getDamageValue() == 0 && diamonds(player) == 35 * 64; period++) {
                game.host.tick(600);
            }
            // Either the sword has taken exactly 8 damage or exactly one diamond is gone.
            assertTrue(sword.getDamageValue() == 8 || diamonds(player) == 35 * 64 - 1);
        }
    }

    /**
     * Adds the counts in slots 1 to 35 whatever their item, leaving out the sword in slot 0.
     */
    private static int diamonds(ServerPlayer player) {
        int count = 0;
        for (int slot = 1; slot < 36; slot++) {
            count += player.getInventory().getItem(slot).getCount();
        }
        return count;
    }
}
