/*
 * Lets the reverse-healing effect substitute the potion item when a splash or lingering potion
 * hits. It replaces the first ItemStack argument of onHitAsPotion (ordinal 0) before the hit logic
 * reads it.
 */
package com.obvarel.twitchvote.mixin;

import com.obvarel.twitchvote.effect.ReverseHealingEffect;

import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownLingeringPotion;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin({ThrownSplashPotion.class, ThrownLingeringPotion.class})
public final class ThrownPotionMixin {
	@ModifyVariable(
		method = "onHitAsPotion",
		at = @At("HEAD"),
		argsOnly = true,
		ordinal = 0
	)
	private ItemStack twitchvote$swapHealingAndDamage(ItemStack potion) {
		return ReverseHealingEffect.INSTANCE.swapThrownPotion(potion);
	}
}
