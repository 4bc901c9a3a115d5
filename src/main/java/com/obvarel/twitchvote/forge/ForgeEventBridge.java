package com.obvarel.twitchvote.forge;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

/**
 * Replays Fabric API's server-side event registries ({@link ServerPlayerEvents},
 * {@link ServerEntityEvents}, etc.) from their Forge equivalents, so the mod's
 * Fabric hook registrations fire under Forge too.
 *
 * Fabric listeners signal cancellation by returning false or a non-PASS
 * result; Forge cancellable listeners signal it by returning true. Each
 * bridge below translates between the two.
 */
public final class ForgeEventBridge {

    /**
     * Set once under the class lock. After the first call, install() returns without adding
     * anything.
     */
    private static boolean installed;

    private ForgeEventBridge() {}

    public static synchronized void install() {
        // Each addListener below appends a new listener, so a repeated install would fire every
        // Fabric callback twice.
        if (installed) {
            return;
        }
        installed = true;

        // --- ServerLivingEntityEvents.ALLOW_DAMAGE -> LivingAttackEvent ---
        LivingAttackEvent.BUS.addListener(event -> {
            // The first listener that returns false cancels the attack, and the listeners after it
            // are not asked.
            for (var listener : ServerLivingEntityEvents.ALLOW_DAMAGE.listeners()) {
                if (!listener.allowDamage(event.getEntity(), event.getSource(), event.getAmount())) {
                    return true; // cancelled
                }
            }
            return false;
        });

        // --- ServerLivingEntityEvents.AFTER_DAMAGE -> LivingDamageEvent ---
        // The event's amount is passed as both the base and the taken damage.
        LivingDamageEvent.BUS.addListener(event -> {
            // Every AFTER_DAMAGE listener runs, and none can cancel. The last argument is always
            // false.
            for (var listener : ServerLivingEntityEvents.AFTER_DAMAGE.listeners()) {
                listener.afterDamage(event.getEntity(), event.getSource(), event.getAmount(),
                        event.getAmount(), false);
            }
        });

        // --- ServerLivingEntityEvents.ALLOW_DEATH -> LivingDeathEvent ---
        LivingDeathEvent.BUS.addListener(event -> {
            // The first listener that refuses the death cancels it, and the rest are skipped.
            for (var listener : ServerLivingEntityEvents.ALLOW_DEATH.listeners()) {
                // LivingDeathEvent carries no damage amount, so 0 is passed.
                if (!listener.allowDeath(event.getEntity(), event.getSource(), 0.0F)) {
                    return true;
                }
            }
            return false;
        });

        // --- ServerLivingEntityEvents.AFTER_DEATH -> LivingDropsEvent ---
        // Fabric fires it once the death loot is in the level, so the drops are added here first.
        LivingDropsEvent.BUS.addListener(event -> {
            // The drops are spawned here and the list is cleared, so Forge spawns none itself and
            // each item enters the level only once.
            event.getDrops().forEach(event.getEntity().level()::addFreshEntity);
            event.getDrops().clear();
            for (var listener : ServerLivingEntityEvents.AFTER_DEATH.listeners()) {
                listener.afterDeath(event.getEntity(), event.getSource());
            }
        });

        // --- PlayerBlockBreakEvents.BEFORE / AFTER -> BlockEvent.BreakEvent ---
        // AFTER is queued on the server's task queue (execute would run it at once
        // on the server thread) so it runs once the break has gone through; a BEFORE
        // cancellation returns before queuing it, and a block still in place (a later
        // listener cancelled the break) skips it.
        BlockEvent.BreakEvent.BUS.addListener(event -> {
            // Without a Level there is nothing to pass to the Fabric listeners, so the break goes
            // ahead unforwarded.
            if (!(event.getLevel() instanceof Level level)) {
                return false;
            }
            // Captured before the break, while the block entity still exists. AFTER listeners
            // later receive this same instance.
            BlockEntity blockEntity = level.getBlockEntity(event.getPos());
            for (var listener : PlayerBlockBreakEvents.BEFORE.listeners()) {
                if (!listener.beforeBlockBreak(level, event.getPlayer(), event.getPos(),
                        event.getState(), blockEntity)) {
                    return true; // cancelled
                }
            }
            // On client-side levels, or when there is no server, BEFORE still runs but AFTER never
            // does.
            if (!level.isClientSide() && level.getServer() != null) {
                MinecraftServer server = level.getServer();
                server.schedule(new TickTask(server.getTickCount(), () -> {
                    if (level.getBlockState(event.getPos()) == event.getState()) {
                        return;
                    }
                    for (var listener : PlayerBlockBreakEvents.AFTER.listeners()) {
                        listener.afterBlockBreak(level, event.getPlayer(), event.getPos(),
                                event.getState(), blockEntity);
                    }
                }));
            }
            return false;
        });

        // --- UseBlockCallback -> PlayerInteractEvent.RightClickBlock ---
        // A non-PASS result from a Fabric listener becomes Forge's cancellation result.
        PlayerInteractEvent.RightClickBlock.BUS.addListener(event -> {
            for (var listener : UseBlockCallback.EVENT.listeners()) {
                var result = listener.interact(event.getEntity(), event.getLevel(),
                        event.getHand(), event.getHitVec());
                // The first non-PASS result wins and later listeners are skipped.
                if (result != InteractionResult.PASS) {
                    event.setCancellationResult(result);
                    return true;
                }
            }
            return false;
        });

        // --- UseItemCallback -> PlayerInteractEvent.RightClickItem ---
        PlayerInteractEvent.RightClickItem.BUS.addListener(event -> {
            // Same rule as for block use: the first non-PASS result is reported to Forge and
            // cancels the use.
            for (var listener : UseItemCallback.EVENT.listeners()) {
                var result = listener.interact(event.getEntity(), event.getLevel(), event.getHand());
                if (result != InteractionResult.PASS) {
                    event.setCancellationResult(result);
                    return true;
                }
            }
            return false;
        });

        // --- AttackEntityCallback -> AttackEntityEvent ---
        AttackEntityEvent.BUS.addListener(event -> {
            for (var listener : AttackEntityCallback.EVENT.listeners()) {
                // Forge gives no hit vector, so a hit result on the target itself is built.
                var result = listener.interact(event.getEntity(), event.getEntity().level(),
                        InteractionHand.MAIN_HAND, event.getTarget(), new EntityHitResult(event.getTarget()));
                // Any non-PASS result cancels the attack. Unlike the use callbacks, no
                // cancellation result is set. The hand passed is always MAIN_HAND.
                if (result != InteractionResult.PASS) {
                    return true;
                }
            }
            return false;
        });

        // --- ServerEntityEvents.ENTITY_LOAD -> EntityJoinLevelEvent ---
        EntityJoinLevelEvent.BUS.addListener(event -> {
            // Joins into client levels are ignored, so ENTITY_LOAD only sees server levels.
            if (event.getLevel() instanceof ServerLevel serverLevel) {
                for (var listener : ServerEntityEvents.ENTITY_LOAD.listeners()) {
                    listener.onLoad(event.getEntity(), serverLevel);
                }
            }
        });

        // --- ServerPlayerEvents.AFTER_RESPAWN -> PlayerEvent.Clone ---
        // Fabric's "alive" flag is the inverse of Forge's isWasDeath().
        PlayerEvent.Clone.BUS.addListener(event -> {
            // A clone is forwarded only when both the old and the new player are ServerPlayer
            // instances.
            if (event.getOriginal() instanceof ServerPlayer original
                    && event.getEntity() instanceof ServerPlayer newPlayer) {
                for (var listener : ServerPlayerEvents.AFTER_RESPAWN.listeners()) {
                    listener.afterRespawn(original, newPlayer, !event.isWasDeath());
                }
            }
        });

        // --- ServerPlayConnectionEvents.JOIN -> PlayerEvent.PlayerLoggedInEvent ---
        // Built from the player's own connection and server, with an empty packet sender.
        PlayerEvent.PlayerLoggedInEvent.BUS.addListener(event -> {
            // Logins of players that are not ServerPlayer instances are not forwarded to JOIN.
            if (!(event.getEntity() instanceof ServerPlayer player)) {
                return;
            }
            for (var listener : ServerPlayConnectionEvents.JOIN.listeners()) {
                listener.onPlayReady(player.connection,
                        new ServerPlayConnectionEvents.PacketSender() {},
                        player.level().getServer());
            }
        });

        // --- ServerLifecycleEvents ---
        ServerStartingEvent.BUS.addListener(event -> {
            MinecraftServer server = event.getServer();
            for (var listener : ServerLifecycleEvents.SERVER_STARTING.listeners()) {
                listener.onServerStarting(server);
            }
        });
        ServerStartedEvent.BUS.addListener(event -> {
            MinecraftServer server = event.getServer();
            for (var listener : ServerLifecycleEvents.SERVER_STARTED.listeners()) {
                listener.onServerStarted(server);
            }
        });
        ServerStoppingEvent.BUS.addListener(event -> {
            MinecraftServer server = event.getServer();
            for (var listener : ServerLifecycleEvents.SERVER_STOPPING.listeners()) {
                listener.onServerStopping(server);
            }
        });

        // --- ServerTickEvents.END_SERVER_TICK -> TickEvent.ServerTickEvent.Post ---
        TickEvent.ServerTickEvent.Post.BUS.addListener(event -> {
            MinecraftServer server = event.server();
            for (var listener : ServerTickEvents.END_SERVER_TICK.listeners()) {
                listener.onEndTick(server);
            }
        });

        // --- CommandRegistrationCallback -> RegisterCommandsEvent ---
        RegisterCommandsEvent.BUS.addListener(event -> {
            for (var listener : CommandRegistrationCallback.EVENT.listeners()) {
                listener.register(event.getDispatcher(), event.getBuildContext(), event.getCommandSelection());
            }
        });

        // --- ServerMessageEvents.CHAT_MESSAGE -> ServerChatEvent ---
        // The raw text is wrapped in an unsigned message; no message type is passed.
        ServerChatEvent.BUS.addListener(event -> {
            ServerPlayer player = event.getPlayer();
            for (var listener : ServerMessageEvents.CHAT_MESSAGE.listeners()) {
                listener.onChatMessage(PlayerChatMessage.unsigned(player.getUUID(), event.getRawText()), player, null);
            }
        });

        // --- FabricDefaultAttributeRegistry -> EntityAttributeCreationEvent ---
        EntityAttributeCreationEvent.BUS.addListener(event ->
                FabricDefaultAttributeRegistry.values().forEach(event::put));

        // --- ItemGroupEvents per-tab MODIFY_ENTRIES -> BuildCreativeModeTabContentsEvent ---
        // Looked up on every fire, for the tab being built.
        BuildCreativeModeTabContentsEvent.BUS.addListener(event -> {
            ResourceKey<CreativeModeTab> tabKey = event.getTabKey();
            Event<ItemGroupEvents.ModifyEntries> perTab = ItemGroupEvents.events().get(tabKey);
            // Tabs with no per-tab event registered return null and are left unchanged.
            if (perTab != null) {
                for (var listener : perTab.listeners()) {
                    listener.modifyEntries(event);
                }
            }
        });
    }
}
