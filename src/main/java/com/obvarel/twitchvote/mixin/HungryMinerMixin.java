/*
 * Scales every food exhaustion a player takes by the hungry-miner effect's multiplier, rewriting
 * the argument at the start of causeFoodExhaustion before the vanilla code reads it.
 */
package com.obvarel.twitchvote.mixin;

import com.obvarel.twitchvote.effect.HungryMinerEffect;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(Player.class)
public final class HungryMinerMixin {
	@ModifyVariable(
		method = "causeFoodExhaustion",
		at = @At("HEAD"),
		argsOnly = true
	)
	private float twitchvote$tripleExhaustion(float exhaustion) {
		return exhaustion * HungryMinerEffect.INSTANCE.exhaustionMultiplier();
	}
}
