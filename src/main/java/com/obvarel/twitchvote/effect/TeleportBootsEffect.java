/*
 * Teleports players who jump while wearing the marked diamond boots that `apply()` hands out. On
 * each tick, `tick()` compares every player's ground state with the previous tick's value stored
 * in `grounded` to find the tick they leave the ground. It then picks a point 5 to 10 blocks ahead
 * along the horizontal look direction, and moves the player there when `findSafe` finds room
 * nearby.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

public final class TeleportBootsEffect implements WorldEffect {
	public static final TeleportBootsEffect INSTANCE = new TeleportBootsEffect();
	private static final String NAME = "Сапоги телепорта";
	/**
	 * The last seen `onGround` value per player UUID, used to detect the first airborne tick.
	 */
	private final Map<UUID, Boolean> grounded = new HashMap<>();

	private TeleportBootsEffect() {
	}

	@Override
	public String getId() {
		return "teleport_boots";
	}

	@Override
	public String getDisplayName() {
		return "Сапоги телепорта";
	}

	@Override
	public String getDescription() {
		return "Каждый прыжок безопасно телепортирует игрока на 5–10 блоков вперёд";
	}

	@Override
	public void apply(ServerPlayer player) {
		ItemStack boots = new ItemStack(Items.DIAMOND_BOOTS);
		boots.set(DataComponents.CUSTOM_NAME, Component.literal(NAME));
		SpecialModifierItems.mark(boots);
		SpecialModifierItems.giveOrDrop(player, boots);
	}

	public void tick(MinecraftServer server) {
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			boolean nowGrounded = player.onGround();
			// A player seen for the first time defaults to the current state, so no jump is
			// detected on that tick.
			boolean wasGrounded = grounded.getOrDefault(player.getUUID(), nowGrounded);
			grounded.put(player.getUUID(), nowGrounded);
			ItemStack boots = player.getItemBySlot(EquipmentSlot.FEET);
			boolean wearing = EffectRegistry.isActive(getId())
					&& boots.is(Items.DIAMOND_BOOTS)
					&& SpecialModifierItems.isMarked(boots);
			// A jump needs a grounded-to-airborne change while rising faster than 0.10 blocks per
			// tick, so walking off a ledge does not count.
			if (!wearing || !wasGrounded || nowGrounded || player.getDeltaMovement().y <= 0.10) {
				continue;
			}
			// `nextInt(6)` yields 0 to 5, giving a distance of 5 to 10 blocks.
			double distance = 5 + player.level().random.nextInt(6);
			Vec3 look = player.getLookAngle();
			double length = Math.sqrt(look.x * look.x + look.z * look.z);
			// Looking almost straight up or down leaves no horizontal direction, so the jump is
			// skipped.
			if (length < 0.01) {
				continue;
			}
			// The look vector is normalized to its horizontal part, e.g. x=0.5 looking along +x
			// with distance 7 gives targetX=7.
			int targetX = (int) Math.floor(player.getX() + look.x / length * distance);
			int targetZ = (int) Math.floor(player.getZ() + look.z / length * distance);
			// When no spot qualifies, the jump proceeds normally without a teleport.
			BlockPos safe = findSafe(player, targetX, player.blockPosition().getY(), targetZ);
			if (safe != null) {
				player.teleportTo(player.level(), safe.getX() + 0.5, safe.getY(), safe.getZ() + 0.5,
						Set.of(), player.getYRot(), player.getXRot(), true);
			}
		}
	}

	// Searches from four blocks above down to four below for two air blocks over a solid one
	private static BlockPos findSafe(ServerPlayer player, int x, int y, int z) {
		// Scans from the highest offset down, so the highest fitting spot of the nine wins; the
		// returned position is the feet block.
		for (int offset = 4; offset >= -4; offset--) {
			BlockPos feet = new BlockPos(x, y + offset, z);
			if (player.level().getBlockState(feet).isAir()
					&& player.level().getBlockState(feet.above()).isAir()
					&& player.level().getBlockState(feet.below()).blocksMotion()) {
				return feet;
			}
		}
		return null;
	}

	@Override
	public void clear(MinecraftServer server) {
		// Only forgets ground states; boots already handed out stay with the players.
		grounded.clear();
	}
}
