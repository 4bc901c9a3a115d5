/*
 * Checks modifiers that change the player's hits, health, effects, controls and position. Some
 * tests change process-wide state and put it back in finally blocks: the modifier settings text in
 * ModConfig, and the CANCEL_BREAKS flag read by a break listener that is registered once when the
 * class loads and never removed. The control test drives the client through ExampleHost key events
 * and reads the movement keys from the client Options.
 */
package com.obvarel.twitchvote.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import com.mojang.blaze3d.platform.InputConstants;
import com.obvarel.twitchvote.TestGame;
import com.obvarel.twitchvote.config.ModConfig;

import host.ExampleHost;
import net.minecraft.client.Options;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;

/** Modifiers (part 1) that act on the player: its hits, health, effects, controls and whereabouts. */
class Modifiers1PlayerTest {
    @Test
    void berserkDoublesThePlayersHitsThenExhausts() {
        // Settings and the blocking flag are captured before the game starts so that the finally
        // block can restore exactly this state.
        String before = TestGame.modifierSettings();
        boolean blocked = ModConfig.blockIncompatibleModifiers();
        try (TestGame game = TestGame.start("m1-berserk")) {
            // The settings text is line-based with tab-separated fields. The (?m) flag lets ^ and
            // $ match per line, so only the first line starting with berserk and a tab is
            // replaced, with fields true, 1, 16 and 31.
            ModConfig.setModifierSettings(before.replaceFirst("(?m)^berserk\t.*$", "berserk\ttrue\t1\t16\t31"), blocked);
            ServerPlayer player = game.host.player();
            Zombie zombie = game.spawn(EntityType.ZOMBIE, 2.5, 0.5);
            game.win("berserk");
            game.host.attack(zombie);
            // The bare fist deals 1 damage and it lands twice: 20 - 2 = 18.
            assertEquals(18.0F, zombie.getHealth(), "a fist's 1 damage lands twice");
            // During rage the attack speed is 6. After it ends it is back to 4, the player's base
            // value.
            assertEquals(6.0, player.getAttributeValue(Attributes.ATTACK_SPEED), 1e-9);
            // 20 ticks cover the 1 s of rage, after which slowness marks the exhaustion.
            game.host.tick(20);
            assertNotNull(player.getEffect(MobEffects.SLOWNESS), "31 s set: 1 s of rage, then exhaustion");
            assertEquals(4.0, player.getAttributeValue(Attributes.ATTACK_SPEED), 1e-9);
        } finally {
            // Restored even when an assertion fails, since settings outlive this game.
            ModConfig.setModifierSettings(before, blocked);
        }
    }

    /** Another mod's break listener, after the mod's own: cancels the break while set. */
    private static final AtomicBoolean CANCEL_BREAKS = new AtomicBoolean();

    static {
        // The cast picks the Predicate form of addListener, whose return value cancels the event.
        // It reads the flag on each break, so one registration serves the whole class.
        BlockEvent.BreakEvent.BUS.addListener((Predicate<BlockEvent.BreakEvent>) event -> CANCEL_BREAKS.get());
    }

    @Test
    void bloodPriceHurtsForEachBrokenBlock() {
        try (TestGame game = TestGame.start("m1-blood-price")) {
            game.win("blood_price");
            // Breaking (3, 63, 3) must succeed while no cancelling is requested.
            assertTrue(game.host.breakBlock(new BlockPos(3, 63, 3)));
            game.host.tick();
            // One broken block costs half a heart point: 20 - 0.5 = 19.5.
            assertEquals(19.5F, game.host.player().getHealth());
            CANCEL_BREAKS.set(true);
            // With the flag set, the other listener cancels the break and breakBlock reports
            // false.
            assertFalse(game.host.breakBlock(new BlockPos(4, 63, 3)));
            game.host.tick();
            assertEquals(19.5F, game.host.player().getHealth(), "a cancelled break costs nothing");
        } finally {
            // The listener stays registered for the life of the JVM, so the flag must be cleared
            // or later tests in any class could have their breaks cancelled.
            CANCEL_BREAKS.set(false);
        }
    }

    @Test
    void burmaldaiacCarrotGivesJumpBoostTen() {
        try (TestGame game = TestGame.start("m1-carrot")) {
            game.win("burmaldaiac_carrot");
            ServerPlayer player = game.host.player();
            assertTrue(player.getMainHandItem().is(Items.CARROT));
            game.host.useItem(InteractionHand.MAIN_HAND);
            // Amplifiers count from zero, so 9 is jump boost level 10.
            assertEquals(9, player.getEffect(MobEffects.JUMP_BOOST).getAmplifier());
            assertTrue(player.getMainHandItem().isEmpty(), "the carrot is used up");
        }
    }

    @Test
    void chickenDescentCatchesADangerousFall() {
        try (TestGame game = TestGame.start("m1-chicken-descent")) {
            game.win("chicken_descent");
            ServerPlayer player = game.host.player();
            // A 5-block fall deals 5 - 3 = 2 damage, which the modifier leaves alone, so health
            // drops to 18.
            player.fallDistance = 5.0;
            game.host.tick();
            assertEquals(18.0F, player.getHealth(), "2 damage is not dangerous");
            // A 12-block fall would deal 9 damage. Health staying at 18 shows the fall was caught.
            player.fallDistance = 12.0;
            game.host.tick();
            assertEquals(18.0F, player.getHealth());
            List<Chicken> chickens = game.entities(Chicken.class);
            // Exactly one chicken must appear for the caught fall, carrying the custom name
            // checked next.
            assertEquals(1, chickens.size());
            assertEquals("Куриный десантник", chickens.getFirst().getCustomName().getString());
        }
    }

    @Test
    void controlInversionSwapsTheMovementKeysForFifteenSeconds() {
        try (TestGame game = TestGame.start("m1-control-inversion")) {
            Options options = ExampleHost.minecraft().options;
            game.win("control_inversion");
            game.host.tick();
            game.host.press(InputConstants.KEY_ESCAPE);
            // Action 1 is a key press and 0 a release, as in GLFW.
            ExampleHost.minecraft().keyboardHandler.keyPress(1, new KeyEvent(InputConstants.KEY_W));
            // The key state is read from the client options bindings, so a held W must show up as
            // the back key and not the forward key.
            game.host.tick(3);
            assertTrue(options.keyDown.isDown() && !options.keyUp.isDown(), "W walks backwards");
            // 1 + 3 + 300 = 304 ticks after the win passes the 300-tick (15 s) limit, so the same
            // held W maps back to forward.
            game.host.tick(300);
            assertTrue(options.keyUp.isDown() && !options.keyDown.isDown(), "after 15 s the held W walks forward");
            ExampleHost.minecraft().keyboardHandler.keyPress(0, new KeyEvent(InputConstants.KEY_W));
            game.host.tick();
            // After the release neither movement binding may stay pressed.
            assertFalse(options.keyUp.isDown() || options.keyDown.isDown(), "and no key held walks nowhere");
        }
    }

    @Test
    void creeperPlayerFollowsThePlayerAndExplodesAfterTenSeconds() {
        try (TestGame game = TestGame.start("m1-creeper-player")) {
            ServerPlayer player = game.host.player();
            game.win("creeper_player");
            // The player is made invisible and a creeper entity stands in as its visible model.
            assertNotNull(player.getEffect(MobEffects.INVISIBILITY));
            Creeper model = game.entities(Creeper.class).getFirst();
            // The player is moved directly, and after one tick the model must have taken the same
            // x.
            player.setPos(5.5, 64, 5.5);
            game.host.tick();
            assertEquals(5.5, model.getX());
            // 1 + 201 = 202 ticks exceed 200 ticks (10 s), by which point the model is gone and a
            // blast was recorded.
            game.host.tick(201);
            assertFalse(model.isAlive());
            // The last recorded explosion must be at the player's x with TNT interaction, the
            // setting that lets a blast break blocks.
            Level.Blast blast = player.level().explosions().getLast();
            assertEquals(5.5, blast.x());
            assertEquals(Level.ExplosionInteraction.TNT, blast.interaction());
        }
    }

    @Test
    void cursedZonesGiveANegativeEffectInside() {
        try (TestGame game = TestGame.start("m1-cursed-zones")) {
            ServerPlayer player = game.host.player();
            game.win("cursed_zones");
            // After 1200 ticks (60 s) the last particle packet sent to the level is taken as a
            // zone's centre and the player is moved onto it.
            game.host.tick(1200);
            ServerLevel.SentParticles zone = player.level().sentParticles().getLast();
            player.setPos(zone.x(), 64, zone.z());
            // 40 ticks inside the zone must leave one of darkness, poison or slowness.
            game.host.tick(40);
            assertTrue(player.getEffect(MobEffects.DARKNESS) != null || player.getEffect(MobEffects.POISON) != null
                    || player.getEffect(MobEffects.SLOWNESS) != null);
        }
    }

    @Test
    void darknessLastsUntilCleared() {
        try (TestGame game = TestGame.start("m1-darkness")) {
            game.win("darkness");
            assertNotNull(game.host.player().getEffect(MobEffects.DARKNESS));
            ServerPlayer guest = game.join("Guest");
            // The command runs with the guest as its source, and the guest is no operator, so it
            // must have no effect.
            game.host.server().getCommands().performPrefixedCommand(new CommandSourceStack(game.host.server(), guest), "/internal_clear_modifiers");
            assertNotNull(game.host.player().getEffect(MobEffects.DARKNESS), "a player who is no operator can't clear");
            // Typed by the host, the same command does clear the darkness.
            game.host.type("/internal_clear_modifiers");
            assertNull(game.host.player().getEffect(MobEffects.DARKNESS));
        }
    }

    @Test
    void demonicExchangeEatsAnyItemForAPositiveEffect() {
        try (TestGame game = TestGame.start("m1-demonic-exchange")) {
            ServerPlayer player = game.host.player();
            player.getInventory().setItem(0, new ItemStack(Items.FEATHER, 2));
            game.win("demonic_exchange");
            game.host.useItem(InteractionHand.MAIN_HAND);
            // One of the 2 feathers is eaten. The effect count of 1 assumes the player had no
            // effects before.
            assertEquals(1, player.getMainHandItem().getCount());
            assertEquals(1, player.getActiveEffects().size());
        }
    }

    @Test
    void doorPortalCarriesThePlayerToTheNearestOtherDoor() {
        try (TestGame game = TestGame.start("m1-door-portal")) {
            ServerPlayer player = game.host.player();
            player.level().setBlock(new BlockPos(0, 64, 3), Blocks.OAK_DOOR.defaultBlockState(), 3);
            player.level().setBlock(new BlockPos(10, 64, 3), Blocks.OAK_DOOR.defaultBlockState(), 3);
            game.win("door_portal");
            // Uses the near door up to 60 times, stopping once the player's x passes 5, midway
            // between the doors at x 0 and 10.
            for (int use = 0; use < 60 && player.getX() < 5; use++) {
                game.host.useItemOn(new BlockPos(0, 64, 3), Direction.NORTH, InteractionHand.MAIN_HAND);
            }
            // A squared distance of at most 1 puts the player within one block of the far door's
            // centre.
            assertTrue(player.distanceToSqr(10.5, 64, 3.5) <= 1.0, "beside the far door");
        }
    }
}
