/*
 * Sorts modifier ids into display categories and gives each category a label in Russian or, when
 * the config selects English, in English. classify tests an id against fixed id lists, one per
 * category, so an id can fall into several categories at once. A new modifier is categorised only
 * by adding its id to the lists it should match.
 */
package com.obvarel.twitchvote.effect;

import com.obvarel.twitchvote.config.ModConfig;

import java.util.EnumSet;
import java.util.Set;

public enum ModifierType {
    POSITIVE("положительный"),
    NEGATIVE("отрицательный"),
    CHAOTIC("хаотический"),
    ITEM("предметный"),
    TEMPORARY("временный"),
    PERMANENT("постоянный"),
    DANGEROUS("опасный");

    private final String label;

    ModifierType(String label) { this.label = label; }

    public String label() {
        // The stored labels are Russian; English labels come from the switch on each call.
        if (!ModConfig.isEnglish()) return label;
        return switch (this) {
            case POSITIVE -> "positive";
            case NEGATIVE -> "negative";
            case CHAOTIC -> "chaotic";
            case ITEM -> "item";
            case TEMPORARY -> "temporary";
            case PERMANENT -> "permanent";
            case DANGEROUS -> "dangerous";
        };
    }

    /**
     * POSITIVE and NEGATIVE can both apply, CHAOTIC comes from its list or as a fallback when
     * neither matched, exactly one of TEMPORARY or PERMANENT is added, and ITEM and DANGEROUS are
     * independent. For example mob_king gives NEGATIVE, CHAOTIC, PERMANENT, DANGEROUS; berserk
     * gives POSITIVE, NEGATIVE, CHAOTIC, TEMPORARY; an unlisted id gives CHAOTIC, PERMANENT.
     */
    public static Set<ModifierType> classify(String id) {
        // EnumSet iterates in declaration order, so callers see categories in the order the
        // constants are declared.
        EnumSet<ModifierType> result = EnumSet.noneOf(ModifierType.class);
        if (isPositive(id)) result.add(POSITIVE);
        if (isNegative(id)) result.add(NEGATIVE);
        // The fallback guarantees every id has at least one of POSITIVE, NEGATIVE or CHAOTIC.
        if (isChaotic(id) || (!result.contains(POSITIVE) && !result.contains(NEGATIVE))) result.add(CHAOTIC);
        if (isItem(id)) result.add(ITEM);
        result.add(isTemporary(id) ? TEMPORARY : PERMANENT);
        if (isDangerous(id)) result.add(DANGEROUS);
        return result;
    }

    private static boolean isPositive(String id) {
        return switch (id) {
            // Several ids here also appear in isNegative, such as hungry_miner and lucky_crit, and
            // are then both positive and negative.
            case "speed_boost","jump_boost","wide_mining_pickaxe","burmaldaiac_carrot",
                 "fauna_gigantism","hungry_miner","lucky_crit","enchantment_greed","lucky_fishing",
                 "world_overheat",
                 "necromancer","vein_rift","reverse_damage","demonic_exchange","living_armor","fast_evolution",
                 "last_chance","golem_sword","berserk","god_shield","lightning_dash","vampirism","time_stop","guardian_angel","living_sword",
                 "instability_totem","teleport_boots","growth_seeds","builder_bombs","meteor_rain","apple_creeper","chicken_descent","alchemical_metabolism",
                 "abyss_contract","door_portal","chicken_artillery","boomerang","weaponmasters_gift","diamond_blade_field",
                 "accelerated_era" -> true;
            default -> false;
        };
    }

    private static boolean isNegative(String id) {
        return switch (id) {
            case "darkness", "slowness", "tnt_rain", "hungry_miner", "cursed_magnet", "lucky_crit",
                 "control_inversion", "light_allergy", "crooked_hands", "paranoia", "sticky_items",
                 "drunk_archer", "living_tools", "heavy_pockets", "evil_rain", "world_overheat",
                 "blood_price", "parasite", "silence_curse", "hostile_light", "reverse_healing",
                 "melting_inventory", "world_aggression", "instability", "evil_balance",
                 "nature_wrath", "night_hunters", "living_mines", "infection", "wandering_hordes",
                 "shelter_destruction", "cursed_zones", "mob_evolution", "mimic", "mob_king",
                 "lucky_fishing", "last_chance", "berserk",
                 "enchantment_greed", "alchemical_metabolism", "abyss_contract", "void_nest",
                 "thief_goose", "suspicious_diamond", "accelerated_era" -> true;
            default -> false;
        };
    }

    private static boolean isChaotic(String id) {
        return switch (id) {
            case "phantom_builder", "time_burst", "redstone_blood", "echo_steps", "random_teleport",
                 "double_reality", "chaos_enchant", "portalist", "meow_mode", "random_voice",
                 "funny_names", "vegetable_rain", "mini_player", "creeper_player", "ghost_sounds",
                 "builder_bombs","mimic","meteor_rain","mob_king","biome_shift","apple_creeper","chicken_descent",
                 "lucky_fishing","last_chance","berserk",
                 "enchantment_greed","instability_totem","teleport_boots","growth_seeds",
                 "alchemical_metabolism","abyss_contract","door_portal",
                 "chicken_artillery","boomerang","thief_goose","suspicious_diamond","diamond_blade_field",
                 "accelerated_era" -> true;
            default -> false;
        };
    }

    private static boolean isItem(String id) {
        return switch (id) {
            case "wide_mining_pickaxe", "burmaldaiac_carrot",
                 "golem_sword","instability_totem","teleport_boots","growth_seeds",
                 "builder_bombs","living_sword","weaponmasters_gift" -> true;
            default -> false;
        };
    }

    private static boolean isTemporary(String id) {
        return switch (id) {
            // Any id not listed, including an unknown one, counts as permanent.
            case "creeper_player", "berserk","god_shield","lightning_dash","vampirism",
                 "time_stop","guardian_angel","living_sword","biome_shift" -> true;
            default -> false;
        };
    }

    private static boolean isDangerous(String id) {
        return switch (id) {
            case "tnt_rain", "blood_price", "evil_rain", "world_overheat", "hostile_light",
                 "melting_inventory", "world_aggression", "creeper_player",
                 "evil_balance","nature_wrath","night_hunters","living_mines","infection",
                 "wandering_hordes","shelter_destruction","cursed_zones","mimic","meteor_rain","mob_king","biome_shift","lucky_fishing",
                 "builder_bombs","chicken_artillery","void_nest","abyss_contract","diamond_blade_field",
                 "accelerated_era" -> true;
            default -> false;
        };
    }
}
