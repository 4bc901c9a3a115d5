/*
 * Speeds up furnaces while the world-overheat effect is active. It runs at the start of every
 * furnace server tick and jumps the cooking timer to one below the total cook time, leaving the
 * tick's own progress step to finish the current item.
 */
package com.obvarel.twitchvote.mixin;

import com.obvarel.twitchvote.effect.WorldOverheatEffect;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractFurnaceBlockEntity.class)
public abstract class AbstractFurnaceMixin {
	@Inject(method = "serverTick", at = @At("HEAD"))
	private static void twitchvote$finishCooking(
		ServerLevel level,
		BlockPos pos,
		BlockState state,
		AbstractFurnaceBlockEntity furnace,
		CallbackInfo ci
	) {
		if (!WorldOverheatEffect.INSTANCE.isActive()) {
			return;
		}

		AbstractFurnaceAccessor accessor = (AbstractFurnaceAccessor) furnace;
		int totalTime = accessor.twitchvote$getCookingTotalTime();
		// Only a furnace that is already cooking (timer above zero) and has a known total is
		// changed, so idle furnaces are never started. For example, a total of 200 with a timer of
		// 5 becomes 199.
		if (totalTime > 0 && accessor.twitchvote$getCookingTimer() > 0) {
			accessor.twitchvote$setCookingTimer(totalTime - 1);
		}
	}
}
