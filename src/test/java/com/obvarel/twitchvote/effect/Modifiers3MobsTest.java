/*
 * Checks, through JUnit, part 3 modifiers that spawn, steer, freeze or tame mobs. Tests start a
 * TestGame, win a modifier, tick the server, then inspect tagged mobs, their targets and effects,
 * and the sounds the level recorded. tickUntil runs the clock until a condition holds or a tick
 * limit passes, so a random timing can be awaited without a fixed wait. Several tests end by
 * clearing modifiers to check the change is undone.
 */
package com.obvarel.twitchvote.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import com.obvarel.twitchvote.TestGame;
import com.obvarel.twitchvote.entity.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Part 3 modifiers that spawn, steer, freeze or tame mobs, seen through the example host. */
class Modifiers3MobsTest {
    /**
     * Tests the condition before each tick and stops at the first true, so a condition that
     * already holds costs no tick. If the limit runs out, the final assert fails with the limit in
     * its message.
     */
    static void tickUntil(TestGame game, int ticks, BooleanSupplier done) {
        for (int tick = 0; tick < ticks && !done.getAsBoolean(); tick++) game.host.tick();
        assertTrue(done.getAsBoolean(), "not within " + ticks + " ticks");
    }

    @Test
    void necromancerRaisesAKilledMobAsAnAllyThatFightsMonsters() {
        try (TestGame game = TestGame.start("m3-necromancer")) {
            ServerLevel level = game.host.server().overworld();
            game.win("necromancer");
            Mob enemy = game.spawn(EntityType.ZOMBIE, 3.5, 0.5);
            // Chickens at 0.5 health die to one attack. Up to 40 are killed, until one rises as a
            // tagged ally.
            for (int kill = 0; kill < 40 && game.tagged("necromancer").isEmpty(); kill++) {
                Mob victim = game.spawn(EntityType.CHICKEN, 2.5, 0.5);
                victim.setHealth(0.5F);
                game.host.attack(victim);
            }
            Mob ally = (Mob) game.tagged("necromancer").getFirst();
            assertEquals(EntityType.CHICKEN, ally.getType());
            assertEquals(ally.getMaxHealth(), ally.getHealth());
            // hurtServer returning false means the ally's attack on the player was refused.
            assertFalse(game.host.player().hurtServer(level, level.damageSources().mobAttack(ally), 2.0F), "allies spare players");
            // Within 20 ticks the ally must target the zombie spawned first and have taken exactly
            // 4 health from it. After 600 more ticks, 30 seconds, the ally must be gone.
            game.host.tick(20);
            assertSame(enemy, ally.getTarget());
            assertEquals(enemy.getMaxHealth() - 4.0F, enemy.getHealth());
            game.host.tick(600);
            assertTrue(ally.isRemoved(), "the ally leaves after 30 seconds");
        }
    }

    @Test
    void nightHuntersComeOnlyAtNight() {
        try (TestGame game = TestGame.start("m3-night-hunters")) {
            ServerLevel level = game.host.server().overworld();
            game.win("night_hunters");
            // At day time 0, 240 ticks must bring no hunter. At 14000, night, a hunter must come,
            // target the player, have Speed amplifier 1, and be within squared distance 338, about
            // 18.4 blocks.
            level.setDayTime(0);
            game.host.tick(240);
            assertTrue(game.tagged("night_hunters").isEmpty(), "no hunters by day");
            level.setDayTime(14000);
            game.host.tick(240);
            Mob hunter = (Mob) game.tagged("night_hunters").getFirst();
            assertSame(game.host.player(), hunter.getTarget());
            assertEquals(1, hunter.getEffect(MobEffects.SPEED).getAmplifier());
            assertTrue(hunter.distanceToSqr(game.host.player()) <= 2 * 13 * 13);
        }
    }

    @Test
    void paranoiaShowsAShortLivedHarmlessIllusion() {
        try (TestGame game = TestGame.start("m3-paranoia")) {
            game.win("paranoia");
            // Waits up to 6000 ticks for the illusion, which must have no AI and be invulnerable.
            // The last sound played must be a zombie ambient or a creeper primed sound, and 161
            // ticks later the illusion must be removed.
            tickUntil(game, 6000, () -> !game.tagged("paranoia").isEmpty());
            Mob illusion = (Mob) game.tagged("paranoia").getFirst();
            assertTrue(illusion.isNoAi() && illusion.isInvulnerable());
            String sound = game.host.server().overworld().playedSounds().getLast().sound().location().getPath();
            assertTrue(sound.equals("entity.zombie.ambient") || sound.equals("entity.creeper.primed"), sound);
            game.host.tick(161);
            assertTrue(illusion.isRemoved());
        }
    }

    @Test
    void parasiteClingsToThePlayersBackAndBites() {
        try (TestGame game = TestGame.start("m3-parasite")) {
            ServerPlayer player = game.host.player();
            // Wins sixteen stacks and allows up to 800 ticks for a silverfish to appear within two
            // blocks of the player.
            for (int stack = 0; stack < 16; stack++) game.win("parasite");
            AABB around = player.getBoundingBox().inflate(2);
            tickUntil(game, 800, () -> !player.level().getEntitiesOfClass(Silverfish.class, around, mob -> true).isEmpty());
            Silverfish parasite = player.level().getEntitiesOfClass(Silverfish.class, around, mob -> true).getFirst();
            float health = player.getHealth();
            // Over 20 ticks the player must lose exactly 1 health, and the silverfish must sit
            // 1.15 above the player's y.
            game.host.tick(20);
            assertEquals(health - 1.0F, player.getHealth());
            assertEquals(player.getY() + 1.15, parasite.getY(), 1.0E-6);
        }
    }

    @Test
    void thiefGooseStealsFromTheHandAndGivesItBackWhenCaught() {
        try (TestGame game = TestGame.start("m3-thief-goose")) {
            ServerPlayer player = game.host.player();
            // Puts five apples in the selected slot. The goose spawns at once on the win.
            player.getInventory().setItem(player.getInventory().getSelectedSlot(), new ItemStack(Items.APPLE, 5));
            game.win("thief_goose");
            Mob goose = (Mob) game.tagged("thief_goose").getFirst();
            assertEquals("Гусь-воришка", goose.getCustomName().getString());
            // Moving onto the goose lets it steal one apple within 2 ticks, leaving 4, and show
            // its message. 22 ticks later the apple must be back, the goose removed and the catch
            // message seen.
            player.teleportTo(goose.getX(), goose.getY(), goose.getZ());
            game.host.tick(2);
            assertEquals(4, player.getMainHandItem().getCount());
            assertEquals(1, goose.getMainHandItem().getCount());
            assertTrue(game.seen().contains("Гусь-воришка украл"));
            game.host.tick(22);
            assertEquals(5, player.getMainHandItem().getCount());
            assertTrue(goose.isRemoved());
            assertTrue(game.seen().contains("Гусь пойман!"));
        }
    }

    @Test
    void timeStopFreezesNearbyMobsUntilItEnds() {
        try (TestGame game = TestGame.start("m3-time-stop")) {
            // Spawns zombies at x 5, 6 and 40. The near one freezes after a tick while the far one
            // does not. The one already set to no AI at 6 must keep that flag after the 25-second
            // freeze ends, so release must not clear a flag the effect did not set.
            Mob near = game.spawn(EntityType.ZOMBIE, 5, 0);
            Mob asleep = game.spawn(EntityType.ZOMBIE, 6, 0);
            asleep.setNoAi(true);
            Mob far = game.spawn(EntityType.ZOMBIE, 40, 0);
            game.win("time_stop");
            game.host.tick();
            assertTrue(near.isNoAi());
            assertFalse(far.isNoAi());
            game.host.tick(25 * 20);
            assertFalse(near.isNoAi(), "released after 25 seconds");
            assertTrue(asleep.isNoAi(), "keeps its own no-AI flag");
        }
    }

    @Test
    void voidNestSendsAVoidSpiderAtOnceAndEveryTwoMinutes() {
        try (TestGame game = TestGame.start("m3-void-nest")) {
            game.win("void_nest");
            // The first spider comes with the win, and a second must appear within 2400 ticks, two
            // minutes. Across 3000 random draws, void_nest must come up at least once.
            Mob spider = (Mob) game.tagged("void_nest").getFirst();
            assertEquals(ModEntities.VOIDED_SPIDER, spider.getType());
            assertEquals("Пустотный паук", spider.getCustomName().getString());
            assertSame(game.host.player(), spider.getTarget());
            tickUntil(game, 2400, () -> game.tagged("void_nest").size() == 2);
            assertTrue(IntStream.range(0, 3000).anyMatch(i -> EffectRegistry.getRandomModifierEffect().getId().equals("void_nest")),
                    "a vote can offer it");
        }
    }

    @Test
    void wanderingHordesArriveEveryMinute() {
        try (TestGame game = TestGame.start("m3-hordes")) {
            game.win("wandering_hordes");
            // The extra tick moves the clock off the current time, so tickUntil cannot stop at
            // once if the game time is already a multiple of 1200. At the next multiple five horde
            // mobs must be tagged, and clearing modifiers must remove them.
            game.host.tick();
            tickUntil(game, 1200, () -> game.host.server().overworld().getGameTime() % 1200 == 0);
            assertEquals(5, game.tagged("wandering_hordes").size());
            game.host.type("/internal_clear_modifiers");
            assertTrue(game.tagged("wandering_hordes").isEmpty());
        }
    }

    @Test
    void worldAggressionTurnsPeacefulMobsOnThePlayer() {
        try (TestGame game = TestGame.start("m3-aggression")) {
            ServerPlayer player = game.host.player();
            // Within 20 ticks the chicken must target the player and deal 2 damage, while the
            // zombie keeps no target. Clearing modifiers must drop the chicken's target.
            Mob chicken = game.spawn(EntityType.CHICKEN, 1.5, 0.5);
            Mob zombie = game.spawn(EntityType.ZOMBIE, 3.5, 0.5);
            game.win("world_aggression");
            game.host.tick(20);
            assertSame(player, chicken.getTarget());
            assertNull(zombie.getTarget(), "monsters are left alone");
            assertEquals(player.getMaxHealth() - 2.0F, player.getHealth());
            game.host.type("/internal_clear_modifiers");
            assertNull(chicken.getTarget());
        }
    }

    @Test
    void shelterDestructionLetsMonstersBreakBlocksAroundAPlayerWhoStaysPut() {
        try (TestGame game = TestGame.start("m3-shelter")) {
            ServerLevel level = game.host.server().overworld();
            List<BlockPos> walls = new ArrayList<>();
            // Fills a 5 by 5 by 3 box from y 64 to 66 around the origin, leaving the center column
            // open at y 64 and 65. The result is 73 stone blocks enclosing a two-high space with a
            // roof.
            for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-2, 64, -2), new BlockPos(2, 66, 2))) {
                if (pos.getX() != 0 || pos.getZ() != 0 || pos.getY() == 66) walls.add(pos);
            }
            walls.forEach(pos -> level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3));
            game.spawn(EntityType.ZOMBIE, 6, 0);
            game.win("shelter_destruction");
            // Every block must stay for 29 seconds, then at least one must turn to air within 20
            // more seconds.
            game.host.tick(20 * 29);
            assertTrue(walls.stream().allMatch(pos -> level.getBlockState(pos).is(Blocks.STONE)), "not before 30 seconds");
            tickUntil(game, 20 * 20, () -> walls.stream().anyMatch(pos -> level.getBlockState(pos).isAir()));
        }
    }
}
