package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.Zombie;

/**
 * Stand-in for net.minecraft.world.entity.ai.attributes.DefaultAttributes: each living type's starting attributes,
 * the vanilla ones here and the modded ones that Forge collects with EntityAttributeCreationEvent.
 */
public class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        // The player gets fewer attributes than in the game, which also gives luck and block
        // interaction range.
        SUPPLIERS.put(EntityType.PLAYER, LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1).add(Attributes.ATTACK_SPEED).add(Attributes.ENTITY_INTERACTION_RANGE).build());
        SUPPLIERS.put(EntityType.MANNEQUIN, LivingEntity.createLivingAttributes().build());
        SUPPLIERS.put(EntityType.CHICKEN, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 4.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25).build());
        SUPPLIERS.put(EntityType.ZOMBIE, Zombie.createAttributes().build());
        SUPPLIERS.put(EntityType.HUSK, Zombie.createAttributes().build());
        SUPPLIERS.put(EntityType.SPIDER, Spider.createAttributes().build());
        SUPPLIERS.put(EntityType.SILVERFISH, Silverfish.createAttributes().build());
        SUPPLIERS.put(EntityType.CREEPER, monster(20.0));
        SUPPLIERS.put(EntityType.SKELETON, monster(20.0));
        SUPPLIERS.put(EntityType.STRAY, monster(20.0));
        SUPPLIERS.put(EntityType.WITHER_SKELETON, monster(20.0));
        SUPPLIERS.put(EntityType.BLAZE, monster(20.0));
        SUPPLIERS.put(EntityType.WITCH, monster(26.0));
        SUPPLIERS.put(EntityType.VINDICATOR, monster(24.0));
        SUPPLIERS.put(EntityType.RAVAGER, monster(100.0));
        SUPPLIERS.put(EntityType.WITHER, monster(300.0));
        SUPPLIERS.put(EntityType.SHULKER, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 30.0).build());
        SUPPLIERS.put(EntityType.SLIME, Mob.createMobAttributes().add(Attributes.ATTACK_DAMAGE, 2.0).build());
        SUPPLIERS.put(EntityType.IRON_GOLEM, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 100.0)
                .add(Attributes.ATTACK_DAMAGE, 15.0).build());
        SUPPLIERS.put(EntityType.ENDER_DRAGON, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 200.0).build());
    }

    /**
     * Only max health is set; the game's monsters also set their own movement speed and, for
     * several, attack damage, follow range or armor, so here those keep whatever the generic
     * builders give.
     */
    private static AttributeSupplier monster(double maxHealth) {
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, maxHealth).build();
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) {
            throw new IllegalStateException("No attributes registered for " + type);
        }
        return supplier;
    }

    /** Forge's part: adds the suppliers that EntityAttributeCreationEvent collected for modded types. */
    public static void putAll(Map<EntityType<? extends LivingEntity>, AttributeSupplier> modded) {
        SUPPLIERS.putAll(modded);
    }
}
