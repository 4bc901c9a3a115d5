/*
 * Checks modifiers that change vanilla behaviour, each in its own TestGame: a modifier is won, the
 * host player acts or ticks, and the outcome is read from the server level, the player or the
 * client's sound log. Helpers cast and reel in a rod, compare client sounds before and after
 * hitting a zombie, build one-effect potions and gather entities within 40 blocks of the player.
 */
package com.obvarel.twitchvote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import com.obvarel.twitchvote.mixin.AbstractArrowAccessor;

import host.ExampleHost;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

import org.junit.jupiter.api.Test;

class MixinModifiersTest {
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    @Test
    void appleCreeperScattersApplesInsteadOfExploding() {
        try (TestGame game = TestGame.start("apple-creeper")) {
            game.win("apple_creeper");
            ServerLevel level = game.host.server().overworld();
            Creeper creeper = game.spawn(EntityType.CREEPER, 6.5, 0.5);
            creeper.ignite();
            game.host.tick(31);
            // The creeper is gone with no explosion recorded, and at least four apples or golden
            // apples lie nearby.
            assertTrue(creeper.isRemoved());
            assertTrue(level.explosions().isEmpty());
            assertTrue(near(game, ItemEntity.class).stream().filter(item -> item.getItem().is(Items.APPLE)
                    || item.getItem().is(Items.GOLDEN_APPLE)).count() >= 4);
        }
    }

    @Test
    void hungryMinerTriplesExhaustionAndDropsFood() {
        try (TestGame game = TestGame.start("hungry-miner")) {
            game.win("hungry_miner");
            // Breaks 60 blocks, x from -30 to 29, one per tick.
            for (int x = -30; x < 30; x++) {
                game.host.breakBlock(new BlockPos(x, 63, 3));
                game.host.tick();
            }
            // Expected exhaustion is 60 blocks × 0.005 per block × 3 = 0.9, within 0.0001.
            assertEquals(60 * 0.005F * 3, game.host.player().getFoodData().getExhaustionLevel(), 1.0E-4F);
            // At least one dropped item carries the FOOD component, meaning it can be eaten.
            assertTrue(near(game, ItemEntity.class).stream().anyMatch(item -> item.getItem().get(DataComponents.FOOD) != null));
        }
    }

    @Test
    void fastEvolutionMultipliesExperience() {
        try (TestGame game = TestGame.start("fast-evolution")) {
            game.win("fast_evolution");
            catchFish(game);
            // The first orb's value is read before the tick that ends with it collected; total
            // experience must then be three times it, so an orb of 4 gives 12.
            ExperienceOrb orb = near(game, ExperienceOrb.class).getFirst();
            game.host.tick();
            assertEquals(3 * orb.getValue(), game.host.player().totalExperience);
        }
    }

    @Test
    void luckyFishingReplacesTheCatch() {
        try (TestGame game = TestGame.start("lucky-fishing")) {
            game.win("lucky_fishing");
            catchFish(game);
            // At least one item was caught, and every dropped item near the player is one of the
            // five treasure items.
            List<Item> caught = near(game, ItemEntity.class).stream().map(item -> item.getItem().getItem()).toList();
            assertFalse(caught.isEmpty());
            assertTrue(List.of(Items.DIAMOND, Items.EMERALD, Items.HEART_OF_THE_SEA, Items.ENCHANTED_GOLDEN_APPLE,
                    Items.NAUTILUS_SHELL).containsAll(caught), caught::toString);
        }
    }

    @Test
    void reverseHealingSwapsDrunkAndThrownPotions() {
        try (TestGame game = TestGame.start("reverse-healing")) {
            game.win("reverse_healing");
            ServerPlayer player = game.host.player();
            player.setItemInHand(HAND, potion(Items.POTION, MobEffects.INSTANT_HEALTH));
            game.host.useItem(HAND);
            // Thirty-two ticks cover drinking; the instant-health potion must leave the player at
            // 14 health, and the thrown harming potion then raises it to 18.
            game.host.tick(32);
            assertEquals(14.0F, player.getHealth(), "healing drunk harms");
            player.setItemInHand(HAND, potion(Items.SPLASH_POTION, MobEffects.INSTANT_DAMAGE));
            game.host.useItem(HAND);
            game.host.tick();
            assertEquals(18.0F, player.getHealth(), "harming thrown heals");
        }
    }

    @Test
    void alchemicalMetabolismActsWhenEating() {
        try (TestGame game = TestGame.start("alchemical-metabolism")) {
            game.win("alchemical_metabolism");
            ServerPlayer player = game.host.player();
            player.setItemInHand(HAND, new ItemStack(Items.COOKED_BEEF));
            game.host.useItem(HAND);
            // Thirty-two ticks cover eating the beef; Strength must be applied and the overlay
            // message shown.
            game.host.tick(32);
            assertNotNull(player.getEffect(MobEffects.STRENGTH));
            assertTrue(game.seen().contains("[Overlay] §dМясной разгон"));
        }
    }

    @Test
    void worldOverheatFinishesFurnacesAndBurnsNearby() {
        try (TestGame game = TestGame.start("world-overheat")) {
            game.win("world_overheat");
            ServerPlayer player = game.host.player();
            player.setItemInHand(HAND, new ItemStack(Items.FURNACE));
            // Clicking the top face of the block at (2, 63, 0) puts the furnace at (2, 64, 0),
            // where it is then loaded with raw iron and coal.
            game.host.useItemOn(new BlockPos(2, 63, 0), Direction.UP, HAND);
            var furnace = (AbstractFurnaceBlockEntity) player.level().getBlockEntity(new BlockPos(2, 64, 0));
            furnace.setItem(0, new ItemStack(Items.RAW_IRON));
            furnace.setItem(1, new ItemStack(Items.COAL));
            game.host.tick(20);
            // After 20 ticks an ingot must be in the output slot, and the player must have taken
            // damage from the heat.
            assertTrue(furnace.getItem(2).is(Items.IRON_INGOT));
            assertTrue(player.getHealth() < player.getMaxHealth(), "the furnace's heat hurts");
        }
    }

    @Test
    void silenceCurseMutesMobsOnTheClient() {
        try (TestGame game = TestGame.start("silence-curse")) {
            // No client sound follows the hit, yet the server still played a HOSTILE sound, so the
            // muting acts only on the client.
            assertEquals(List.of(), soundsOfHitZombie(game, "silence_curse"));
            assertTrue(game.host.server().overworld().playedSounds().stream().anyMatch(s -> s.source() == SoundSource.HOSTILE));
        }
    }

    @Test
    void meowModeTurnsMobSoundsToCats() {
        try (TestGame game = TestGame.start("meow-mode")) {
            List<SoundInstance> heard = soundsOfHitZombie(game, "meow_mode");
            // Exactly one sound reaches the client, and it is the cat ambient sound.
            assertEquals(1, heard.size());
            assertEquals(SoundEvents.CAT_AMBIENT.location(), heard.getFirst().getLocation());
        }
    }

    @Test
    void drunkArcherShootsCrookedAndSometimesDoubles() {
        try (TestGame game = TestGame.start("drunk-archer")) {
            // Sixteen wins stack the modifier sixteen times before any arrow is shot.
            for (int stack = 0; stack < 16; stack++) {
                game.win("drunk_archer");
            }
            game.host.player().setItemInHand(HAND, new ItemStack(Items.BOW));
            game.host.player().getInventory().add(new ItemStack(Items.ARROW, 3));
            // Each of the three shots draws the bow for 20 ticks and then releases.
            for (int shot = 0; shot < 3; shot++) {
                game.host.useItem(HAND);
                game.host.tick(20);
                game.host.releaseUseItem();
            }
            game.host.tick();
            List<AbstractArrow> arrows = near(game, AbstractArrow.class);
            assertEquals(3, arrows.size());
            // Every arrow has a nonzero x velocity, and at least one has base damage 4.0, read
            // through the accessor mixin.
            assertTrue(arrows.stream().allMatch(arrow -> arrow.getDeltaMovement().x != 0.0), "crooked");
            assertTrue(arrows.stream().anyMatch(arrow -> ((AbstractArrowAccessor) arrow).twitchvote$getBaseDamage() == 4.0));
        }
    }

    /** Casts a rod, waits for the bobber's splash (a bite), and reels in. */
    private static void catchFish(TestGame game) {
        game.host.player().setItemInHand(HAND, new ItemStack(Items.FISHING_ROD));
        game.host.useItem(HAND);
        ServerLevel level = game.host.server().overworld();
        int waited = 0;
        // Waits at most 700 ticks for the bobber's splash sound, then reels in with a second use
        // whether or not it came.
        while (waited++ < 700 && level.playedSounds().stream().noneMatch(s -> s.sound() == SoundEvents.FISHING_BOBBER_SPLASH)) {
            game.host.tick();
        }
        game.host.useItem(HAND);
    }

    /** The modifier wins and reaches the client as at a vote's end; the player hits a zombie; what the client plays. */
    private static List<SoundInstance> soundsOfHitZombie(TestGame game, String modifierId) {
        game.win(modifierId);
        // The extra tick lets the won modifier reach the client before the zombie spawns.
        game.host.tick();
        Entity zombie = game.spawn(EntityType.ZOMBIE, 2.5, 0.5);
        List<SoundInstance> played = ExampleHost.minecraft().getSoundManager().played();
        // Notes the size of the client's sound log so that only sounds after the hit are returned,
        // as a copy of that slice.
        int before = played.size();
        game.host.attack(zombie);
        game.host.tick();
        return List.copyOf(played.subList(before, played.size()));
    }

    private static ItemStack potion(Item item, Holder<MobEffect> effect) {
        ItemStack stack = new ItemStack(item);
        // Only one custom effect, lasting 1 tick at amplifier 0, with the other optional fields
        // left empty.
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.empty(), Optional.empty(),
                List.of(new MobEffectInstance(effect, 1, 0)), Optional.empty()));
        return stack;
    }

    private static <T extends Entity> List<T> near(TestGame game, Class<T> type) {
        ServerPlayer player = game.host.player();
        // Every entity of the given type inside the player's bounding box grown by 40 blocks each
        // way.
        return player.level().getEntitiesOfClass(type, player.getBoundingBox().inflate(40.0), entity -> true);
    }
}
