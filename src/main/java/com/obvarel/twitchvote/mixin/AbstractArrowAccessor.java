/*
 * Exposes an arrow's private baseDamage field to other code through a Mixin-generated getter,
 * reached by casting an AbstractArrow to this interface.
 */
package com.obvarel.twitchvote.mixin;

import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractArrow.class)
public interface AbstractArrowAccessor {
	@Accessor("baseDamage")
	double twitchvote$getBaseDamage();
}
