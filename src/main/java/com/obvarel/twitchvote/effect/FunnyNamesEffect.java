/*
 * Gives every unnamed mob a random visible joke name while active, and removes those names
 * afterwards. Every 200 overworld ticks, tick names mobs across all levels, marks each with an
 * entity tag and records it in namedMobs. clear resets both the recorded mobs and any tagged ones.
 * removePersistedNameIfInactive handles single tagged mobs while EffectRegistry reports the effect
 * inactive. The tag is what lets these names be found again when the set does not hold the mob.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public final class FunnyNamesEffect implements WorldEffect {
    public static final FunnyNamesEffect INSTANCE = new FunnyNamesEffect();

    private static final List<String> NAMES = List.of(
            "Борис Хренотеев",
            "Глафира Пердолетова",
            "Захар Попозадов",
            "Акакий Мудозвонов",
            "Фекла Безмозглова",
            "Василий Пиздострахов",
            "Евлампий Жоповаров",
            "Пелагея Пиздюкова",
            "Спиридон Хуесосов",
            "Кикилия Жопина",
            "Пиздокод",
            "Хуемудометр",
            "Жопошлёп",
            "Мудозвон",
            "Пиздостраховка",
            "Бляха-муха",
            "Хуеплёт",
            "Ебалай-качай",
            "Задница",
            "Велимир",
            "Даздраперма",
            "Тракторина",
            "Электрифик",
            "Пятилетка",
            "Ударник",
            "Вонючие Шахматы",
            "Лысый Валенок",
            "Без Плавок",
            "Говорящая Говядина",
            "Букет Зябликов",
            "Масштаб Рожи",
            "Похотливый Бабёр",
            "Прохор и Пузо",
            "Ёжики Смеются",
            "Дно",
            "Жопин",
            "Хуев",
            "Пиздюков",
            "Мудозвонов",
            "Бляхин",
            "Попозадов",
            "Сракопиздин",
            "Херотеев",
            "Жоповаров",
            "Принцесса Задницына",
            "Царевич Хуесосов",
            "Золушка Пиздюкова",
            "Забава Мудозвонова",
            "Огнеслав Хренов",
            "Мирозар Жопин"
    );

    /**
     * Marks names set by this effect, so names from any other source are never removed.
     */
    private static final String NAME_TAG = "twitchvote_funny_name";
    /**
     * Holds references to renamed mobs; dead ones are pruned on each naming pass, and the whole
     * set is emptied on clear.
     */
    private final Set<Mob> namedMobs = new HashSet<>();
    private int layers;

    private FunnyNamesEffect() {
    }

    @Override
    public String getId() {
        return "funny_names";
    }

    @Override
    public String getDisplayName() {
        return "Смешные имена";
    }

    @Override
    public String getDescription() {
        return "Всем мобам даются случайные глупые имена на русском языке";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    @Override
    public int getMaxStacks() {
        return 1;
    }

    public void tick(MinecraftServer server) {
        if (layers == 0 || server.overworld().getGameTime() % 200 != 0) {
            return;
        }
        // Pruning first stops the set from holding dead mobs between clears.
        namedMobs.removeIf(mob -> !mob.isAlive());
        for (ServerLevel level : server.getAllLevels()) {
            for (var entity : level.getAllEntities()) {
                // Only mobs with no custom name are touched, so mobs named earlier, including ones
                // named on a previous pass, keep their names.
                if (entity instanceof Mob mob && mob.getCustomName() == null) {
                    // The name is drawn uniformly from NAMES, so two mobs can get the same one.
                    mob.setCustomName(Component.literal(NAMES.get(level.random.nextInt(NAMES.size()))));
                    mob.setCustomNameVisible(true);
                    mob.addTag(NAME_TAG);
                    namedMobs.add(mob);
                }
            }
        }
    }

    @Override
    public void clear(MinecraftServer server) {
        for (Mob mob : namedMobs) {
            if (mob.isAlive()) {
                mob.setCustomName(null);
                mob.setCustomNameVisible(false);
                mob.removeTag(NAME_TAG);
            }
        }
        // The second scan reaches loaded mobs that carry the tag but are missing from the set.
        // Mobs reset above no longer carry the tag, so they are skipped here.
        for (ServerLevel level : server.getAllLevels()) {
            for (var entity : level.getAllEntities()) {
                if (entity instanceof Mob mob && mob.getTags().contains(NAME_TAG)) {
                    mob.setCustomName(null);
                    mob.setCustomNameVisible(false);
                    mob.removeTag(NAME_TAG);
                }
            }
        }
        namedMobs.clear();
    }

    public static void removePersistedNameIfInactive(Entity entity) {
        // The entity is left unchanged if it is not a mob, lacks the tag, or the registry still
        // reports the effect active.
        if (!(entity instanceof Mob mob) || !mob.getTags().contains(NAME_TAG)
                || EffectRegistry.isActive("funny_names")) {
            return;
        }
        mob.setCustomName(null);
        mob.setCustomNameVisible(false);
        mob.removeTag(NAME_TAG);
    }

}
