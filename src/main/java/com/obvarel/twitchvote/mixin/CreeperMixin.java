/*
 * Replaces a creeper's explosion with a shower of apples while the apple_creeper effect is active.
 * On the server it cancels the explosion and spawns apples with a random outward and upward
 * velocity, some of them golden. It then shows particles, plays a burp sound and removes the
 * creeper.
 */
package com.obvarel.twitchvote.mixin;

import com.obvarel.twitchvote.effect.EffectRegistry;
import com.obvarel.twitchvote.effect.StackingRules;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Creeper.class)
public abstract class CreeperMixin {
	@Inject(method = "explodeCreeper", at = @At("HEAD"), cancellable = true)
	private void twitchvote$replaceExplosionWithApples(CallbackInfo callbackInfo) {
		if (!EffectRegistry.isActive("apple_creeper")) {
			return;
		}

		Creeper creeper = (Creeper) (Object) this;
		if (!(creeper.level() instanceof ServerLevel level)) {
			return;
		}

		// The explosion is cancelled only once a server level is confirmed. Anywhere else the
		// original method runs unchanged.
		callbackInfo.cancel();

		int stacks = Math.max(1, EffectRegistry.getStacks("apple_creeper"));
		// The base count is 4 to 8, plus 4 for a charged creeper, and is then multiplied by the
		// stack count. For example, a roll of 2 on a charged creeper with 3 stacks gives (4+2+4)*3
		// = 30 apples.
		int base = 4 + level.random.nextInt(5) + (creeper.isPowered() ? 4 : 0);
		int appleCount = base * stacks;

		for (int i = 0; i < appleCount; i++) {
			// Each apple rolls on its own for gold, using the stack count and a 0.10 base chance.
			ItemStack apple = new ItemStack(StackingRules.roll(level.random, stacks, 0.10D) ? Items.GOLDEN_APPLE : Items.APPLE);

			ItemEntity itemEntity = new ItemEntity(
				level,
				creeper.getX(),
				creeper.getY() + 0.5D,
				creeper.getZ(),
				apple
			);
			itemEntity.setDeltaMovement(
				(level.random.nextDouble() - 0.5D) * 0.55D,
				0.25D + (level.random.nextDouble() * 0.35D),
				(level.random.nextDouble() - 0.5D) * 0.55D
			);
			level.addFreshEntity(itemEntity);
		}

		level.sendParticles(
			ParticleTypes.HAPPY_VILLAGER,
			creeper.getX(),
			creeper.getY() + 1.0D,
			creeper.getZ(),
			35,
			1.1D,
			0.8D,
			1.1D,
			0.08D
		);
		level.playSound(null, creeper.blockPosition(), SoundEvents.PLAYER_BURP, SoundSource.HOSTILE, 1.5F, 0.75F);
		creeper.discard();
	}
}
