/*
 * Runs three games in turn to show that won modifiers and stream stats are written when the server
 * stops and read back only in the same world. The first wins a modifier and ends a poll; the
 * second, a fresh world, has no stacks; the resumed first world has one stack and one poll, and
 * applies Speed again on join and after a death.
 */
package com.obvarel.twitchvote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.nio.file.Files;
import java.nio.file.Path;

import com.obvarel.twitchvote.effect.EffectRegistry;
import com.obvarel.twitchvote.stats.StreamStats;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.storage.LevelResource;
import org.junit.jupiter.api.Test;

class PersistenceTest {
    @Test
    void modifiersAndStatsOutliveTheServerAndComeBackOnJoinAndRespawn() throws Exception {
        try (TestGame game = TestGame.start("persistence")) {
            game.win("speed_boost");
            game.host.type("/startvote");
            TwitchVoteMod.getVoteManager().endSession(game.host.server());
            Path world = game.host.server().getWorldPath(LevelResource.ROOT);
            Files.delete(world.resolve("twitchvote-active-modifiers.properties")); // the stop must write them again
            Files.delete(world.resolve("twitchvote-stream-stats.properties"));
        }
        try (TestGame other = TestGame.start("persistence-other")) {
            assertEquals(0, EffectRegistry.getStacks("speed_boost"), "another world has none");
        }
        try (TestGame game = TestGame.resume("persistence")) {
            assertEquals(1, EffectRegistry.getStacks("speed_boost"));
            // Field 1 of the tab-separated stats holds the poll count.
            assertEquals("1", StreamStats.serialize().split("\t")[1], "polls");
            assertNotNull(game.host.player().getEffect(MobEffects.SPEED), "restored on join");

            ServerPlayer before = game.host.player();
            // A thousand magic damage kills the player; after one tick the host holds a new
            // ServerPlayer object for the respawned player.
            before.hurtServer(before.level(), before.damageSources().magic(), 1000.0F);
            game.host.tick();
            assertNotSame(before, game.host.player(), "respawned");
            assertNotNull(game.host.player().getEffect(MobEffects.SPEED), "restored on respawn");
        }
    }
}
