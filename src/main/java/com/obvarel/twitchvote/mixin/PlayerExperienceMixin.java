/*
 * Multiplies the experience points given to a player by the fast-evolution multiplier, rewriting
 * the amount argument on entry.
 */
package com.obvarel.twitchvote.mixin;

import com.obvarel.twitchvote.effect.FastEvolutionEffect;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(Player.class)
public final class PlayerExperienceMixin {
	@ModifyVariable(
		method = "giveExperiencePoints",
		at = @At("HEAD"),
		argsOnly = true
	)
	private int twitchvote$tripleExperience(int amount) {
		// Zero and negative amounts pass through unchanged, so removing experience is not
		// amplified.
		return amount > 0 ? amount * FastEvolutionEffect.INSTANCE.experienceMultiplier() : amount;
	}
}
