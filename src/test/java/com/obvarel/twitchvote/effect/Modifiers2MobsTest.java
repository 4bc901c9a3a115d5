/*
 * Checks, through JUnit, part 2 modifiers that act on mobs and on blocks around the player. Each
 * test opens its own TestGame in try-with-resources, activates a modifier with win, and drives the
 * server with host ticks or host actions. Many tests then read mobs back through game.tagged under
 * the modifier's id. Several loops have a cap and stop as soon as a random outcome appears, so the
 * run stays bounded while chance is allowed. The kill and falling helpers are shared for lethal
 * hits and for counting falling blocks.
 */
package com.obvarel.twitchvote.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;


import com.obvarel.twitchvote.ModSounds;
import com.obvarel.twitchvote.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Part 2 modifiers that spawn, name, strengthen or strike mobs, and the world events around the player. */
class Modifiers2MobsTest {
    /**
     * Deals 1000 player-attack damage from the given player, far above a zombie's health, so the
     * death is attributed to that player for modifiers that react to kills.
     */
    private static void kill(Entity entity, ServerPlayer by) {
        entity.hurt(by.damageSources().playerAttack(by), 1000);
    }

    @Test
    void funnyNamesNameMobsUntilCleared() {
        // The zombie spawned before the win must carry a custom name after 200 ticks, and the
        // console clear command must take the name off again.
        try (TestGame game = TestGame.start("m2-funny-names")) {
            Mob mob = game.spawn(EntityType.ZOMBIE, 3.5, 3.5);
            game.win("funny_names");
            game.host.tick(200);
            assertNotNull(mob.getCustomName());
            game.host.console("/internal_clear_modifiers");
            assertNull(mob.getCustomName());
        }
    }

    @Test
    void ghostSoundsPlayAfterAMinuteOrMore() {
        try (TestGame game = TestGame.start("m2-ghost-sounds")) {
            ServerLevel level = game.host.player().level();
            game.win("ghost_sounds");
            // Counts ticks until the first ghost sound, capped at 12,000 ticks, which is ten
            // minutes at 20 ticks a second. The count then proves the sound came no earlier than
            // 1,200 ticks, one minute.
            int ticks = 0;
            while (ticks < 12_000 && level.playedSounds().stream().noneMatch(sound -> sound.sound() == ModSounds.GHOST_SOUNDS)) {
                game.host.tick();
                ticks++;
            }
            assertTrue(ticks >= 1200, "not before a minute: " + ticks);
            assertTrue(level.playedSounds().stream().anyMatch(sound -> sound.sound() == ModSounds.GHOST_SOUNDS), "within ten minutes");
        }
    }

    @Test
    void hostileLightSpawnsAMobWhereATorchIsUsed() {
        try (TestGame game = TestGame.start("m2-hostile-light")) {
            // Gives the player torches in slot 0 for the uses on the top face of (2, 63, 2).
            game.host.player().getInventory().setItem(0, new ItemStack(Items.TORCH, 64));
            game.win("hostile_light");
            // Allows up to 100 torch uses, stopping once a mob is tagged. If none ever appears,
            // getFirst below throws and the test fails.
            for (int use = 0; use < 100 && game.tagged("hostile_light").isEmpty(); use++) {
                game.host.useItemOn(new BlockPos(2, 63, 2), Direction.UP, InteractionHand.MAIN_HAND);
            }
            assertEquals(game.host.player(), ((Mob) game.tagged("hostile_light").getFirst()).getTarget());
        }
    }

    @Test
    void infectionZonesPoisonAndBreedStrongerMobs() {
        try (TestGame game = TestGame.start("m2-infection")) {
            game.win("infection");
            // Spawns and kills 38 zombies, two per x, since kill / 2 runs from 0 to 18 and the x
            // offset goes from -8.5 to 9.5 at z 0.5.
            for (int kill = 0; kill < 38; kill++) {
                kill(game.spawn(EntityType.ZOMBIE, kill / 2 - 8.5, 0.5), game.host.player());
            }
            // Waits up to 1200 ticks for an infected mob. By then the player must be poisoned, and
            // the mob must be a zombie with Strength amplifier 1.
            for (int tick = 0; tick < 1200 && game.tagged("infection").isEmpty(); tick++) {
                game.host.tick();
            }
            assertNotNull(game.host.player().getEffect(MobEffects.POISON));
            Mob infected = (Mob) game.tagged("infection").getFirst();
            assertEquals(EntityType.ZOMBIE, infected.getType());
            assertEquals(1, infected.getEffect(MobEffects.STRENGTH).getAmplifier());
        }
    }

    @Test
    void livingMinesBreakAWallAndReleaseAMob() {
        try (TestGame game = TestGame.start("m2-living-mines")) {
            ServerLevel level = game.host.player().level();
            // Builds two stone layers at y 40 and 41 over x and z from -11 to 11, leaving only the
            // column at 0, 0 open. The player at (0.5, 40, 0.5) then stands in a one-block gap
            // with stone all around.
            for (int x = -11; x <= 11; x++) {
                for (int z = -11; z <= 11; z++) {
                    if (x != 0 || z != 0) {
                        level.setBlock(new BlockPos(x, 40, z), Blocks.STONE.defaultBlockState(), 3);
                        level.setBlock(new BlockPos(x, 41, z), Blocks.STONE.defaultBlockState(), 3);
                    }
                }
            }
            game.host.player().setPos(0.5, 40, 0.5);
            game.win("living_mines");
            game.host.tick(300);
            Mob mob = (Mob) game.tagged("living_mines").getFirst();
            assertEquals(game.host.player(), mob.getTarget());
            // The released mob's block and the block above it must both be air, so the mob stands
            // in an opened space and not inside stone.
            assertTrue(level.getBlockState(mob.blockPosition()).isAir() && level.getBlockState(mob.blockPosition().above()).isAir());
        }
    }

    @Test
    void livingSwordStrikesTheNearestMonsterThenGoes() {
        try (TestGame game = TestGame.start("m2-living-sword")) {
            game.win("living_sword");
            // Finds the diamond sword item within two blocks of the player after the win. The
            // zombie is then spawned at the sword's x and z.
            ItemEntity sword = game.host.player().level().getEntitiesOfClass(ItemEntity.class,
                    game.host.player().getBoundingBox().inflate(2), item -> item.getItem().is(Items.DIAMOND_SWORD)).getFirst();
            Mob mob = game.spawn(EntityType.ZOMBIE, sword.getX(), sword.getZ());
            game.host.tick(10);
            // After 10 ticks the zombie, at the default 20 health, must be down to 15, one strike
            // of 5. A minute later the sword entity must be gone.
            assertEquals(15, mob.getHealth());
            game.host.tick(60 * 20);
            assertTrue(sword.isRemoved());
        }
    }

    @Test
    void mimicTurnsAnOpenedChestIntoAShulker() {
        try (TestGame game = TestGame.start("m2-mimic")) {
            ServerLevel level = game.host.player().level();
            BlockPos chest = new BlockPos(3, 64, 0);
            level.setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
            game.win("mimic");
            // Opens the chest at (3, 64, 0) up to 150 times, stopping once the block there is no
            // longer a chest.
            for (int open = 0; open < 150 && level.getBlockState(chest).is(Blocks.CHEST); open++) {
                game.host.useItemOn(chest, Direction.UP, InteractionHand.MAIN_HAND);
            }
            Mob mimic = (Mob) game.tagged("mimic").getFirst();
            assertEquals(EntityType.SHULKER, mimic.getType());
            assertEquals("Мимик", mimic.getCustomName().getString());
            assertEquals(game.host.player(), mimic.getTarget());
            assertTrue(level.getBlockState(chest).isAir());
        }
    }

    @Test
    void mobEvolutionStrengthensAKindKilledFiveTimes() {
        try (TestGame game = TestGame.start("m2-mob-evolution")) {
            game.win("mob_evolution");
            // Five kills of one kind arm the evolution. The zombie spawned afterwards must, within
            // 40 ticks, have 22 max health instead of the default 20 and Speed amplifier 0.
            for (int kill = 0; kill < 5; kill++) {
                kill(game.spawn(EntityType.ZOMBIE, 3.5, 0.5), game.host.player());
            }
            Mob zombie = game.spawn(EntityType.ZOMBIE, 3.5, 0.5);
            game.host.tick(40);
            assertEquals(22, zombie.getMaxHealth());
            assertEquals(0, zombie.getEffect(MobEffects.SPEED).getAmplifier());
        }
    }

    @Test
    void mobKingCrownsAMonsterUntilItDies() {
        try (TestGame game = TestGame.start("m2-mob-king")) {
            // The zombie exists before the win, so it is crowned at once with a name prefix, 80
            // max health and Strength amplifier 1. One tick after its death the modifier must be
            // inactive.
            Mob zombie = game.spawn(EntityType.ZOMBIE, 3.5, 0.5);
            game.win("mob_king");
            assertTrue(zombie.getCustomName().getString().startsWith("Король "));
            assertEquals(80, zombie.getMaxHealth());
            assertEquals(1, zombie.getEffect(MobEffects.STRENGTH).getAmplifier());
            kill(zombie, game.host.player());
            game.host.tick();
            assertTrue(!EffectRegistry.isActive("mob_king"));
        }
    }

    @Test
    void natureWrathAnswersEveryTwentyFifthBlock() {
        try (TestGame game = TestGame.start("m2-nature-wrath")) {
            game.win("nature_wrath");
            // Breaks 24 blocks along z 5, at x from -12 through 11, one short of 25, and nothing
            // may answer yet.
            for (int x = -12; x < 12; x++) {
                game.host.breakBlock(new BlockPos(x, 63, 5));
            }
            game.host.tick();
            assertEquals(0, game.tagged("nature_wrath").size() + falling(game));
            game.host.breakBlock(new BlockPos(12, 63, 5));
            game.host.tick();
            // Checks the 25th break. Since == binds tighter than ^, the check holds when exactly
            // one of two answers came: one tagged mob, or six falling blocks nearby, but not both.
            assertTrue(game.tagged("nature_wrath").size() == 1 ^ falling(game) == 6);
        }
    }

    @Test
    void meteorRainDropsMeteorsEveryHalfMinute() {
        try (TestGame game = TestGame.start("m2-meteor-rain")) {
            game.win("meteor_rain");
            // After 600 ticks of meteor rain there must be exactly three tagged meteors.
            game.host.tick(600);
            assertEquals(3, game.tagged("meteor_rain").size());
        }
    }

    /**
     * Counts falling block entities within 16 blocks of the player's bounding box.
     */
    private static int falling(TestGame game) {
        return game.host.player().level().getEntitiesOfClass(FallingBlockEntity.class,
                game.host.player().getBoundingBox().inflate(16), entity -> true).size();
    }
}
