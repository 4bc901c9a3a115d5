/*
 * Turns some diamonds dropped from mined diamond ore into glowing, named "runner" items that flee
 * from players and must be caught by walking into them. A break handler rolls a chance based on
 * `layers` and queues the ore position. One tick later `tick()` tags one nearby untagged diamond
 * item, blocks normal pickup and records its start tick in `runners`. On every later tick, each
 * tagged diamond in every level either runs horizontally from the nearest player within 14 blocks,
 * is handed to that player when they get close, or turns back into an ordinary item after 400
 * ticks.
 */
package com.obvarel.twitchvote.effect;

import com.obvarel.twitchvote.config.ModConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

public final class SuspiciousDiamondEffect implements WorldEffect {
	public static final SuspiciousDiamondEffect INSTANCE = new SuspiciousDiamondEffect();

	/**
	 * A broken ore position, its level, and the game tick from which its drop is searched for.
	 */
	private record Pending(ServerLevel level, BlockPos pos, long readyAt) {
	}

	/**
	 * Filled in time order, so `tick()` can stop at the first entry that is not yet due.
	 */
	private final Queue<Pending> pending = new ArrayDeque<>();
	/**
	 * Maps a runner item's UUID to the game tick its run started; the item's age is measured from
	 * this value.
	 */
	private final Map<UUID, Long> runners = new HashMap<>();
	/**
	 * Incremented once per `apply()` and passed to `StackingRules.roll` along with 0.25; zero
	 * disables both the break roll and runner movement.
	 */
	private int layers;

	private SuspiciousDiamondEffect() {
	}

	public static void register() {
		PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
			// Nothing happens before the first `apply()`, or when the world is not a server level.
			if (INSTANCE.layers <= 0 || !(world instanceof ServerLevel level)) {
				return;
			}
			if ((state.is(Blocks.DIAMOND_ORE) || state.is(Blocks.DEEPSLATE_DIAMOND_ORE))
					&& StackingRules.roll(world.random, INSTANCE.layers, 0.25)) {
				// Queues the drop search for the next tick instead of handling it here;
				// `immutable()` copies the position before it is stored.
				INSTANCE.pending.add(new Pending(level, pos.immutable(), level.getGameTime() + 1L));
			}
		});
	}

	@Override
	public String getId() {
		return "suspicious_diamond";
	}

	@Override
	public String getDisplayName() {
		return "Подозрительный алмаз";
	}

	@Override
	public String getDescription() {
		return "Найденный алмаз иногда оживает, убегает как маленький моб и его приходится ловить";
	}

	@Override
	public void apply(ServerPlayer player) {
		layers++;
	}

	public void tick(MinecraftServer server) {
		// Handles every entry due in its own level's time; an entry that is not yet due blocks the
		// entries behind it.
		while (!pending.isEmpty() && pending.peek().readyAt() <= pending.peek().level().getGameTime()) {
			Pending next = pending.remove();
			// Searches around the block box, e.g. block (10,12,10) gives 7.5 to 13.5 on each axis.
			AABB area = new AABB(next.pos()).inflate(2.5);
			// Already-tagged diamonds are skipped, and `break` below converts at most one item per
			// broken ore.
			for (ItemEntity item : next.level().getEntitiesOfClass(ItemEntity.class, area,
					candidate -> candidate.getItem().is(Items.DIAMOND)
							&& !candidate.getTags().contains("twitchvote_modifier:" + getId()))) {
				EffectRegistry.tagEntity(item, getId());
				// The maximal pickup delay stops normal pickup; catching happens only through the
				// distance check further down.
				item.setPickUpDelay(Short.MAX_VALUE);
				item.setGlowingTag(true);
				item.setCustomName(Component.literal(ModConfig.isEnglish() ? "Suspicious Diamond" : "Подозрительный алмаз")
						.withStyle(ChatFormatting.AQUA));
				item.setCustomNameVisible(true);
				runners.put(item.getUUID(), next.level().getGameTime());
				break;
			}
		}
		// Queued conversions above still run at zero layers, but runners only move while at least
		// one layer is active.
		if (layers <= 0) {
			return;
		}
		for (ServerLevel level : server.getAllLevels()) {
			List<Entity> entities = new ArrayList<>();
			// Iterates over a copy because caught items are discarded inside the loop.
			level.getAllEntities().forEach(entities::add);
			for (Entity entity : entities) {
				if (!(entity instanceof ItemEntity item) || !item.getTags().contains("twitchvote_modifier:" + getId())) {
					continue;
				}
				// A tagged item missing from `runners` starts its timer at the current tick.
				long born = runners.computeIfAbsent(item.getUUID(), ignored -> level.getGameTime());
				ServerPlayer target = (ServerPlayer) level.getNearestPlayer(item, 14.0);
				// With no player within 14 blocks the item is left alone, although its age keeps
				// growing from `born`.
				if (target == null) {
					continue;
				}
				long age = level.getGameTime() - born;
				// After 400 ticks the runner has escaped and becomes an ordinary item that can be
				// picked up.
				if (age >= 400L) {
					item.setNoPickUpDelay();
					item.setGlowingTag(false);
					item.removeTag("twitchvote_modifier:" + getId());
					runners.remove(item.getUUID());
					continue;
				}
				// The 12-tick grace period stops an instant catch at the ore; a squared distance
				// of 1.4 means about 1.18 blocks.
				if (age >= 12L && item.distanceToSqr(target) <= 1.4) {
					ItemStack reward = item.getItem().copy();
					item.discard();
					SpecialModifierItems.giveOrDrop(target, reward);
					target.sendSystemMessage(Component.literal(ModConfig.isEnglish()
							? "Suspicious diamond caught!"
							: "Подозрительный алмаз пойман!").withStyle(ChatFormatting.AQUA));
					runners.remove(item.getUUID());
					continue;
				}
				// Run away from the nearest player horizontally, with a small hop
				double dx = item.getX() - target.getX();
				double dz = item.getZ() - target.getZ();
				// The 0.01 floor avoids division by zero when the player stands directly above or
				// below the item; e.g. dx=3, dz=4 gives length 5 and velocity (0.114, y, 0.152).
				double length = Math.max(0.01, Math.sqrt(dx * dx + dz * dz));
				// Keeping the vertical speed at 0.08 or more makes the item hop while it runs.
				item.setDeltaMovement(dx / length * 0.19, Math.max(item.getDeltaMovement().y, 0.08), dz / length * 0.19);
			}
		}
	}

	@Override
	public void clear(MinecraftServer server) {
		pending.clear();
		runners.clear();
		// Escaped items are not removed; they only lose their tag, glow and pickup block.
		for (ServerLevel level : server.getAllLevels()) {
			for (Entity entity : level.getAllEntities()) {
				if (entity instanceof ItemEntity item && item.getTags().contains("twitchvote_modifier:" + getId())) {
					item.setNoPickUpDelay();
					item.setGlowingTag(false);
					item.removeTag("twitchvote_modifier:" + getId());
				}
			}
		}
	}
}
