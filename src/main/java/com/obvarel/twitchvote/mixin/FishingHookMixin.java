/*
 * Hands successful fishing catches to the lucky-fishing effect by running after the hook's
 * retrieve method returns and checking its result.
 */
package com.obvarel.twitchvote.mixin;

import com.obvarel.twitchvote.effect.LuckyFishingEffect;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FishingHook.class)
public abstract class FishingHookMixin {
	@Inject(method = "retrieve", at = @At("RETURN"))
	private void twitchvote$replaceSuccessfulCatch(
		ItemStack stack,
		CallbackInfoReturnable<Integer> callbackInfo
	) {
		FishingHook hook = (FishingHook) (Object) this;
		// Only a return value of exactly 1 is passed on, and only when the effect is active and
		// the hook's owner is a server-side player. Otherwise the vanilla outcome stands.
		if (callbackInfo.getReturnValueI() != 1
			|| !LuckyFishingEffect.INSTANCE.isActive()
			|| !(hook.getPlayerOwner() instanceof ServerPlayer player)) {
			return;
		}

		LuckyFishingEffect.INSTANCE.handleSuccessfulCatch(hook, player);
	}
}
