/*
 * Gives read and write access to a furnace's private cookingTimer and read access to
 * cookingTotalTime, so other code can push a furnace's smelting progress forward.
 */
package com.obvarel.twitchvote.mixin;

import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractFurnaceBlockEntity.class)
public interface AbstractFurnaceAccessor {
	@Accessor("cookingTimer")
	int twitchvote$getCookingTimer();

	@Accessor("cookingTimer")
	void twitchvote$setCookingTimer(int cookingTimer);

	@Accessor("cookingTotalTime")
	int twitchvote$getCookingTotalTime();
}
