/*
 * Wraps the end of item use on living entities. At the start it lets the reverse-healing effect
 * swap a server player's drinkable potion and stores a snapshot of the item in use. At the end it
 * passes that snapshot to the alchemical-metabolism effect for server players. The head and tail
 * injections share the stored stack on each entity.
 */
package com.obvarel.twitchvote.mixin;

import com.obvarel.twitchvote.effect.AlchemicalMetabolismEffect;
import com.obvarel.twitchvote.effect.ReverseHealingEffect;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class FoodConsumptionMixin {
	@Unique
	private ItemStack twitchvote$consumedFood = ItemStack.EMPTY;

	@Inject(method = "completeUsingItem", at = @At("HEAD"))
	private void twitchvote$captureFood(CallbackInfo callbackInfo) {
		LivingEntity entity = (LivingEntity) (Object) this;
		if (entity instanceof ServerPlayer) {
			ReverseHealingEffect.INSTANCE.swapDrinkablePotionAtCompletion(entity.getUseItem());
		}

		// A copy is kept because finishing item use can shrink or replace the original stack
		// before the tail injection runs.
		this.twitchvote$consumedFood = entity.getUseItem().copy();
	}

	@Inject(method = "completeUsingItem", at = @At("TAIL"))
	private void twitchvote$applyMetabolism(CallbackInfo callbackInfo) {
		LivingEntity entity = (LivingEntity) (Object) this;
		if (entity instanceof ServerPlayer player) {
			AlchemicalMetabolismEffect.INSTANCE.onFoodConsumed(player, this.twitchvote$consumedFood);
		}

		// The snapshot is reset so a stale item is not reported by a later completion.
		this.twitchvote$consumedFood = ItemStack.EMPTY;
	}
}
