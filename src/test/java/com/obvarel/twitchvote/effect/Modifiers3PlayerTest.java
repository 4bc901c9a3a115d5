/*
 * Checks, through JUnit, part 3 modifiers that act on the player's effects, damage, movement and
 * inventory. Tests start a TestGame and win a modifier once, or several times to raise its stack
 * count or its chance. They then hurt the player, attack or tick the server, and read effects,
 * health, positions, sounds, particles or inventory slots. The hurt helper applies magic damage
 * through hurtServer, so damage-triggered modifiers fire without an attacker.
 */
package com.obvarel.twitchvote.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import com.obvarel.twitchvote.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Part 3 modifiers that act on the player: effects, damage, moves and the inventory, seen through the example host. */
class Modifiers3PlayerTest {
    static void hurt(ServerPlayer player, float amount) {
        player.hurtServer(player.level(), player.level().damageSources().magic(), amount);
    }

    @Test
    void speedBoostStacksIntoStrongerSpeedUntilCleared() {
        try (TestGame game = TestGame.start("m3-speed")) {
            ServerPlayer player = game.host.player();
            // One stack gives Speed amplifier 1 and two give 3. Clearing modifiers must remove the
            // effect.
            game.win("speed_boost");
            assertEquals(1, player.getEffect(MobEffects.SPEED).getAmplifier());
            game.win("speed_boost");
            assertEquals(3, player.getEffect(MobEffects.SPEED).getAmplifier());
            game.host.type("/internal_clear_modifiers");
            assertNull(player.getEffect(MobEffects.SPEED));
        }
    }

    @Test
    void slownessGivesLastingSlownessTwo() {
        try (TestGame game = TestGame.start("m3-slowness")) {
            game.win("slowness");
            // Expects amplifier 1 with a duration over a million ticks, far beyond any test run.
            assertEquals(1, game.host.player().getEffect(MobEffects.SLOWNESS).getAmplifier());
            assertTrue(game.host.player().getEffect(MobEffects.SLOWNESS).getDuration() > 1_000_000);
        }
    }

    @Test
    void timeBurstAlternatesSpeedAndSlownessEveryTenSeconds() {
        try (TestGame game = TestGame.start("m3-time-burst")) {
            ServerPlayer player = game.host.player();
            game.win("time_burst");
            while (player.level().getGameTime() % 400 != 20) game.host.tick();
            assertEquals(1, player.getEffect(MobEffects.SPEED).getAmplifier());
            while (player.level().getGameTime() % 400 != 220) game.host.tick();
            assertEquals(0, player.getEffect(MobEffects.SLOWNESS).getAmplifier());
        }
    }

    @Test
    void tntRainLightsTntUnderThePlayerEveryThirtySeconds() {
        try (TestGame game = TestGame.start("m3-tnt-rain")) {
            ServerLevel level = game.host.server().overworld();
            game.win("tnt_rain");
            // There must be no primed TNT at 599 ticks, and one tagged TNT within a block of the
            // player at 600. Eighty ticks later, matching the vanilla TNT fuse, the newest
            // explosion must sit at the player's x.
            game.host.tick(599);
            assertTrue(level.getEntitiesOfClass(PrimedTnt.class, game.host.player().getBoundingBox(), t -> true).isEmpty());
            game.host.tick();
            assertEquals(1, level.getEntitiesOfClass(PrimedTnt.class,
                    game.host.player().getBoundingBox().inflate(1), tnt -> tnt.getTags().contains("twitchvote_modifier:tnt_rain")).size());
            game.host.tick(80);
            assertEquals(game.host.player().getX(), level.explosions().getLast().x(), 1.0E-6);
        }
    }

    @Test
    void randomTeleportMovesAHurtPlayerToSafeGround() {
        try (TestGame game = TestGame.start("m3-random-teleport")) {
            ServerPlayer player = game.host.player();
            // Wins sixteen stacks, then lands up to ten 1-point hits until the block position
            // changes. The new spot must stand on grass and lie within 16 blocks of x 0.5 and z
            // 0.5 on each axis.
            for (int stack = 0; stack < 16; stack++) game.win("random_teleport");
            BlockPos start = player.blockPosition();
            for (int hit = 0; hit < 10 && player.blockPosition().equals(start); hit++) hurt(player, 1.0F);
            assertNotEquals(start, player.blockPosition());
            assertTrue(player.level().getBlockState(player.blockPosition().below()).is(Blocks.GRASS_BLOCK));
            assertTrue(Math.abs(player.getX() - 0.5) <= 16 && Math.abs(player.getZ() - 0.5) <= 16);
        }
    }

    @Test
    void randomVoicePlaysOneFunnySoundPerStackOnDamage() {
        try (TestGame game = TestGame.start("m3-random-voice")) {
            ServerPlayer player = game.host.player();
            game.win("random_voice");
            game.win("random_voice");
            // Skips the sounds played before the hit by their index. With two stacks, exactly two
            // of the new sounds must come from the three-name set.
            int before = player.level().playedSounds().size();
            hurt(player, 1.0F);
            Set<String> funny = Set.of("entity.cat.ambient", "entity.chicken.ambient", "entity.player.burp");
            assertEquals(2, player.level().playedSounds().subList(before, player.level().playedSounds().size()).stream()
                    .filter(sound -> funny.contains(sound.sound().location().getPath())).count());
        }
    }

    @Test
    void redstoneBloodPutsRedstoneAroundAHurtPlayerForTwoSeconds() {
        try (TestGame game = TestGame.start("m3-redstone-blood")) {
            ServerPlayer player = game.host.player();
            game.win("redstone_blood");
            hurt(player, 1.0F);
            // The four spots lie two blocks from the origin along x and z at y 64. They must hold
            // redstone blocks right after the hit and air 40 ticks, two seconds, later.
            List<BlockPos> spots = List.of(new BlockPos(2, 64, 0), new BlockPos(-2, 64, 0), new BlockPos(0, 64, 2),
                    new BlockPos(0, 64, -2));
            assertTrue(spots.stream().allMatch(pos -> player.level().getBlockState(pos).is(Blocks.REDSTONE_BLOCK)));
            game.host.tick(40);
            assertTrue(spots.stream().allMatch(pos -> player.level().getBlockState(pos).isAir()));
        }
    }

    @Test
    void reverseDamageHitsTheAttackerBackPerStack() {
        try (TestGame game = TestGame.start("m3-reverse-damage")) {
            ServerPlayer player = game.host.player();
            Mob zombie = game.spawn(EntityType.ZOMBIE, 2.5, 0.5);
            game.win("reverse_damage");
            game.win("reverse_damage");
            // With two stacks, a 3-point zombie attack must cost the zombie 6 health, the damage
            // times the stack count.
            player.hurtServer(player.level(), player.level().damageSources().mobAttack(zombie), 3.0F);
            assertEquals(zombie.getMaxHealth() - 6.0F, zombie.getHealth());
        }
    }

    @Test
    void reverseDamageBetweenPlayersReflectsOnce() {
        try (TestGame game = TestGame.start("m3-reverse-damage-pvp")) {
            game.win("reverse_damage");
            game.win("reverse_damage");
            // A second player joins two blocks away, and the host's fist deals 1, so the other
            // keeps 19. The host loses 2: the hit is reflected once, doubled by two stacks, and
            // not bounced back again.
            ServerPlayer other = game.join("Other");
            other.setPos(2.5, 64, 0.5);
            game.host.attack(other);
            assertEquals(19.0F, other.getHealth(), "only the fist's hit");
            assertEquals(18.0F, game.host.player().getHealth(), "the hit reflected once, doubled");
        }
    }

    @Test
    void vampirismHealsThePlayerByTheDamageDealtForItsDuration() {
        try (TestGame game = TestGame.start("m3-vampirism")) {
            ServerPlayer player = game.host.player();
            Mob zombie = game.spawn(EntityType.ZOMBIE, 2.5, 0.5);
            // Sets health to 10 so healing has room. The player must regain exactly the damage
            // dealt, and after 100 seconds a further hit must heal nothing.
            player.setHealth(10.0F);
            game.win("vampirism");
            game.host.attack(zombie);
            float dealt = zombie.getMaxHealth() - zombie.getHealth();
            assertTrue(dealt > 0);
            assertEquals(10.0F + dealt, player.getHealth());
            game.host.tick(100 * 20);
            game.host.attack(zombie);
            assertEquals(10.0F + dealt, player.getHealth(), "no healing after 100 seconds");
        }
    }

    @Test
    void portalistSendsAHitMobThroughAPortal() {
        try (TestGame game = TestGame.start("m3-portalist")) {
            Mob zombie = game.spawn(EntityType.ZOMBIE, 2.5, 0.5);
            for (int stack = 0; stack < 16; stack++) game.win("portalist");
            // Wins sixteen stacks, then attacks up to five times until the zombie leaves (2.5,
            // 0.5). Portal particles must have been sent.
            for (int hit = 0; hit < 5 && zombie.getX() == 2.5 && zombie.getZ() == 0.5; hit++) game.host.attack(zombie);
            assertTrue(zombie.getX() != 2.5 || zombie.getZ() != 0.5, "teleported");
            assertTrue(game.host.server().overworld().sentParticles().stream()
                    .anyMatch(sent -> sent.type() == ParticleTypes.PORTAL));
        }
    }

    @Test
    void stickyItemsShufflesTheInventoryEveryMinute() {
        try (TestGame game = TestGame.start("m3-sticky-items")) {
            ServerPlayer player = game.host.player();
            List<Item> items = List.of(Items.APPLE, Items.BREAD, Items.BONE, Items.EGG, Items.FEATHER, Items.COOKIE);
            // Fills slots 0 to 5 with six different items.
            for (int slot = 0; slot < items.size(); slot++) player.getInventory().setItem(slot, new ItemStack(items.get(slot)));
            game.win("sticky_items");
            // The do-while ticks at least once before checking, so it runs to the next multiple of
            // 1200 even if the game time is already one.
            do game.host.tick(); while (player.level().getGameTime() % 1200 != 0);
            // Maps each item to the first slot holding it, or to -1 if no slot does. No -1 means
            // nothing was lost, and a list other than 0 to 5 means the order changed.
            List<Integer> slots = items.stream().map(item -> IntStream.range(0, player.getInventory().getContainerSize())
                    .filter(slot -> player.getInventory().getItem(slot).is(item)).findFirst().orElse(-1)).toList();
            assertTrue(!slots.contains(-1), "nothing lost");
            assertNotEquals(List.of(0, 1, 2, 3, 4, 5), slots);
        }
    }

    @Test
    void teleportBootsJumpThePlayerFiveToTenBlocksAhead() {
        try (TestGame game = TestGame.start("m3-teleport-boots")) {
            ServerPlayer player = game.host.player();
            game.win("teleport_boots");
            ItemStack boots = player.getInventory().getItem(0);
            // The win puts marked diamond boots in slot 0, and they are moved to the feet slot.
            assertTrue(boots.is(Items.DIAMOND_BOOTS) && SpecialModifierItems.isMarked(boots));
            player.getInventory().setItem(0, ItemStack.EMPTY);
            player.setItemSlot(EquipmentSlot.FEET, boots);
            // Yaw -90 faces positive x, so from x 0.5 a jump of 5 to 10 blocks lands between 5.5
            // and 10.5, with y kept at 64.
            player.setYRot(-90.0F);
            game.host.tick();
            game.host.jump();
            game.host.tick();
            assertTrue(player.getX() >= 5.5 && player.getX() <= 10.5, "x " + player.getX());
            assertEquals(64.0, player.getY());
        }
    }
}
