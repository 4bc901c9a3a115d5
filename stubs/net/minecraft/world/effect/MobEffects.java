package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** Stand-in for net.minecraft.world.effect.MobEffects: the vanilla effects this project names. */
public class MobEffects {
    public static final Holder<MobEffect> SPEED = register("speed", false);
    public static final Holder<MobEffect> SLOWNESS = register("slowness", false);
    public static final Holder<MobEffect> HASTE = register("haste", false);
    public static final Holder<MobEffect> MINING_FATIGUE = register("mining_fatigue", false);
    public static final Holder<MobEffect> STRENGTH = register("strength", false);
    public static final Holder<MobEffect> INSTANT_HEALTH = register("instant_health", true);
    public static final Holder<MobEffect> INSTANT_DAMAGE = register("instant_damage", true);
    public static final Holder<MobEffect> JUMP_BOOST = register("jump_boost", false);
    public static final Holder<MobEffect> NAUSEA = register("nausea", false);
    public static final Holder<MobEffect> REGENERATION = register("regeneration", false);
    public static final Holder<MobEffect> RESISTANCE = register("resistance", false);
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", false);
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility", false);
    public static final Holder<MobEffect> BLINDNESS = register("blindness", false);
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", false);
    public static final Holder<MobEffect> WEAKNESS = register("weakness", false);
    public static final Holder<MobEffect> POISON = register("poison", false);
    public static final Holder<MobEffect> LEVITATION = register("levitation", false);
    public static final Holder<MobEffect> LUCK = register("luck", false);
    public static final Holder<MobEffect> DARKNESS = register("darkness", false);

    /**
     * Each effect here holds only whether it is instant, while the game's effects also have a
     * category, a colour and attribute modifiers. Nothing here acts on an entity from tick to
     * tick.
     */
    private static Holder<MobEffect> register(String name, boolean instantenous) {
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(
                Registry.register(BuiltInRegistries.MOB_EFFECT, Identifier.withDefaultNamespace(name), new MobEffect(instantenous)));
    }
}
