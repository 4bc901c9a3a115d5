package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

/**
 * Stand-in for net.minecraft.world.entity.player.Player: a profile, an inventory whose selected hotbar slot is the
 * main hand, an ender chest, abilities, food and experience.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    protected PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public FishingHook fishing;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.id();
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public String getScoreboardName() {
        return gameProfile.name();
    }

    public Inventory getInventory() {
        return inventory;
    }

    public PlayerEnderChestContainer getEnderChestInventory() {
        return enderChestInventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.setItem(inventory.getSelectedSlot(), stack);
        } else {
            super.setItemSlot(slot, stack);
        }
    }

    /** Creative players (invulnerable abilities) take no damage; damage taken costs the source's hunger. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // An invulnerable player refuses every damage source here, whereas the game still lets
        // through sources that bypass invulnerability.
        if (abilities.invulnerable || !super.hurtServer(level, source, amount)) {
            return false;
        }
        causeFoodExhaustion(source.getFoodExhaustion());
        return true;
    }

    public void causeFoodExhaustion(float exhaustion) {
        if (!abilities.invulnerable && !level().isClientSide()) {
            foodData.addExhaustion(exhaustion);
        }
    }

    /** Adds experience points, moving up (or, for negative amounts, down) through the levels. */
    public void giveExperiencePoints(int amount) {
        // The game also adds the amount to the player's score, which this stub does not.
        experienceProgress += (float) amount / getXpNeededForNextLevel();
        totalExperience = Math.clamp((long) totalExperience + amount, 0, Integer.MAX_VALUE);
        while (experienceProgress < 0.0F) {
            float points = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1.0F + points / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0.0F;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) {
            return 112 + (experienceLevel - 30) * 9;
        }
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    /** Throws the stack out as an item entity at eye height; null for an empty stack. */
    public ItemEntity drop(ItemStack stack, boolean retainOwnership) {
        if (stack.isEmpty()) {
            return null;
        }
        // The item is given no motion here, whereas the game throws it along the player's look
        // with a little random spread.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (retainOwnership) {
            item.setThrower(this);
        }
        level().addFreshEntity(item);
        return item;
    }

    /** A melee hit: the attack damage attribute with the main-hand item's attack damage modifiers on it, as when held. */
    public void attack(Entity target) {
        // Only the held item's attack damage modifiers count here; the game's attack also applies
        // the attack-strength cooldown, critical hits, sweeps, enchantment bonuses and knockback.
        var attribute = getAttribute(Attributes.ATTACK_DAMAGE);
        ItemAttributeModifiers modifiers = getMainHandItem().get(DataComponents.ATTRIBUTE_MODIFIERS);
        var held = modifiers == null ? java.util.List.<ItemAttributeModifiers.Entry>of()
                : modifiers.modifiers().stream().filter(entry -> entry.attribute().equals(Attributes.ATTACK_DAMAGE)).toList();
        held.forEach(entry -> attribute.addOrUpdateTransientModifier(entry.modifier()));
        double damage = attribute.getValue();
        held.forEach(entry -> attribute.removeModifier(entry.modifier().id()));
        if (level() instanceof ServerLevel serverLevel) {
            target.hurtServer(serverLevel, damageSources().playerAttack(this), (float) damage);
        }
    }
}
