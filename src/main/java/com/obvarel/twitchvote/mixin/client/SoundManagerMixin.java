/*
 * Filters hostile and neutral sounds on the client according to the active modifier ids.
 * silence_curse suppresses them and takes priority, while meow_mode plays a cat sound at the same
 * position instead. Suppressing a sound means cancelling play with a NOT_STARTED result.
 */
package com.obvarel.twitchvote.mixin.client;

import com.obvarel.twitchvote.TwitchVoteMod;
import com.obvarel.twitchvote.client.ActiveModifiersState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SoundManager.class)
public final class SoundManagerMixin {
	private static final ThreadLocal<Boolean> PLAYING_REPLACEMENT = ThreadLocal.withInitial(() -> false);

	@Inject(method = "play", at = @At("HEAD"), cancellable = true)
	private void twitchvote$replaceMobSound(
		SoundInstance sound,
		CallbackInfoReturnable<SoundEngine.PlayResult> callbackInfo
	) {
		// The flag is set while the cat sound plays. That sound is NEUTRAL, so if it re-enters
		// play this guard stops it from being replaced again without end.
		if (PLAYING_REPLACEMENT.get()) {
			return;
		}

		SoundSource source = sound.getSource();
		if (source != SoundSource.HOSTILE && source != SoundSource.NEUTRAL) {
			return;
		}

		if (ActiveModifiersState.hasModifierId("silence_curse")) {
			callbackInfo.setReturnValue(SoundEngine.PlayResult.NOT_STARTED);
			return;
		}

		if (!ActiveModifiersState.hasModifierId("meow_mode")) {
			return;
		}

		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null) {
			return;
		}

		boolean replaced = false;
		PLAYING_REPLACEMENT.set(true);
		try {
			minecraft.level.playLocalSound(
				sound.getX(),
				sound.getY(),
				sound.getZ(),
				SoundEvents.CAT_AMBIENT,
				SoundSource.NEUTRAL,
				1.0F,
				1.0F,
				false
			);
			replaced = true;
		} catch (RuntimeException exception) {
			TwitchVoteMod.LOGGER.warn("Не удалось безопасно заменить звук моба на мяу", exception);
		} finally {
			// remove() clears the flag even when playback throws, so later sounds on this thread
			// are filtered again.
			PLAYING_REPLACEMENT.remove();
		}

		// The original sound is cancelled only if the replacement played without error. On failure
		// the vanilla sound still plays.
		if (replaced) {
			callbackInfo.setReturnValue(SoundEngine.PlayResult.NOT_STARTED);
		}
	}
}
