/*
 * Checks, through JUnit, part 2 modifiers that change the player's health, death, jumps, effects
 * and attributes. Each test starts a TestGame, wins a modifier, and reads the host player's
 * health, effects or attributes. Several tests tick past the modifier's time to check that
 * EffectRegistry.isActive turns false and the change goes away. The hurt helper applies magic
 * damage, so no attacker is involved.
 */
package com.obvarel.twitchvote.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvarel.twitchvote.TestGame;
import com.obvarel.twitchvote.item.ModWeapons;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Part 2 modifiers that change the player: damage, death, jumps, effects and attributes. */
class Modifiers2PlayerTest {
    private static void hurt(LivingEntity entity, float amount) {
        entity.hurt(entity.damageSources().magic(), amount);
    }

    @Test
    void godShieldBlocksDamageUntilItEnds() {
        try (TestGame game = TestGame.start("m2-god-shield")) {
            ServerPlayer player = game.host.player();
            game.win("god_shield");
            // With the shield active, a 5-point hit leaves the full 20 health. After 40 seconds
            // the shield is over, and the same hit leaves 15.
            hurt(player, 5);
            assertEquals(20, player.getHealth());
            game.host.tick(40 * 20);
            assertFalse(EffectRegistry.isActive("god_shield"));
            hurt(player, 5);
            assertEquals(15, player.getHealth());
        }
    }

    @Test
    void guardianAngelSavesFromOneDeath() {
        try (TestGame game = TestGame.start("m2-guardian-angel")) {
            ServerPlayer player = game.host.player();
            game.win("guardian_angel");
            // A 100-point hit, lethal from 20, must leave 6 health and use up the single stack.
            // After 10 ticks a second lethal hit must kill.
            hurt(player, 100);
            assertEquals(6, player.getHealth());
            assertFalse(EffectRegistry.isActive("guardian_angel"), "the stack is used up");
            game.host.tick(10);
            hurt(player, 100);
            assertTrue(player.isDeadOrDying());
        }
    }

    @Test
    void instabilityHurtsOrAfflictsOnJumps() {
        try (TestGame game = TestGame.start("m2-instability")) {
            ServerPlayer player = game.host.player();
            game.win("instability");
            // Simulates up to 200 jumps, stopping at the first health loss or effect. Each jump
            // sets the player on the ground for a tick, then lifts them half a block with the
            // vanilla jump speed of 0.42 upward for another tick.
            for (int jump = 0; jump < 200 && player.getHealth() == 20 && player.getActiveEffects().isEmpty(); jump++) {
                player.setPos(0.5, 64, 0.5);
                game.host.tick();
                player.setPos(0.5, 64.5, 0.5);
                player.setDeltaMovement(0, 0.42, 0);
                game.host.tick();
            }
            assertTrue(player.getHealth() < 20 || !player.getActiveEffects().isEmpty());
        }
    }

    @Test
    void jumpBoostGrowsWithStacks() {
        try (TestGame game = TestGame.start("m2-jump-boost")) {
            game.win("jump_boost");
            // One stack gives amplifier 1 and two give 3, so each win adds two levels.
            assertEquals(1, game.host.player().getEffect(MobEffects.JUMP_BOOST).getAmplifier());
            game.win("jump_boost");
            assertEquals(3, game.host.player().getEffect(MobEffects.JUMP_BOOST).getAmplifier());
        }
    }

    @Test
    void lastChancePenalisesTheRespawnedPlayer() {
        try (TestGame game = TestGame.start("m2-last-chance")) {
            game.win("last_chance");
            hurt(game.host.player(), 100);
            // The tick lets the respawn happen, and the player is fetched again after it. A max
            // health of 15 is the default 20 less a quarter.
            game.host.tick();
            ServerPlayer player = game.host.player();
            assertTrue(player.getEffect(MobEffects.SLOWNESS) != null || player.getEffect(MobEffects.WEAKNESS) != null
                    || player.getMaxHealth() == 15, "slowness, weakness or a quarter less health");
        }
    }

    @Test
    void lightAllergyPoisonsInSunAndHealsAtNight() {
        try (TestGame game = TestGame.start("m2-light-allergy")) {
            ServerPlayer player = game.host.player();
            game.win("light_allergy");
            game.host.tick(20);
            assertNotNull(player.getEffect(MobEffects.POISON));
            // Day time 13000 is night, and the same player must now gain Regeneration within 20
            // ticks.
            game.host.server().overworld().setDayTime(13000);
            game.host.tick(20);
            assertNotNull(player.getEffect(MobEffects.REGENERATION));
        }
    }

    @Test
    void lightningDashGivesSpeedAndJumpForItsTime() {
        try (TestGame game = TestGame.start("m2-lightning-dash")) {
            ServerPlayer player = game.host.player();
            game.win("lightning_dash");
            // Both effects sit at amplifier 4. After 75 seconds the modifier must be inactive and
            // Speed gone.
            assertEquals(4, player.getEffect(MobEffects.SPEED).getAmplifier());
            assertEquals(4, player.getEffect(MobEffects.JUMP_BOOST).getAmplifier());
            game.host.tick(75 * 20);
            assertFalse(EffectRegistry.isActive("lightning_dash"));
            assertEquals(null, player.getEffect(MobEffects.SPEED));
        }
    }

    @Test
    void luckyCritWeakensHitsButTriplesEveryFifth() {
        try (TestGame game = TestGame.start("m2-lucky-crit")) {
            game.host.player().getInventory().setItem(0, new ItemStack(ModWeapons.ICE_FANG));
            // Uses a ravager as the target and assumes it starts at 100 health. 100 minus its
            // health after one attack is then a plain ice fang hit, taken before the modifier is
            // won.
            LivingEntity target = EntityType.RAVAGER.create(game.host.player().level(), EntitySpawnReason.EVENT);
            game.host.player().level().addFreshEntity(target);
            game.host.attack(target);
            float hit = 100 - target.getHealth();
            game.win("lucky_crit");
            // Four hits, 10 ticks apart, must each deal 0.65 of the plain hit. For example, a
            // plain hit of 10 leaves 100 - 10 - 26 = 64.
            for (int weak = 0; weak < 4; weak++) {
                game.host.tick(10);
                game.host.attack(target);
            }
            assertEquals(100 - hit - 4 * 0.65F * hit, target.getHealth(), 1e-3);
            game.host.tick(10);
            // The fifth hit must deal three plain hits, so with a plain hit of 10 health drops
            // from 64 to 34.
            game.host.attack(target);
            assertEquals(100 - hit - 4 * 0.65F * hit - 3 * hit, target.getHealth(), 1e-3, "the fifth hit, sword included, is tripled");
        }
    }

    @Test
    void miniPlayerHalvesScaleAndReach() {
        try (TestGame game = TestGame.start("m2-mini-player")) {
            game.win("mini_player");
            // Expects scale 0.5 and an entity interaction range of 1.5, half the vanilla default
            // of 3.
            assertEquals(0.5, game.host.player().getAttributeValue(Attributes.SCALE), 1e-9);
            assertEquals(1.5, game.host.player().getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-9);
        }
    }
}
