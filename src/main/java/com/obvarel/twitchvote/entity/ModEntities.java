/*
 * Declares the four custom mob types and wires up their attributes and spawning. The deferred
 * register creates the types, and register(BusGroup) attaches it and the attribute and
 * spawn-placement listeners to the event buses. The no-argument register copies the resolved types
 * into plain static fields and adds the natural overworld spawn. That second method depends on the
 * types already existing, so it has to run after registration completes.
 */
package com.obvarel.twitchvote.entity;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    /**
     * All four types are registered under the twitchvote namespace.
     */
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "twitchvote");
    public static final RegistryObject<EntityType<GoofyGoblinEntity>> GOOFY_GOBLIN_REF = ENTITIES.register("goofy_goblin",
            () -> EntityType.Builder.of(GoofyGoblinEntity::new, MobCategory.MONSTER).sized(0.6F, 1.25F).eyeHeight(1.05F)
                    .clientTrackingRange(8).build(ENTITIES.key("goofy_goblin")));
    public static final RegistryObject<EntityType<ArmoredGrubEntity>> ARMORED_GRUB_REF = ENTITIES.register("armored_grub",
            () -> EntityType.Builder.of(ArmoredGrubEntity::new, MobCategory.MONSTER).sized(0.9F, 0.65F).eyeHeight(0.42F)
                    .clientTrackingRange(8).build(ENTITIES.key("armored_grub")));
    public static final RegistryObject<EntityType<VoidedSpiderEntity>> VOIDED_SPIDER_REF = ENTITIES.register("voided_spider",
            () -> EntityType.Builder.of(VoidedSpiderEntity::new, MobCategory.MONSTER).sized(2.8F, 0.9F).eyeHeight(0.55F)
                    .clientTrackingRange(10).build(ENTITIES.key("voided_spider")));
    public static final RegistryObject<EntityType<XenomorphDroneEntity>> XENOMORPH_DRONE_REF = ENTITIES.register("xenomorph_drone",
            () -> EntityType.Builder.of(XenomorphDroneEntity::new, MobCategory.MONSTER).sized(0.7F, 2.15F).eyeHeight(1.9F)
                    .clientTrackingRange(10).build(ENTITIES.key("xenomorph_drone")));
    /**
     * These stay null until the no-argument register runs.
     */
    public static EntityType<GoofyGoblinEntity> GOOFY_GOBLIN;
    public static EntityType<ArmoredGrubEntity> ARMORED_GRUB;
    public static EntityType<VoidedSpiderEntity> VOIDED_SPIDER;
    public static EntityType<XenomorphDroneEntity> XENOMORPH_DRONE;

    private ModEntities() {
    }

    public static void register(BusGroup modBusGroup) {
        ENTITIES.register(modBusGroup);
        EntityAttributeCreationEvent.BUS.addListener(event -> {
            // The goblin gets the unmodified zombie attribute set.
            event.put(GOOFY_GOBLIN_REF.get(), Zombie.createAttributes().build());
            // Each add sets that attribute's base value, replacing the one from the parent set.
            // Here the grub gets 20 health, 4 attack, 8 armor and 0.22 speed on top of silverfish
            // defaults.
            event.put(ARMORED_GRUB_REF.get(), Silverfish.createAttributes()
                    .add(Attributes.MAX_HEALTH, 20.0)
                    .add(Attributes.ATTACK_DAMAGE, 4.0)
                    .add(Attributes.ARMOR, 8.0)
                    .add(Attributes.MOVEMENT_SPEED, 0.22)
                    .build());
            event.put(VOIDED_SPIDER_REF.get(), Spider.createAttributes()
                    .add(Attributes.MAX_HEALTH, 36.0)
                    .add(Attributes.ATTACK_DAMAGE, 7.0)
                    .add(Attributes.ARMOR, 6.0)
                    .add(Attributes.MOVEMENT_SPEED, 0.32)
                    .add(Attributes.FOLLOW_RANGE, 32.0)
                    .add(Attributes.KNOCKBACK_RESISTANCE, 0.25)
                    .build());
            event.put(XENOMORPH_DRONE_REF.get(), Zombie.createAttributes()
                    .add(Attributes.MAX_HEALTH, 26.0)
                    .add(Attributes.ATTACK_DAMAGE, 5.5)
                    .add(Attributes.ARMOR, 4.0)
                    .add(Attributes.MOVEMENT_SPEED, 0.27)
                    .add(Attributes.FOLLOW_RANGE, 32.0)
                    .build());
        });
        // Only the drone gets placement rules. REPLACE swaps any existing rule for ground spawning
        // on the top motion-blocking, non-leaf block, checked with the standard monster spawn
        // test.
        SpawnPlacementRegisterEvent.BUS.addListener(event -> event.register(
                XENOMORPH_DRONE_REF.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Monster::checkMonsterSpawnRules, SpawnPlacementRegisterEvent.Operation.REPLACE));
    }

    /**
     * Each get requires the deferred entries to be filled already.
     */
    public static void register() {
        GOOFY_GOBLIN = GOOFY_GOBLIN_REF.get();
        ARMORED_GRUB = ARMORED_GRUB_REF.get();
        VOIDED_SPIDER = VOIDED_SPIDER_REF.get();
        XENOMORPH_DRONE = XENOMORPH_DRONE_REF.get();
        // Drones join the overworld monster spawn pool with weight 30, in groups of 1 to 2.
        BiomeModifications.addSpawn(BiomeSelectors.foundInOverworld(), MobCategory.MONSTER, XENOMORPH_DRONE, 30, 1, 2);
    }
}
