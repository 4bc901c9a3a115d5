/*
 * Target, navigation and no-AI are plain fields here, with no goals running.
 */
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for net.minecraft.world.entity.Mob: a target, a navigation goal, no-AI and persistence flags. */
public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public boolean isNoAi() {
        return noAi;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    /** Equipment drops by its slot's chance (0.085 unless set): over 1 always, else only when a player killed it. */
    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, List<ItemEntity> drops) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = dropChances.getOrDefault(slot, 0.085F);
            // Unlike the game, this checks the killing source rather than a recent player hit, and
            // drops stacks without random wear or drop-blocking enchantment checks.
            if (!stack.isEmpty() && (chance > 1.0F || source.getEntity() instanceof Player) && level.random.nextFloat() < chance) {
                drops.add(new ItemEntity(level, getX(), getY(), getZ(), stack));
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }
}
