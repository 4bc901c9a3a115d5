package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

/**
 * Stand-in for net.minecraft.world.entity.LivingEntity: health bounded by the MAX_HEALTH attribute, attributes from
 * the type's defaults, effects that count down each tick, equipment by slot and the item being used. Damage, with the
 * hurt cooldown after a hit, posts Forge's LivingAttackEvent, LivingDamageEvent and LivingDeathEvent.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    /** The amount of the last hit that started the hurt cooldown (raised by bigger hits within it). */
    private float lastHurt;
    protected boolean dead;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    public InteractionHand swingingArm;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type), this::onAttributeUpdated);
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.SCALE);
    }

    private void onAttributeUpdated(AttributeInstance instance) {
        if (instance.getAttribute() == Attributes.MAX_HEALTH && health > getMaxHealth()) {
            setHealth(getMaxHealth());
        }
    }

    /** The entity's instance of the attribute, or null when its type has none. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getAttribute(attribute);
        return instance == null ? attribute.value().getDefaultValue() : instance.getValue();
    }

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (fallDistance > 0.0 && onGround() && level() instanceof ServerLevel serverLevel) {
            causeFallDamage(serverLevel);
        }
        activeEffects.values().removeIf(effect -> !effect.tick());
        if (!useItem.isEmpty() && --useItemRemaining <= 0) {
            completeUsingItem();
        }
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0.0F, getMaxHealth());
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (health > 0.0F) {
            setHealth(health + amount);
        }
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    /**
     * Posts LivingAttackEvent (cancelled: nothing happens); within the hurt cooldown (invulnerableTime above 10) a hit
     * no bigger than the last one does nothing and a bigger one deals only the difference, otherwise the full amount is
     * dealt and the cooldown starts at 20 ticks. Lowers health by the amount dealt, posts LivingDamageEvent with it,
     * dies at 0, else it sounds hurt.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isInvulnerable() || isDeadOrDying()) {
            return false;
        }
        if (LivingAttackEvent.BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        float dealt = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            dealt = amount - lastHurt;
        } else {
            invulnerableTime = 20;
        }
        lastHurt = amount;
        // No armor, Resistance or absorption lowers the amount here, unlike Minecraft.
        setHealth(health - dealt);
        LivingDamageEvent.BUS.post(new LivingDamageEvent(this, source, dealt));
        if (isDeadOrDying()) {
            die(source);
        } else {
            playSound(getHurtSound(source), 1.0F, 1.0F);
        }
        return true;
    }

    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GENERIC_HURT;
    }

    /** Landing: a fall of more than 3 blocks hurts 1 per further block (fall damage); the fall distance resets. */
    private void causeFallDamage(ServerLevel level) {
        // Fixed at 3 blocks here; Minecraft uses the SAFE_FALL_DISTANCE and FALL_DAMAGE_MULTIPLIER
        // attributes.
        int damage = (int) Math.ceil(fallDistance - 3.0);
        resetFallDistance();
        if (damage > 0) {
            hurtServer(level, damageSources().fall(), damage);
        }
    }

    /**
     * Posts LivingDeathEvent (cancelled: stays alive); otherwise dead, its death loot dropped (LivingDropsEvent, cancelled:
     * none), and removed unless it is a player.
     */
    public void die(DamageSource source) {
        if (isRemoved() || dead || LivingDeathEvent.BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        dead = true;
        if (level() instanceof ServerLevel serverLevel) {
            List<ItemEntity> drops = new ArrayList<>();
            // No loot table or experience drops here, unlike Minecraft; only dropCustomDeathLoot
            // fills the list.
            dropCustomDeathLoot(serverLevel, source, drops);
            if (!LivingDropsEvent.BUS.post(new LivingDropsEvent(this, source, drops))) {
                drops.forEach(serverLevel::addFreshEntity);
            }
        }
        if (!(this instanceof Player)) {
            // Removed at once here; Minecraft removes a dead mob after its 20-tick death
            // animation.
            setRemoved(RemovalReason.KILLED);
        }
    }

    /** Death loot beyond the loot tables (none here; mobs drop their equipment). */
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, List<ItemEntity> drops) {
    }

    /** Adds or strengthens an effect; instant ones (healing, harming) act at once. */
    public boolean addEffect(MobEffectInstance effect) {
        Holder<MobEffect> type = effect.getEffect();
        if (type.value().isInstantenous()) {
            // Undead are not inverted here; in Minecraft, instant health harms them and harming
            // heals them.
            if (type.value() == MobEffects.INSTANT_HEALTH.value()) {
                heal(4 << effect.getAmplifier());
            } else if (level() instanceof ServerLevel serverLevel) {
                hurtServer(serverLevel, damageSources().magic(), 6 << effect.getAmplifier());
            }
            return true;
        }
        MobEffectInstance current = activeEffects.get(type);
        if (current != null && (effect.getAmplifier() < current.getAmplifier()
                || effect.getAmplifier() == current.getAmplifier() && effect.getDuration() <= current.getDuration())) {
            return false;
        }
        activeEffects.put(type, effect);
        return true;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public void swing(InteractionHand hand) {
        swing(hand, false);
    }

    public void swing(InteractionHand hand, boolean updateSelf) {
        swingingArm = hand;
    }

    /** Starts using (eating, drinking) the item in the hand; it completes after the item's use duration in ticks. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && useItem.isEmpty()) {
            useItem = stack;
            usedHand = hand;
            useItemRemaining = stack.getUseDuration(this);
        }
    }

    public InteractionHand getUsedItemHand() {
        return usedHand;
    }

    /** Lets go of the item being used before it completes (a drawn bow shoots). */
    public void releaseUsingItem() {
        if (!useItem.isEmpty()) {
            useItem.releaseUsing(level(), this, useItemRemaining);
        }
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    /** Finishes using the item: the item's result replaces it in the hand. */
    protected void completeUsingItem() {
        if (!useItem.isEmpty() && useItem == getItemInHand(usedHand)) {
            ItemStack result = useItem.finishUsingItem(level(), this);
            if (result != useItem) {
                setItemInHand(usedHand, result);
            }
        }
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }
}
