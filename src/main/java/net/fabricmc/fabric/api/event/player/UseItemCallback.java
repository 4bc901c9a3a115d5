/*
 * Declares the use-item listener and its shared Event; unlike the block and entity callbacks, it
 * carries no hit result, only player, level and hand.
 */
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

@FunctionalInterface
public interface UseItemCallback {
    Event<UseItemCallback> EVENT = new Event<>();

    InteractionResult interact(Player player, Level world, InteractionHand hand);
}
