/*
 * Keeps a ring of floating diamond sword item entities circling each online player and hurts mobs
 * inside the ring. Blades are ordinary world entities linked to their player only by string tags
 * holding an owner UUID and a slot index, so each tick rebuilds the owner-to-blades map by
 * scanning all levels rather than keeping references. apply raises the shared stack count and
 * fills in the caller's ring at once. tick then repairs rings every 20 game ticks, repositions
 * blades every tick and deals damage every 10 ticks, while clear discards tagged entities in all
 * levels.
 */
package com.obvarel.twitchvote.effect;

import com.obvarel.twitchvote.config.ModConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

public final class DiamondBladeFieldEffect implements WorldEffect {
    public static final DiamondBladeFieldEffect INSTANCE = new DiamondBladeFieldEffect();

    private static final String MODIFIER_TAG = "twitchvote_modifier:diamond_blade_field";
    private static final String OWNER_PREFIX = "twitchvote_blade_owner:";
    private static final String INDEX_PREFIX = "twitchvote_blade_index:";
    /**
     * Outer orbit radius in blocks; it is also the horizontal reach of the damage box and the
     * radius of the damage sphere, whose square is 18.0625.
     */
    private static final double RADIUS = 4.25;

    /**
     * One stack count serves every player, so it sets blade count and damage for all rings at
     * once.
     */
    private int layers;

    private DiamondBladeFieldEffect() {}

    @Override
    public String getId() { return "diamond_blade_field"; }

    @Override
    public String getDisplayName() { return "Поле алмазных клинков"; }

    @Override
    public String getDescription() {
        return "Вокруг ног игрока лежит вращающееся поле алмазных мечей, наносящее урон всем подошедшим мобам";
    }

    @Override
    public int getMaxStacks() { return 3; }

    @Override
    public void apply(ServerPlayer player) {
        // Capped at 3, so a fourth apply still leaves 20 blades per ring.
        layers = Math.min(getMaxStacks(), layers + 1);
        // Only this player's ring is filled now; other players' rings wait for the next repair
        // tick.
        List<ItemEntity> blades = collectBlades(player.level().getServer()).getOrDefault(player.getUUID(), List.of());
        ensureField(player, blades);
    }

    public void tick(MinecraftServer server) {
        // Before any stack is taken, no blade scan or damage happens.
        if (layers <= 0) return;
        Map<UUID, List<ItemEntity>> byOwner = collectBlades(server);
        // Overworld time drives every player's phase, so rings in other dimensions rotate and
        // repair in step with it.
        long time = server.overworld().getGameTime();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            List<ItemEntity> blades = byOwner.getOrDefault(player.getUUID(), List.of());
            // Between multiples of 20, missing blades stay absent; the returned list includes
            // freshly spawned blades so they are placed on this same tick.
            if (time % 20 == 0) blades = ensureField(player, blades);
            animate(player, blades, time);
            // A mob that stays in the ring is hit twice per repair cycle.
            if (time % 10 == 0) damageMobs(player);
        }
    }

    // Drops invalid or duplicate blades and spawns any missing indexes.
    private List<ItemEntity> ensureField(ServerPlayer player, List<ItemEntity> existing) {
        int needed = bladeCount();
        Set<Integer> indexes = new HashSet<>();
        List<ItemEntity> result = new ArrayList<>();
        for (ItemEntity blade : existing) {
            int index = bladeIndex(blade);
            // indexes.add fails on a repeated slot, so the first blade met keeps it and later
            // copies are discarded.
            if (index < 0 || index >= needed || blade.level() != player.level() || !indexes.add(index)) { blade.discard(); continue; }
            result.add(blade);
        }
        // Example: at 2 stacks needed is 16; a blade tagged 17 or one in another level is dropped,
        // and every slot from 0 to 15 with no surviving blade is spawned.
        for (int index = 0; index < needed; index++) {
            if (indexes.contains(index)) continue;
            ItemEntity blade = createBlade(player, index);
            player.level().addFreshEntity(blade);
            result.add(blade);
        }
        return result;
    }

    private ItemEntity createBlade(ServerPlayer player, int index) {
        // Spawned at the player's feet, 0.08 up like the animation baseline; animate then moves it
        // to its slot.
        ItemEntity blade = new ItemEntity(player.level(), player.getX(), player.getY() + 0.08,
                player.getZ(), new ItemStack(Items.DIAMOND_SWORD));
        // These settings stop the blade from being collected, aging out, falling or taking damage.
        blade.setNeverPickUp();
        blade.setUnlimitedLifetime();
        blade.setNoGravity(true);
        blade.setInvulnerable(true);
        blade.setDeltaMovement(0, 0, 0);
        blade.setCustomName(Component.literal(ModConfig.isEnglish() ? "Blade Field" : "Поле клинков"));
        blade.setCustomNameVisible(false);
        EffectRegistry.tagEntity(blade, getId());
        // Owner and slot exist only as tags, which collectBlades, owner and bladeIndex read back.
        blade.addTag(OWNER_PREFIX + player.getUUID());
        blade.addTag(INDEX_PREFIX + index);
        return blade;
    }

    private void animate(ServerPlayer player, List<ItemEntity> blades, long time) {
        int count = bladeCount();
        // Rotation is 0.045 radians per tick, about 140 ticks per full turn.
        double baseAngle = time * 0.045;
        for (ItemEntity blade : blades) {
            // Blades in another level are left for ensureField to discard.
            if (!blade.isAlive() || blade.level() != player.level()) continue;
            int index = bladeIndex(blade);
            if (index < 0 || index >= count) { blade.discard(); continue; }
            // Slots are spaced evenly: with 12 blades, index 3 sits π/2 ahead of index 0.
            double angle = baseAngle + Math.PI * 2 * index / count;
            // Odd slots sit 0.35 closer, at 3.9, giving a staggered double row.
            double radius = RADIUS - (index % 2) * 0.35;
            double x = player.getX() + Math.cos(angle) * radius;
            double z = player.getZ() + Math.sin(angle) * radius;
            // A ±0.035 bob uses the index as phase, so neighbours do not rise together.
            double y = player.getY() + 0.08 + Math.sin(time * 0.12 + index) * 0.035;
            blade.setPos(x, y, z);
            // Zeroing velocity keeps the entity's own motion from carrying it off the computed
            // point.
            blade.setDeltaMovement(0, 0, 0);
        }
    }

    private void damageMobs(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) return;
        // The box reaches 4.25 sideways and 1.25 up and down; the distance predicate then trims it
        // to a sphere of radius 4.25.
        AABB box = player.getBoundingBox().inflate(RADIUS, 1.25, RADIUS);
        double radiusSq = RADIUS * RADIUS;
        for (Mob mob : level.getEntitiesOfClass(Mob.class, box,
                entity -> entity.isAlive() && entity.distanceToSqr(player) <= radiusSq)) {
            // Counts as an attack by the player; 3 per stack gives 3, 6 or 9.
            mob.hurtServer(level, player.damageSources().playerAttack(player), 3.0f * Math.max(1, layers));
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, mob.getX(), mob.getY() + mob.getBbHeight() * 0.55,
                    mob.getZ(), 2, 0.2, 0.15, 0.2, 0);
        }
    }

    private Map<UUID, List<ItemEntity>> collectBlades(MinecraftServer server) {
        Map<UUID, List<ItemEntity>> result = new HashMap<>();
        // A blade whose owner tag is missing or unreadable lands in no list, so tick neither moves
        // nor repairs it.
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (!(entity instanceof ItemEntity blade) || !blade.getTags().contains(MODIFIER_TAG)) continue;
                UUID owner = owner(blade);
                if (owner != null) result.computeIfAbsent(owner, ignored -> new ArrayList<>()).add(blade);
            }
        }
        return result;
    }

    /**
     * 12 blades at 0 or 1 stack, then 4 more per extra stack: 16 at 2, 20 at 3.
     */
    private int bladeCount() { return 12 + Math.max(0, layers - 1) * 4; }

    private static UUID owner(ItemEntity blade) {
        for (String tag : blade.getTags()) {
            if (!tag.startsWith(OWNER_PREFIX)) continue;
            // Only the first prefixed tag is read; a malformed value gives null rather than trying
            // later tags.
            try { return UUID.fromString(tag.substring(OWNER_PREFIX.length())); } catch (IllegalArgumentException ignored) { return null; }
        }
        return null;
    }

    private static int bladeIndex(ItemEntity blade) {
        for (String tag : blade.getTags()) {
            if (!tag.startsWith(INDEX_PREFIX)) continue;
            // -1 marks a missing or unreadable index, which every range check rejects.
            try { return Integer.parseInt(tag.substring(INDEX_PREFIX.length())); } catch (NumberFormatException ignored) { return -1; }
        }
        return -1;
    }

    @Override
    public void clear(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            List<Entity> entities = new ArrayList<>();
            // Entities are copied first so discarding does not happen while the level's own
            // collection is being walked.
            level.getAllEntities().forEach(entities::add);
            for (Entity entity : entities) {
                if (entity.getTags().contains(MODIFIER_TAG)) entity.discard();
            }
        }
    }
}
