/*
 * Checks modifiers that spawn, thin, strengthen, hurt or multiply mobs. Each test starts a named
 * TestGame, wins one modifier by its id, then ticks the host, spawns or attacks entities and
 * asserts on health, custom names, targets, attributes or dropped item counts. The game is closed
 * by try-with-resources, so every test starts from a fresh world. The helper
 * killChickenCarryingFeathers is shared by the drop tests: it kills a chicken holding a feather
 * stack and returns how many feathers lie in the world afterwards.
 */
package com.obvarel.twitchvote.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.obvarel.twitchvote.TestGame;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Modifiers (part 1) that spawn, strengthen, hurt or loot mobs. */
class Modifiers1MobsTest {
    @Test
    void acceleratedEraSpeedsTimeThinsAndStrengthensMonsters() {
        try (TestGame game = TestGame.start("m1-accelerated-era")) {
            ServerLevel level = game.host.server().overworld();
            game.win("accelerated_era");
            // The day time is read only after the win, so the single tick below is measured from
            // the modifier being active.
            long day = level.getDayTime();
            game.host.tick();
            // One host tick must move the day clock by 3 instead of the usual 1.
            assertEquals(day + 3, level.getDayTime());
            // Adds two 24,000-tick days so the mobs spawned next belong to the day the assertions
            // call day 2.
            level.setDayTime(level.getDayTime() + 48_000);
            game.host.tick();
            List<Zombie> zombies = new ArrayList<>();
            // Twenty zombies go in a line at x 4.5: index 0 lands at z -9.5 and index 19 at z 9.5,
            // one block apart.
            for (int index = 0; index < 20; index++) {
                zombies.add(game.spawn(EntityType.ZOMBIE, 4.5, index - 9.5));
            }
            List<Zombie> kept = zombies.stream().filter(Entity::isAlive).toList();
            // Thinning is random, so only both bounds are checked: at least one zombie survives
            // and at least one is removed.
            assertTrue(!kept.isEmpty() && kept.size() < 20, "about half are removed: " + kept.size());
            for (Zombie zombie : kept) {
                // 26 is the zombie's base 20 health raised by 30% (20 × 1.3 = 26).
                assertEquals(26.0F, zombie.getHealth(), "day 2: +30% health");
                assertTrue(zombie.getCustomName().getString().startsWith("Ⅰ 2"));
            }
        }
    }

    @Test
    void acceleratedEraThinsTheMonstersAlreadyLoaded() {
        // Unlike the test above, the zombies exist before the win, so this checks the thinning of
        // mobs that were already loaded.
        try (TestGame game = TestGame.start("m1-accelerated-era-loaded")) {
            ServerLevel level = game.host.server().overworld();
            List<Zombie> zombies = new ArrayList<>();
            for (int index = 0; index < 12; index++) {
                zombies.add(game.spawn(EntityType.ZOMBIE, 4.5, index - 5.5));
            }
            game.win("accelerated_era");
            List<Zombie> kept = zombies.stream().filter(Entity::isAlive).toList();
            // Only the upper bound is checked here: some of the 12 must be gone.
            assertTrue(kept.size() < 12, "about half are removed: " + kept.size());
            level.setDayTime(level.getDayTime() + 48_000);
            // The do-while ticks at least once and then stops on a game time divisible by 40, the
            // boundary the test waits for before it expects loaded mobs to carry their day-2
            // bonus.
            do {
                game.host.tick();
            } while (level.getGameTime() % 40L != 0L);
            for (Zombie zombie : zombies) {
                // && binds tighter than ||, so each zombie must either be removed, or have both 26
                // health and the day-2 name prefix.
                assertTrue(zombie.isRemoved() || zombie.getHealth() == 26.0F && zombie.getCustomName().getString().startsWith("Ⅰ 2"),
                        "each zombie is removed or strengthened for day 2");
            }
        }
    }

    @Test
    void biomeShiftBringsThemedMobsForNinetySeconds() {
        try (TestGame game = TestGame.start("m1-biome-shift")) {
            ServerPlayer player = game.host.player();
            game.win("biome_shift");
            // 200 ticks (10 s) give the modifier time to bring its first mob.
            game.host.tick(200);
            // getFirst throws if nothing carries the biome_shift tag, which fails the test.
            Mob mob = (Mob) game.tagged("biome_shift").getFirst();
            assertSame(player, mob.getTarget());
            assertTrue(List.of(EntityType.HUSK, EntityType.STRAY, EntityType.SLIME, EntityType.WITCH, EntityType.BLAZE)
                    .contains(mob.getType()));
            // At least one particle packet must have been sent to this player.
            assertTrue(player.level().sentParticles().stream().anyMatch(particles -> particles.player() == player));
            // 200 + 1600 = 1800 ticks, i.e. 90 s, after which the themed mob must be gone.
            game.host.tick(1600);
            assertFalse(mob.isAlive());
        }
    }

    @Test
    void chaosEnchantPutsARandomEffectOnTheHitMob() {
        try (TestGame game = TestGame.start("m1-chaos-enchant")) {
            Zombie zombie = game.spawn(EntityType.ZOMBIE, 2.5, 0.5);
            game.win("chaos_enchant");
            // A single hit must leave one of three outcomes: at least 100 fire ticks, poison or
            // levitation.
            game.host.attack(zombie);
            assertTrue(zombie.getRemainingFireTicks() >= 100 || zombie.getEffect(MobEffects.POISON) != null
                    || zombie.getEffect(MobEffects.LEVITATION) != null);
        }
    }

    @Test
    void chickenArtilleryEggsSometimesBlastForSeven() {
        try (TestGame game = TestGame.start("m1-chicken-artillery")) {
            Zombie zombie = game.spawn(EntityType.ZOMBIE, 2.5, 0.5);
            game.win("chicken_artillery");
            // Throws eggs until the zombie first loses health or 60 eggs are spent. Slot 0 is
            // refilled each round because a throw uses the egg up, and the test relies on slot 0
            // being the held slot.
            for (int egg = 0; egg < 60 && zombie.getHealth() == 20.0F; egg++) {
                game.host.player().getInventory().setItem(0, new ItemStack(Items.EGG));
                game.host.useItem(InteractionHand.MAIN_HAND);
                game.host.tick();
            }
            // The loop stops at the first hit, so exactly one blast of 7 is expected: 20 - 7 = 13.
            assertEquals(13.0F, zombie.getHealth());
        }
    }

    @Test
    void diamondBladeFieldCirclesThePlayerAndCutsNearbyMobs() {
        try (TestGame game = TestGame.start("m1-blade-field")) {
            ServerPlayer player = game.host.player();
            Zombie zombie = game.spawn(EntityType.ZOMBIE, 2.5, 0.5);
            game.win("diamond_blade_field");
            // 20 ticks are enough for the blades to be placed and for two damage pulses to land.
            game.host.tick(20);
            List<ItemEntity> blades = game.entities(ItemEntity.class).stream()
                    .filter(item -> item.getTags().contains("twitchvote_modifier:diamond_blade_field")).toList();
            // Blades are found by the modifier's entity tag, not by item type, so other swords in
            // the world don't count.
            assertEquals(12, blades.size());
            for (ItemEntity blade : blades) {
                assertTrue(blade.getItem().is(Items.DIAMOND_SWORD));
                double distance = Math.hypot(blade.getX() - player.getX(), blade.getZ() - player.getZ());
                // Two radii are accepted, 4.25 and 3.9, measured in the horizontal plane only.
                assertTrue(Math.abs(distance - 4.25) < 1e-6 || Math.abs(distance - 3.9) < 1e-6, "radius " + distance);
            }
            // 20 ticks at one hit every 10 ticks gives 2 hits of 3, so 20 - 6 = 14.
            assertEquals(14.0F, zombie.getHealth(), "3 damage every 10 ticks");
        }
    }

    @Test
    void doubleRealityDoublesOrErasesFreshDrops() {
        try (TestGame game = TestGame.start("m1-double-reality")) {
            game.win("double_reality");
            // The 4 dropped feathers are either doubled to 8 or erased to 0. No other count
            // passes.
            assertTrue(List.of(0, 8).contains(killChickenCarryingFeathers(game, 4)));
        }
    }

    @Test
    void evilBalanceSendsStrongMobsAfterTheRich() {
        try (TestGame game = TestGame.start("m1-evil-balance")) {
            ServerPlayer player = game.host.player();
            player.getInventory().setItem(1, new ItemStack(Items.DIAMOND, 64));
            game.win("evil_balance");
            // Ticks for up to 3000 ticks, stopping as soon as a mob with the evil_balance tag
            // exists.
            for (int tick = 0; tick < 3000 && game.tagged("evil_balance").isEmpty(); tick++) {
                game.host.tick();
            }
            Mob mob = (Mob) game.tagged("evil_balance").getFirst();
            assertSame(player, mob.getTarget());
            // Per the message, 64 diamonds count as wealth 192 (3 each), and that wealth must give
            // a strength amplifier of 3.
            assertEquals(3, mob.getEffect(MobEffects.STRENGTH).getAmplifier(), "64 diamonds: wealth 192");
        }
    }

    @Test
    void faunaGigantismMakesAnimalsFiveTimesBiggerWithFiveTimesTheDrops() {
        try (TestGame game = TestGame.start("m1-fauna-gigantism")) {
            Chicken chicken = game.spawn(EntityType.CHICKEN, -2.5, 0.5);
            game.win("fauna_gigantism");
            game.host.tick();
            // The scale attribute must be exactly 5 after one tick.
            assertEquals(5.0, chicken.getAttributeValue(Attributes.SCALE), 1e-9);
            // 3 carried feathers times 5 gives 15.
            assertEquals(15, killChickenCarryingFeathers(game, 3));
        }
    }

    /** A chicken carrying feathers it always drops is killed by the player; the feathers lying around after. */
    private static int killChickenCarryingFeathers(TestGame game, int feathers) {
        // Spawned 2.5 blocks from the player so that host attacks can reach it.
        Chicken chicken = game.spawn(EntityType.CHICKEN, 2.5, 0.5);
        chicken.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.FEATHER, feathers));
        chicken.setDropChance(EquipmentSlot.MAINHAND, 2.0F);
        // The loop has no cap. It hits every 10 ticks so that each attack lands after the hurt
        // cooldown of the previous one.
        while (chicken.isAlive()) {
            game.host.attack(chicken);
            game.host.tick(10);
        }
        // Sums stack counts over every feather item entity in the world, so feathers dropped by
        // anything else are counted too.
        return game.entities(ItemEntity.class).stream().filter(item -> item.getItem().is(Items.FEATHER))
                .mapToInt(item -> item.getItem().getCount()).sum();
    }
}
