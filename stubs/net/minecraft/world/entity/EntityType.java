/*
 * Registers each constant into the built-in entity type registry when the class loads. Its Builder
 * keeps only a factory, a category, a size and a tracking range, so settings the game's builder
 * carries, such as fire immunity or required feature flags, are absent.
 */
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEgg;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownLingeringPotion;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.level.Level;

/**
 * Stand-in for net.minecraft.world.entity.EntityType: a factory, a category and a size, registered under an id.
 * Vanilla kinds that this project names but never inspects are plain monsters or mobs.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player",
            Builder.<Player>of((type, level) -> null, MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F));
    public static final EntityType<ItemEntity> ITEM = register("item",
            Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F).eyeHeight(0.2125F));
    public static final EntityType<PrimedTnt> TNT = register("tnt",
            Builder.<PrimedTnt>of(PrimedTnt::new, MobCategory.MISC).sized(0.98F, 0.98F).eyeHeight(0.15F));
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block",
            Builder.of(FallingBlockEntity::new, MobCategory.MISC).sized(0.98F, 0.98F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb",
            Builder.<ExperienceOrb>of(ExperienceOrb::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<Arrow> ARROW = register("arrow",
            Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber",
            Builder.<FishingHook>of(FishingHook::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<ThrownSplashPotion> SPLASH_POTION = register("splash_potion",
            Builder.<ThrownSplashPotion>of(ThrownSplashPotion::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<ThrownLingeringPotion> LINGERING_POTION = register("lingering_potion",
            Builder.<ThrownLingeringPotion>of(ThrownLingeringPotion::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<ThrownEgg> EGG = register("egg",
            Builder.<ThrownEgg>of(ThrownEgg::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<Mannequin> MANNEQUIN = register("mannequin",
            Builder.of(Mannequin::new, MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F));
    public static final EntityType<Chicken> CHICKEN = register("chicken",
            Builder.of(Chicken::new, MobCategory.CREATURE).sized(0.4F, 0.7F).eyeHeight(0.644F));
    public static final EntityType<Zombie> ZOMBIE = register("zombie",
            Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F).eyeHeight(1.74F));
    /**
     * Husks are built by the Zombie constructor here, so they are plain Zombie instances, unlike
     * the game, whose husk type creates its own Husk subclass.
     */
    public static final EntityType<Zombie> HUSK = register("husk",
            Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F).eyeHeight(1.74F));
    public static final EntityType<Creeper> CREEPER = register("creeper",
            Builder.of(Creeper::new, MobCategory.MONSTER).sized(0.6F, 1.7F));
    public static final EntityType<Spider> SPIDER = register("spider",
            Builder.<Spider>of(Spider::new, MobCategory.MONSTER).sized(1.4F, 0.9F).eyeHeight(0.65F));
    public static final EntityType<Silverfish> SILVERFISH = register("silverfish",
            Builder.<Silverfish>of(Silverfish::new, MobCategory.MONSTER).sized(0.4F, 0.3F).eyeHeight(0.13F));
    public static final EntityType<Shulker> SHULKER = register("shulker",
            Builder.of(Shulker::new, MobCategory.MONSTER).sized(1.0F, 1.0F).eyeHeight(0.5F));
    public static final EntityType<Monster> SKELETON = monster("skeleton", 0.6F, 1.99F);
    public static final EntityType<Monster> STRAY = monster("stray", 0.6F, 1.99F);
    public static final EntityType<Monster> WITHER_SKELETON = monster("wither_skeleton", 0.7F, 2.4F);
    public static final EntityType<Monster> BLAZE = monster("blaze", 0.6F, 1.8F);
    public static final EntityType<Monster> WITCH = monster("witch", 0.6F, 1.95F);
    public static final EntityType<Monster> VINDICATOR = monster("vindicator", 0.6F, 1.95F);
    public static final EntityType<Monster> RAVAGER = monster("ravager", 1.95F, 2.2F);
    public static final EntityType<Monster> WITHER = monster("wither", 0.9F, 3.5F);
    public static final EntityType<Mob> SLIME = mob("slime", MobCategory.MONSTER, 0.52F, 0.52F);
    public static final EntityType<Mob> IRON_GOLEM = mob("iron_golem", MobCategory.MISC, 1.4F, 2.7F);
    public static final EntityType<Mob> ENDER_DRAGON = mob("ender_dragon", MobCategory.MONSTER, 16.0F, 8.0F);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final ResourceKey<EntityType<?>> key;

    private EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, ResourceKey<EntityType<?>> key) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.key = key;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
    }

    private static EntityType<Monster> monster(String name, float width, float height) {
        return register(name, Builder.<Monster>of((type, level) -> new Monster(type, level) {
        }, MobCategory.MONSTER).sized(width, height));
    }

    private static EntityType<Mob> mob(String name, MobCategory category, float width, float height) {
        return register(name, Builder.<Mob>of((type, level) -> new Mob(type, level) {
        }, category).sized(width, height));
    }

    /** A new entity of this type in the level (not yet added to it); null for types that cannot be summoned. */
    public T create(Level level, EntitySpawnReason reason) {
        // The spawn reason is ignored, and no feature-flag check is made, unlike the game, which
        // returns null when the type's required features are not enabled in the level.
        return factory.create(this, level);
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public String getDescriptionId() {
        return "entity." + key.identifier().getNamespace() + "." + key.identifier().getPath();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return key.identifier().toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /** Collects a type's factory, category and size; {@link #build} names it. */
    public static final class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private Float eyeHeight;
        private int clientTrackingRange = 5;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        /** Tracking range in chunks, kept as given; the stand-in sends no entity updates. */
        public Builder<T> clientTrackingRange(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            float eyes = eyeHeight != null ? eyeHeight : height * 0.85F;
            return new EntityType<>(factory, category, new EntityDimensions(width, height, eyes), key);
        }
    }
}
