/*
 * Checks in one started game that the mod's mobs, swords, spawn eggs and ghost sound are in the
 * game's built-in registries and are wired up as the game expects. Each mob is created from its
 * registered entity type to compare its max health, and the drone's spawn rules are tried at two
 * heights. Each sword and egg is looked up by id and matched against the display items of creative
 * tabs, which items collects. Each mob type must also have a renderer registered with the host.
 */
package com.obvarel.twitchvote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

import host.ExampleHost;

class RegistrationTest {
    /**
     * Each mob id also names its spawn egg item by appending "_spawn_egg", so goofy_goblin is
     * expected to have goofy_goblin_spawn_egg.
     */
    private static final List<String> MOBS = List.of("goofy_goblin", "armored_grub", "voided_spider", "xenomorph_drone");
    private static final List<String> SWORDS = List.of("ice_fang_sword", "rising_scorch_sword", "arc_angel_sword",
            "vestige_cleaver", "sword_of_the_duviri");

    @Test
    void contentIsInTheGamesRegistries() {
        try (TestGame game = TestGame.start("registration")) {
            ServerLevel level = game.host.server().overworld();
            // Each type is created with the EVENT reason and cast to LivingEntity, so the cast
            // fails for a type whose entity is not living. The mob id is passed as the assertion
            // message so a wrong health names the mob.
            Map.of("goofy_goblin", 20.0F, "armored_grub", 20.0F, "voided_spider", 36.0F, "xenomorph_drone", 26.0F).forEach((mob, health) ->
                    assertEquals(health, ((LivingEntity) BuiltInRegistries.ENTITY_TYPE.getValue(TwitchVoteMod.id(mob))
                            .create(level, EntitySpawnReason.EVENT)).getMaxHealth(), mob));

            EntityType<?> drone = BuiltInRegistries.ENTITY_TYPE.getValue(TwitchVoteMod.id("xenomorph_drone"));
            // TestGame.spawn treats y 64 as the top of the overworld's flat ground, so 64 stands
            // on ground while 90 is in the air.
            assertTrue(SpawnPlacements.checkSpawnRules(drone, level, EntitySpawnReason.EVENT, new BlockPos(0, 64, 0), level.random));
            assertFalse(SpawnPlacements.checkSpawnRules(drone, level, EntitySpawnReason.EVENT, new BlockPos(0, 90, 0), level.random),
                    "a monster needs ground below");

            // A sword must be in both the mod's weapons tab and the vanilla combat tab, and an egg
            // must be in both the weapons tab and the vanilla spawn_eggs tab.
            List<Item> weapons = items(TwitchVoteMod.id("weapons"));
            List<Item> combat = items(Identifier.withDefaultNamespace("combat"));
            List<Item> eggs = items(Identifier.withDefaultNamespace("spawn_eggs"));
            for (String sword : SWORDS) {
                Item item = BuiltInRegistries.ITEM.getValue(TwitchVoteMod.id(sword));
                assertTrue(item != null && weapons.contains(item) && combat.contains(item), sword);
            }
            for (String mob : MOBS) {
                Item egg = BuiltInRegistries.ITEM.getValue(TwitchVoteMod.id(mob + "_spawn_egg"));
                assertTrue(egg != null && weapons.contains(egg) && eggs.contains(egg), mob);
                // ExampleHost.renderers() is keyed by entity type, so the lookup uses the
                // registered type and not the id.
                assertTrue(ExampleHost.renderers().containsKey(BuiltInRegistries.ENTITY_TYPE.getValue(TwitchVoteMod.id(mob))),
                        mob + " has a renderer");
            }
            // assertSame requires the registry to hold the very ModSounds.GHOST_SOUNDS instance,
            // not merely an equal one.
            assertSame(ModSounds.GHOST_SOUNDS, BuiltInRegistries.SOUND_EVENT.getValue(TwitchVoteMod.id("ghost_sounds")));
        }
    }

    /**
     * Maps each display ItemStack to its Item and keeps the tab's order, so the list can hold one
     * Item more than once.
     */
    private static List<Item> items(Identifier tab) {
        return BuiltInRegistries.CREATIVE_MODE_TAB.getValue(tab).getDisplayItems().stream().map(ItemStack::getItem).toList();
    }
}
