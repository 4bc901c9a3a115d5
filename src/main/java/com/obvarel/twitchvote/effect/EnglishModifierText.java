/*
 * Supplies English names and descriptions for world effects when the config selects English;
 * otherwise it returns each effect's own display name and description unchanged. Both lookups
 * share one table keyed by effect id. Each entry packs the name and description into one string
 * split by '|': name takes the part before the first '|', description the part after it. For ids
 * not in the table, name builds a title from the id, while description falls back to the effect's
 * own text.
 */
package com.obvarel.twitchvote.effect;

import com.obvarel.twitchvote.config.ModConfig;

final class EnglishModifierText {
    private EnglishModifierText() {
    }

    static String name(WorldEffect effect) {
        // The config is read on every call, so a language switch applies from the next lookup.
        if (!ModConfig.isEnglish()) {
            return effect.getDisplayName();
        }

        String text = text(effect.getId());

        if (text == null) {
            // An unlisted id such as new_effect becomes the name New Effect.
            return title(effect.getId());
        }

        // Every table entry must contain '|'. Without one, indexOf returns -1 and substring(0, -1)
        // throws, and a name itself can never hold '|'.
        return text.substring(0, text.indexOf('|'));
    }

    static String description(WorldEffect effect) {
        if (!ModConfig.isEnglish()) {
            return effect.getDescription();
        }

        String text = text(effect.getId());

        if (text == null) {
            // Descriptions have no id-based fallback, so the effect's own, possibly non-English,
            // text is returned.
            return effect.getDescription();
        }

        // Takes everything after the first '|', so any further '|' characters stay in the
        // description.
        return text.substring(text.indexOf('|') + 1);
    }

    /**
     * Splits on underscores, upper-cases each part's first character and joins the parts with
     * single spaces: fauna_gigantism gives Fauna Gigantism. split drops trailing empty parts, but
     * a leading or doubled underscore, or an empty id, leaves an empty part on which charAt(0)
     * throws.
     */
    private static String title(String id) {
        StringBuilder result = new StringBuilder();

        for (String word : id.split("_")) {
            // Adds the separator before every part except the first.
            if (!result.isEmpty()) {
                result.append(' ');
            }

            result.append(Character.toUpperCase(word.charAt(0)))
                    .append(word.substring(1));
        }

        return result.toString();
    }

    /**
     * Keys must equal getId exactly. Each value is the English name, then '|', then the English
     * description.
     */
    private static String text(String id) {
        return switch (id) {
            case "speed_boost" -> "Speed Boost|Increases the player's movement speed";
            case "jump_boost" -> "Jump Boost|Increases jump height";
            case "darkness" -> "Darkness|Covers the player in darkness";
            case "slowness" -> "Slowness|Reduces the player's movement speed";
            case "tnt_rain" -> "TNT Rain|Spawns primed TNT beneath the player every 30 seconds";
            case "wide_mining_pickaxe" -> "4×4 Pickaxe|Gives a wooden pickaxe that mines a 4×4 area";
            case "burmaldaiac_carrot" -> "Burmaldaiac|Gives a carrot that grants Jump Boost X for 10 minutes";
            case "fauna_gigantism" -> "Fauna Gigantism|Animals become five times larger, with larger hitboxes and five times the drops";
            case "hungry_miner" -> "Hungry Miner|Blocks sometimes drop food, but hunger drains three times faster";
            case "cursed_magnet" -> "Cursed Magnet|Pulls in dropped items and sometimes incoming projectiles";
            case "lucky_crit" -> "Lucky Critical|Every fifth hit deals triple damage, while normal hits are weaker";
            case "phantom_builder" -> "Phantom Builder|Placed blocks may duplicate or random blocks may appear nearby";
            // Matches EnchantmentGreedEffect.getId.
            case "enchantment_greed" -> "Enchantment Greed|Items receive random enchantments, including incompatible ones";
            case "time_burst" -> "Time Burst|Periodically grants speed, followed by slowness";
            case "redstone_blood" -> "Redstone Blood|Taking damage creates a redstone signal around the player";
            case "lucky_fishing" -> "Lucky Fishing|Fishing always gives rare loot, but may pull up a powerful mob";
            // Matches EchoStepsEffect.getId.
            case "echo_steps" -> "Echo Steps|Creates a small clone that repeats the player's actions";
            // The English name need not follow the id: control_inversion shows as Inversion
            // Glitch, just as vein_rift shows as Fortune Rift.
            case "control_inversion" -> "Inversion Glitch|Every minute, WASD controls are inverted for 15 seconds";
            case "light_allergy" -> "Light Allergy|Sunlight hurts during the day, while nighttime grants regeneration";
            case "crooked_hands" -> "Crooked Hands|Blocks are placed with a random offset";
            case "paranoia" -> "Paranoia|Creates fake mobs and unsettling sounds";
            case "sticky_items" -> "Sticky Items|Periodically shuffles the inventory";
            case "drunk_archer" -> "Drunk Archer|Arrows fly inaccurately and sometimes deal double damage";
            case "random_teleport" -> "Random Teleport|Taking damage may teleport the player to a safe random location";
            case "living_tools" -> "Living Tools|Tools temporarily become weaker as they are used";
            case "heavy_pockets" -> "Heavy Pockets|Carrying more loot reduces movement speed";
            case "evil_rain" -> "Evil Rain|Random items and blocks fall from the sky";
            case "world_overheat" -> "World Overheat|Furnaces work instantly, but deal one heart per second nearby";
            case "necromancer" -> "Necromancer|Killed mobs have a 25% chance to return and fight hostile mobs for 30 seconds";
            case "vein_rift" -> "Fortune Rift|Mining may break an entire ore vein, at extra durability cost";
            case "reverse_damage" -> "Reverse Damage|Part of received damage is reflected at double strength";
            case "demonic_exchange" -> "Demonic Exchange|Any item can be eaten to receive a random effect";
            case "chaos_enchant" -> "Chaos Enchant|Every hit applies a random effect such as fire, poison or levitation";
            case "double_reality" -> "Double Reality|Mob drops are sometimes doubled and sometimes disappear";
            case "living_armor" -> "Living Armor|Armor repairs itself by consuming the player's hunger";
            case "fast_evolution" -> "Accelerated Evolution|Experience gain is tripled, but levels sometimes decrease";
            case "portalist" -> "Portalist|Hits may teleport the target to another nearby location";
            case "blood_price" -> "Blood Price|Every mined block damages the player";
            case "parasite" -> "Parasite|A small creature may attach to the player and deal damage over time";
            case "silence_curse" -> "Curse of Silence|Mob sounds are muted while ambient sounds remain";
            case "hostile_light" -> "Hostile Light|Torches and other light sources may spawn hostile mobs";
            case "reverse_healing" -> "Reverse Healing|Healing potions hurt, while harming potions heal";
            case "melting_inventory" -> "Melting Inventory|Inventory items may decay and disappear over time";
            case "world_aggression" -> "World Aggression|Neutral mobs become hostile";
            case "instability" -> "Instability|Jumping may cause damage or a strange effect";
            case "last_chance" -> "Last Chance|After death, respawn with a temporary penalty to speed, damage or health";
            case "meow_mode" -> "Meow Mode|All mob sounds are replaced with meows";
            case "random_voice" -> "Random Voice|Taking damage plays a random funny sound";
            case "funny_names" -> "Funny Names|Mobs receive random silly Russian names";
            case "vegetable_rain" -> "Vegetable Rain|Carrots, potatoes and melons sometimes fall from the sky";
            case "mini_player" -> "Mini Player|Halves player size, hitbox and attack reach";
            case "creeper_player" -> "Creeper|Turns the player into a creeper and causes a one-time explosion after 10 seconds";
            case "golem_sword" -> "Golem Sword|A sword with five uses; right-click summons ten iron golems";
            case "mob_evolution" -> "Mob Evolution|Each killed mob type makes future mobs of that type stronger";
            case "evil_balance" -> "Evil Balance|Valuable resources make stronger mobs spawn more often nearby";
            case "nature_wrath" -> "Nature's Wrath|Frequent mining provokes mob spawns or small cave-ins";
            case "night_hunters" -> "Night Hunters|Special empowered mobs hunt the player at night and sense through walls";
            case "living_mines" -> "Living Mines|Underground zones awaken and spawn mobs from the walls";
            case "infection" -> "Infection|Killed mobs may infect visible zones that later spawn stronger versions";
            case "wandering_hordes" -> "Wandering Hordes|Groups of mobs roam the world and may encounter the player";
            case "shelter_destruction" -> "Shelter Destruction|Standing still too long makes mobs break nearby cover";
            case "cursed_zones" -> "Cursed Zones|Random visible areas inflict darkness, poison or slowness";
            case "ghost_sounds" -> "Ghost Sounds|A random eerie sound plays every 1–10 minutes";
            case "berserk" -> "Berserk|Doubles damage and attack speed for 100–150 seconds, followed by exhaustion";
            case "god_shield" -> "God Shield|Grants complete damage immunity for 25–40 seconds";
            case "lightning_dash" -> "Lightning Dash|Grants extreme speed and high jumps for 75 seconds";
            case "vampirism" -> "Vampirism|Damage dealt heals the player for 100 seconds";
            case "time_stop" -> "Time Stop|Freezes nearby mobs for 25 seconds";
            case "guardian_angel" -> "Guardian Angel|Grants one second chance against death for over 100 seconds";
            case "living_sword" -> "Living Sword|Summons a flying diamond sword that attacks nearby mobs for one minute";
            case "instability_totem" -> "Totem of Instability|Saves the player from death once, then teleports them randomly";
            case "teleport_boots" -> "Teleport Boots|Every jump teleports the player 5–10 blocks forward";
            case "growth_seeds" -> "Growth Seeds|Using the seeds instantly creates a small forest or farm";
            case "builder_bombs" -> "Builder Bombs|Special TNT explodes by placing random blocks instead of destroying them";
            case "mimic" -> "Mimic|Some opened chests turn into hostile mobs";
            case "meteor_rain" -> "Meteor Shower|Small meteors carrying useful ore periodically fall nearby";
            case "mob_king" -> "Mob King|A nearby mob becomes a named mini-boss with a health bar";
            case "biome_shift" -> "Biome Shift|The area temporarily gains another biome's weather, particles and mobs";
            case "apple_creeper" -> "Apple Creeper|Creepers deal no explosion damage and scatter apples, sometimes golden ones";
            case "chicken_descent" -> "Chicken Descent|A chicken appears during a dangerous fall and cancels fall damage";
            case "alchemical_metabolism" -> "Alchemical Metabolism|Food groups grant different effects, while repeated food loses effectiveness";
            case "abyss_contract" -> "Abyss Contract|Valuables thrown into lava grant rewards, but frequent sacrifices attract hostile mobs";
            case "door_portal" -> "Door Portal|Ordinary doors sometimes teleport the player to another nearby door";
            case "chicken_artillery" -> "Chicken Artillery|Eggs may explode without breaking blocks and deal 7 damage";
            case "boomerang" -> "Boomerang|Dropped items return to their owner after a few seconds";
            case "weaponmasters_gift" -> "Weaponmaster's Gift|Grants one random fantasy sword with 5 to 14 attack damage";
            case "void_nest" -> "Void Nest|A dangerous Void Spider appears immediately and every 2 minutes; each stack adds another";
            case "thief_goose" -> "Thief Goose|A goose appears, steals the held item and runs away; catch it to recover the loot";
            case "suspicious_diamond" -> "Suspicious Diamond|A mined diamond may come alive and flee like a tiny mob until caught";
            case "diamond_blade_field" -> "Diamond Blade Field|A rotating floor-level ring of diamond swords follows the player and damages every mob that enters it";
            case "accelerated_era" -> "Accelerated Era|Time passes three times faster and hostile mobs are twice as rare, but each day makes them stronger and improves their enchanted weapon and armor loot";
            // null sends name to the id-based title and description to the effect's own text.
            default -> null;
        };
    }
}
