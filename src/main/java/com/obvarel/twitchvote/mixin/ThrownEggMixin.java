/*
 * Mixes into the thrown-egg projectile so that, at the start of every onHit call, the egg and what
 * it hit go to ChickenArtilleryEffect's shared instance before the game's own hit handling runs.
 */
package com.obvarel.twitchvote.mixin;

import com.obvarel.twitchvote.effect.ChickenArtilleryEffect;

import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEgg;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ThrownEgg.class)
public abstract class ThrownEggMixin {
	@Inject(method = "onHit", at = @At("HEAD"))
	private void twitchvote$chickenArtillery(HitResult hit, CallbackInfo callbackInfo) {
		ChickenArtilleryEffect.INSTANCE.onEggHit((ThrownEgg) (Object) this, hit);
	}
}
