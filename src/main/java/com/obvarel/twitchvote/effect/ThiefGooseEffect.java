/*
 * Spawns an enlarged, named chicken near the player who applied the effect. The chicken steals one
 * item from that player's main hand, then runs away until the player catches it. `apply()` links
 * each goose to its owner through an entity tag holding the owner's UUID, which `owner()` parses
 * back. On even overworld ticks, `tick()` moves every tagged goose toward its owner while it holds
 * nothing, or away from them while it holds loot, and `stolenAt` records the tick of each theft.
 * `clear()` returns any loot and removes every goose.
 */
package com.obvarel.twitchvote.effect;

import com.obvarel.twitchvote.config.ModConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public final class ThiefGooseEffect implements WorldEffect {
	public static final ThiefGooseEffect INSTANCE = new ThiefGooseEffect();
	/**
	 * Followed by the owner's UUID string, so the goose-to-owner link lives in the entity's own
	 * tags.
	 */
	private static final String OWNER_PREFIX = "twitchvote_goose_owner:";
	/**
	 * Maps a goose UUID to the game tick it stole its item; this value is the start of the catch
	 * grace period.
	 */
	private final Map<UUID, Long> stolenAt = new HashMap<>();
	/**
	 * Only gates `tick()`; it counts `apply()` calls, including calls where no goose was spawned.
	 */
	private int layers;

	private ThiefGooseEffect() {
	}

	@Override
	public String getId() {
		return "thief_goose";
	}

	@Override
	public String getDisplayName() {
		return "Гусь-воришка";
	}

	@Override
	public String getDescription() {
		return "Появляется гусь, крадёт предмет из руки и убегает; поймайте его, чтобы вернуть добычу";
	}

	@Override
	public void apply(ServerPlayer player) {
		layers++;
		ServerLevel level = player.level();
		Chicken goose = EntityType.CHICKEN.create(level, EntitySpawnReason.EVENT);
		if (goose == null) {
			return;
		}
		// Searches within 7 blocks; the fallback is 2 blocks diagonally at the same height, and
		// that spot is not checked.
		BlockPos safe = EffectSpawnUtil.findSafeNear(level, player.blockPosition(), 7);
		if (safe == null) {
			safe = player.blockPosition().offset(2, 0, 2);
		}
		goose.setPos(safe.getX() + 0.5, safe.getY(), safe.getZ() + 0.5);
		goose.setCustomName(Component.literal(ModConfig.isEnglish()
				? "Thief Goose"
				: "Гусь-воришка").withStyle(ChatFormatting.GOLD));
		goose.setCustomNameVisible(true);
		AttributeInstance scale = goose.getAttribute(Attributes.SCALE);
		if (scale != null) {
			scale.setBaseValue(1.35);
		}
		// The owner tag is added before spawning; the effect tag that `tick()` looks for is added
		// after `addFreshEntity`.
		goose.addTag(OWNER_PREFIX + player.getUUID());
		level.addFreshEntity(goose);
		EffectRegistry.tagEntity(goose, getId());
	}

	public void tick(MinecraftServer server) {
		// Runs only on even overworld ticks, which halves how often paths are updated.
		if (layers <= 0 || server.overworld().getGameTime() % 2L != 0L) {
			return;
		}
		for (ServerLevel level : server.getAllLevels()) {
			List<Entity> entities = new ArrayList<>();
			level.getAllEntities().forEach(entities::add);
			for (Entity entity : entities) {
				if (!(entity instanceof Chicken goose) || !goose.getTags().contains("twitchvote_modifier:" + getId())) {
					continue;
				}
				ServerPlayer owner = owner(server, goose);
				// A goose waits when its owner is offline or in another dimension.
				if (owner == null || owner.level() != level) {
					continue;
				}
				ItemStack stolen = goose.getItemBySlot(EquipmentSlot.MAINHAND);
				if (stolen.isEmpty()) {
					goose.getNavigation().moveTo(owner, 1.35);
					if (goose.distanceToSqr(owner) <= 2.6 && !owner.getMainHandItem().isEmpty()) {
						// `split(1)` removes one item from the held stack, e.g. 64 torches leave
						// 63 in hand and 1 with the goose.
						ItemStack taken = owner.getMainHandItem().split(1);
						goose.setItemSlot(EquipmentSlot.MAINHAND, taken);
						// A drop chance of 1.0 makes a killed goose always drop the loot.
						goose.setDropChance(EquipmentSlot.MAINHAND, 1.0F);
						stolenAt.put(goose.getUUID(), level.getGameTime());
						owner.sendSystemMessage(Component.literal(ModConfig.isEnglish()
								? "The thief goose stole " + taken.getHoverName().getString() + "!"
								: "Гусь-воришка украл " + taken.getHoverName().getString() + "!")
								.withStyle(ChatFormatting.RED));
					}
					continue;
				}
				// Flee from the owner while carrying the loot
				long age = level.getGameTime() - stolenAt.getOrDefault(goose.getUUID(), level.getGameTime());
				double dx = goose.getX() - owner.getX();
				double dz = goose.getZ() - owner.getZ();
				double length = Math.max(0.01, Math.sqrt(dx * dx + dz * dz));
				// Paths to a point 10 blocks further along the owner-to-goose line, e.g. a goose 3
				// blocks east of its owner heads 10 blocks further east.
				goose.getNavigation().moveTo(goose.getX() + dx / length * 10.0, goose.getY(),
						goose.getZ() + dz / length * 10.0, 1.65);
				// Catching requires 20 ticks since the theft and a squared distance of 1.45, about
				// 1.2 blocks.
				if (age >= 20L && goose.distanceToSqr(owner) <= 1.45) {
					// The hand is emptied before `discard()` so the loot is only given back once,
					// through `giveOrDrop`.
					goose.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
					SpecialModifierItems.giveOrDrop(owner, stolen.copy());
					owner.sendSystemMessage(Component.literal(ModConfig.isEnglish()
							? "Goose caught! The stolen item was returned."
							: "Гусь пойман! Украденный предмет возвращён.").withStyle(ChatFormatting.GREEN));
					stolenAt.remove(goose.getUUID());
					goose.discard();
				}
			}
		}
	}

	@Override
	public void clear(MinecraftServer server) {
		for (ServerLevel level : server.getAllLevels()) {
			List<Entity> entities = new ArrayList<>();
			level.getAllEntities().forEach(entities::add);
			for (Entity entity : entities) {
				if (entity instanceof Chicken goose && goose.getTags().contains("twitchvote_modifier:" + getId())) {
					ServerPlayer owner = owner(server, goose);
					ItemStack stolen = goose.getItemBySlot(EquipmentSlot.MAINHAND);
					// Loot goes to an online owner; otherwise it is dropped at the goose's
					// position.
					if (!stolen.isEmpty()) {
						goose.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
						if (owner != null) {
							SpecialModifierItems.giveOrDrop(owner, stolen.copy());
						} else {
							level.addFreshEntity(new ItemEntity(level,
									goose.getX(), goose.getY(), goose.getZ(), stolen.copy()));
						}
					}
					goose.discard();
				}
			}
		}
		stolenAt.clear();
	}

	/**
	 * The first owner tag decides the owner; a malformed UUID yields null, and so does an owner
	 * who is not online if `getPlayer` finds no one.
	 */
	private static ServerPlayer owner(MinecraftServer server, Chicken goose) {
		for (String tag : goose.getTags()) {
			if (!tag.startsWith(OWNER_PREFIX)) {
				continue;
			}
			try {
				return server.getPlayerList().getPlayer(UUID.fromString(tag.substring(OWNER_PREFIX.length())));
			} catch (IllegalArgumentException ignored) {
				return null;
			}
		}
		return null;
	}
}
