/*
 * Connects the server side of the voting mod to its clients through custom payloads.
 * registerPayloads runs first: it registers the server-to-client and client-to-server payload
 * types and installs receivers that apply settings changes, clear modifiers, run Twitch
 * authorization and reset stream stats, and each receiver answers the sender with a result
 * payload. The other static methods are called by server code to open a screen for one player or
 * to push a payload (vote HUD, next-vote timer, inverted controls, active modifiers, applied
 * modifier) to every player online at that moment. Nothing is stored here; values are read from
 * ModConfig, TwitchConfig, EffectRegistry, StreamStats and the vote manager at send time.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;
import com.obvarel.twitchvote.config.ModConfig;
import com.obvarel.twitchvote.config.TwitchConfig;
import com.obvarel.twitchvote.effect.EffectRegistry;
import com.obvarel.twitchvote.stats.StreamStats;
import com.obvarel.twitchvote.twitch.TwitchOAuthService;
import com.obvarel.twitchvote.vote.VoteSession;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class VoteNetworking {
    private VoteNetworking() {
    }

    /**
     * Call this once during initialisation, before any send below. All payload types are
     * registered before the receivers that reference them. Each receiver except the Twitch auth
     * start hands its work to context.server().execute, so config, effect and player state change
     * inside a server task.
     */
    public static void registerPayloads() {
        PayloadTypeRegistry.playS2C().register(VoteHudPayload.TYPE, VoteHudPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(VoteSettingsOpenPayload.TYPE, VoteSettingsOpenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ControlInvertPayload.TYPE, ControlInvertPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ActiveModifiersPayload.TYPE, ActiveModifiersPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ActiveModifiersOpenPayload.TYPE, ActiveModifiersOpenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ModifierAppliedPayload.TYPE, ModifierAppliedPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(VoteSettingsResultPayload.TYPE, VoteSettingsResultPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ModifierSettingsOpenPayload.TYPE, ModifierSettingsOpenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ModifierSettingsResultPayload.TYPE, ModifierSettingsResultPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ModifierBookOpenPayload.TYPE, ModifierBookOpenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(NextVoteTimerPayload.TYPE, NextVoteTimerPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TwitchAuthOpenPayload.TYPE, TwitchAuthOpenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TwitchAuthStatusPayload.TYPE, TwitchAuthStatusPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(StreamStatsOpenPayload.TYPE, StreamStatsOpenPayload.CODEC);

        // Each of these seven client-to-server types gets a receiver further down.
        PayloadTypeRegistry.playC2S().register(ClearModifiersPayload.TYPE, ClearModifiersPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(VoteSettingsUpdatePayload.TYPE, VoteSettingsUpdatePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ModifierSettingsRequestPayload.TYPE, ModifierSettingsRequestPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ModifierSettingsUpdatePayload.TYPE, ModifierSettingsUpdatePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(TwitchAuthStartPayload.TYPE, TwitchAuthStartPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(TwitchAuthDisconnectPayload.TYPE, TwitchAuthDisconnectPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(StreamStatsResetPayload.TYPE, StreamStatsResetPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(VoteSettingsUpdatePayload.TYPE, (payload, context) ->
                context.server().execute(() -> {
                    // setVoteSettings returns whether the values were accepted. Only on true is
                    // the auto-vote timer rescheduled and the chat connection restarted,
                    // disconnecting before connecting so a changed channel is used at once. On
                    // false only the failure result is sent back.
                    if (ModConfig.setVoteSettings(payload.durationSeconds(), payload.intervalSeconds(), payload.hudScalePercent(), payload.twitchChannel(), payload.compactHud(), payload.language())) {
                        TwitchVoteMod.getVoteManager().rescheduleAutoVote();
                        TwitchVoteMod.getVoteManager().disconnectTwitch();
                        TwitchVoteMod.getVoteManager().connectTwitch();
                        // isEnglish is read after the update, so a player who has just switched
                        // language gets this confirmation in the new language.
                        context.player().sendSystemMessage(Component.literal(ModConfig.isEnglish()
                                ? "§aSettings saved. Twitch channel: §e" + TwitchConfig.getChannel()
                                : "§aНастройки сохранены. Канал Twitch: §e" + TwitchConfig.getChannel()));
                        TwitchVoteMod.LOGGER.info("Настройки голосования обновлены игроком {}", context.player().getScoreboardName());
                        // The status is read after connectTwitch returns, so it reflects the
                        // restarted connection, not the old one.
                        ServerPlayNetworking.send(context.player(), new VoteSettingsResultPayload(true, TwitchVoteMod.getVoteManager().getTwitchChatService().getStatus(), ModConfig.isEnglish() ? "Settings saved" : "Настройки сохранены"));
                    } else {
                        ServerPlayNetworking.send(context.player(), new VoteSettingsResultPayload(false, TwitchVoteMod.getVoteManager().getTwitchChatService().getStatus(), ModConfig.isEnglish() ? "Failed to save settings" : "Не удалось сохранить настройки"));
                    }
                }));
        // Nothing in the request payload is read; the reply carries the serialized per-modifier
        // settings and the incompatibility-blocking flag.
        ServerPlayNetworking.registerGlobalReceiver(ModifierSettingsRequestPayload.TYPE, (payload, context) ->
                context.server().execute(() -> ServerPlayNetworking.send(context.player(), new ModifierSettingsOpenPayload(EffectRegistry.serializeModifierSettings(), ModConfig.blockIncompatibleModifiers()))));
        ServerPlayNetworking.registerGlobalReceiver(ModifierSettingsUpdatePayload.TYPE, (payload, context) ->
                context.server().execute(() -> {
                    // The saved flag sets both the result value and which of the two messages goes
                    // back.
                    boolean saved = ModConfig.setModifierSettings(payload.data(), payload.blockIncompatible());
                    ServerPlayNetworking.send(context.player(), new ModifierSettingsResultPayload(
                            saved,
                            saved ? "Настройки модификаторов сохранены" : "Проверьте значения и оставьте хотя бы один модификатор"));
                }));
        ServerPlayNetworking.registerGlobalReceiver(ClearModifiersPayload.TYPE, (payload, context) ->
                context.server().execute(() -> {
                    // After clearing, the sync sends the new active-modifier list to every online
                    // player, not just the sender.
                    EffectRegistry.clearAll(context.server());
                    syncActiveModifiers(context.server());
                }));
        // start is called straight from the receiver; only the listener callbacks are scheduled
        // onto the server. The player is kept by UUID and looked up again in each callback, so if
        // they have left by then getPlayer gives null and nothing is sent.
        ServerPlayNetworking.registerGlobalReceiver(TwitchAuthStartPayload.TYPE, (payload, context) -> {
            UUID playerId = context.player().getUUID();
            TwitchVoteMod.getVoteManager().getTwitchOAuthService().start(new TwitchOAuthService.Listener() {
                @Override
                public void onCode(String verificationUri, String userCode, int expiresInSeconds) {
                    context.server().execute(() -> {
                        ServerPlayer player = context.server().getPlayerList().getPlayer(playerId);
                        if (player != null) {
                            // Sends the verification address, user code and expiry in seconds for
                            // the client to display.
                            ServerPlayNetworking.send(player, new TwitchAuthOpenPayload(verificationUri, userCode, expiresInSeconds));
                        }
                    });
                }

                @Override
                public void onResult(boolean success, String username, String message) {
                    context.server().execute(() -> {
                        // A successful authorization restarts the chat connection, disconnect
                        // first, even if the requesting player has since left.
                        if (success) {
                            TwitchVoteMod.getVoteManager().disconnectTwitch();
                            TwitchVoteMod.getVoteManager().connectTwitch();
                        }
                        ServerPlayer player = context.server().getPlayerList().getPlayer(playerId);
                        if (player != null) {
                            // On failure, English mode replaces the service's message with a
                            // generic text; otherwise message is passed on as given.
                            String localized = success ? (ModConfig.isEnglish() ? "Twitch connected successfully" : "Twitch успешно подключён") : (ModConfig.isEnglish() ? "Twitch authorization failed" : message);
                            ServerPlayNetworking.send(player, new TwitchAuthStatusPayload(success, TwitchVoteMod.getVoteManager().getTwitchChatService().getStatus(), username, localized));
                        }
                    });
                }
            });
        });
        ServerPlayNetworking.registerGlobalReceiver(TwitchAuthDisconnectPayload.TYPE, (payload, context) ->
                context.server().execute(() -> {
                    // Chat is disconnected before the stored OAuth state is cleared. The reply
                    // reports success with the literal status "DISCONNECTED" and an empty
                    // username, without asking the chat service.
                    TwitchVoteMod.getVoteManager().disconnectTwitch();
                    TwitchVoteMod.getVoteManager().getTwitchOAuthService().clear();
                    ServerPlayNetworking.send(context.player(), new TwitchAuthStatusPayload(true, "DISCONNECTED", "", ModConfig.isEnglish() ? "Twitch account disconnected" : "Аккаунт Twitch отключён"));
                }));
        ServerPlayNetworking.registerGlobalReceiver(StreamStatsResetPayload.TYPE, (payload, context) ->
                context.server().execute(() -> {
                    // After the reset, the fresh stats go back in the open-screen payload, so the
                    // sender's view shows the cleared values.
                    StreamStats.reset(context.server());
                    ServerPlayNetworking.send(context.player(), new StreamStatsOpenPayload(StreamStats.serialize()));
                }));
    }

    /**
     * Sends one player the current settings plus the live Twitch status and username, the values
     * the settings screen starts from.
     */
    public static void openSettings(ServerPlayer player) {
        ServerPlayNetworking.send(player, new VoteSettingsOpenPayload(
                ModConfig.getVoteDurationSeconds(),
                ModConfig.getVoteIntervalSeconds(),
                ModConfig.getHudScalePercent(),
                TwitchConfig.getChannel(),
                ModConfig.isCompactVoteHud(),
                TwitchVoteMod.getVoteManager().getTwitchChatService().getStatus(),
                TwitchConfig.getUsername(),
                ModConfig.getLanguage()));
    }

    /**
     * Pushes a running vote to all players. Options are always 1 and 2. If findOption is empty for
     * one, its name falls back to a generic label in the current language, and its description and
     * type labels become empty strings. The final true marks an active session; clearHud sends
     * false.
     */
    public static void syncSession(MinecraftServer server, VoteSession session) {
        VoteHudPayload payload = new VoteHudPayload(
                session.getVoteCount(1),
                session.getVoteCount(2),
                session.getRemainingSeconds(),
                session.getDurationSeconds(),
                session.findOption(1).map(option -> option.effect().getLocalizedDisplayName()).orElse(ModConfig.isEnglish() ? "Modifier" : "Модификатор"),
                session.findOption(1).map(option -> option.effect().getLocalizedDescription()).orElse(""),
                session.findOption(1).map(option -> option.effect().getTypeLabels()).orElse(""),
                session.findOption(2).map(option -> option.effect().getLocalizedDisplayName()).orElse(ModConfig.isEnglish() ? "Modifier" : "Модификатор"),
                session.findOption(2).map(option -> option.effect().getLocalizedDescription()).orElse(""),
                session.findOption(2).map(option -> option.effect().getTypeLabels()).orElse(""),
                ModConfig.getHudScalePercent(),
                ModConfig.isCompactVoteHud(),
                session.serializeRecentVotes(),
                true);
        broadcast(server, payload);
    }

    public static void clearHud(MinecraftServer server) {
        // Zero votes and times, empty texts, scale 100, non-compact, final flag false: the client
        // receives this in place of a live session.
        broadcast(server, new VoteHudPayload(0, 0, 0, 0, "", "", "", "", "", "", 100, false, "", false));
    }

    public static void syncNextVoteTimer(MinecraftServer server, int seconds) {
        // One payload object goes to every player online now; anyone who joins later gets nothing
        // from this call.
        NextVoteTimerPayload payload = new NextVoteTimerPayload(seconds);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    /**
     * A new payload is built for each player, all with the same inverted value.
     */
    public static void setControlsInverted(MinecraftServer server, boolean inverted) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(player, new ControlInvertPayload(inverted));
        }
    }

    public static void syncActiveModifiers(MinecraftServer server) {
        // Serialized once against the overworld game time, so every player receives the same data
        // whichever dimension they are in.
        ActiveModifiersPayload payload = new ActiveModifiersPayload(EffectRegistry.serializeActive(server.overworld().getGameTime()));
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    public static void openActiveModifiers(ServerPlayer player) {
        // Unlike syncActiveModifiers, this uses the game time of the player's own level.
        ServerPlayNetworking.send(player, new ActiveModifiersOpenPayload(EffectRegistry.serializeActiveDetails(player.level().getGameTime())));
    }

    public static void openModifierBook(ServerPlayer player) {
        ServerPlayNetworking.send(player, new ModifierBookOpenPayload(EffectRegistry.serializeModifierBook()));
    }

    public static void openStreamStats(ServerPlayer player) {
        ServerPlayNetworking.send(player, new StreamStatsOpenPayload(StreamStats.serialize()));
    }

    public static void showAppliedModifier(MinecraftServer server, String name, String description, String types) {
        // name, description and types are forwarded unchanged to every online player.
        ModifierAppliedPayload payload = new ModifierAppliedPayload(name, description, types);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    /**
     * Shared send loop for the two VoteHudPayload broadcasts, syncSession and clearHud.
     */
    private static void broadcast(MinecraftServer server, VoteHudPayload payload) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(player, payload);
        }
    }
}
