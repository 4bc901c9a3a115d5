/*
 * Initializes the mod on Fabric by loading config, running the registries and payload setup,
 * creating the single VoteManager, and hooking commands, server ticks, lifecycle events, in-game
 * chat and player joins. Every hook reads the static voteManager, which is created before any hook
 * is registered. Server start loads saved effects and stats and then connects Twitch; server stop
 * saves them and then disconnects. Votes come from commands and from chat messages that are
 * exactly "1" or "2". Each vote goes to VoteManager.submitVote tagged with a VoteSource. A join
 * restores the player's modifiers, opens settings once per world and player, and syncs active
 * modifiers.
 */
package com.obvarel.twitchvote;

import com.obvarel.twitchvote.config.ModConfig;
import com.obvarel.twitchvote.effect.EffectRegistry;
import com.obvarel.twitchvote.entity.ModEntities;
import com.obvarel.twitchvote.item.ModWeapons;
import com.obvarel.twitchvote.network.VoteNetworking;
import com.obvarel.twitchvote.stats.StreamStats;
import com.obvarel.twitchvote.vote.VoteManager;
import com.obvarel.twitchvote.vote.VoteSource;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Главный класс мода.
 *
 * Мод позволяет стримеру проводить голосования зрителей через Twitch
 * и применять к игроку модификаторы.
 */
public class TwitchVoteMod implements ModInitializer {

    /**
     * Namespace for every identifier built by id(), for ModSounds' deferred register, and the
     * logger name.
     */
    public static final String MOD_ID = "twitchvote";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Assigned once in onInitialize; every command and event lambda dereferences it, so none of
     * them may run before initialization.
     */
    private static VoteManager voteManager;
    /**
     * Holds "absolute world path|player UUID" keys for which the settings screen was already
     * opened. Nothing in this class removes entries, so reopening the same world in the same
     * process does not reopen settings for that player.
     */
    private static final Set<String> SETTINGS_SHOWN = ConcurrentHashMap.newKeySet();

    @Override
    public void onInitialize() {
        // Config is loaded first, before the registries, the payloads and the VoteManager that
        // follow in this fixed order.
        ModConfig.load();
        ModSounds.register();
        ModEntities.register();
        ModWeapons.register();
        EffectRegistry.init();
        StreamStats.register();
        VoteNetworking.registerPayloads();
        // Must be created before the hooks below, since their lambdas call methods on voteManager.
        voteManager = new VoteManager();


        // ── Регистрация команд ────────────────────────────────────────────────
        registerCommands();

        // ── Тик сервера и события жизненного цикла ───────────────────────────
        registerLifecycleEvents();

        // ── Слушаем игровой чат и засчитываем голоса 1/2 ─────────────────────
        registerGameChatVoting();

        // ── Действия при входе игрока на сервер ──────────────────────────────
        registerJoinHandler();

        LOGGER.info("Twitch Vote Mod initialized");
    }

    /**
     * Returns null if called before onInitialize has assigned the manager.
     */
    public static VoteManager getVoteManager() {
        return voteManager;
    }


    /**
     * Builds an identifier in the mod namespace; for example, id("ghost_sounds") yields
     * twitchvote:ghost_sounds.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }


    // ══════════════════════════════════════════════════════════════════════════
    // Регистрация событий и команд
    // ══════════════════════════════════════════════════════════════════════════

    private static void registerLifecycleEvents() {
        // VoteManager advances once at the end of every server tick, normally 20 times per second.
        ServerTickEvents.END_SERVER_TICK.register(server -> voteManager.tick(server));
        // SERVER_STARTING fires before SERVER_STARTED, so prepareLoad always runs before the load
        // call below.
        ServerLifecycleEvents.SERVER_STARTING.register(EffectRegistry::prepareLoad);
        // Twitch connects only after effect and stats state has been loaded, so incoming votes
        // meet loaded state.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            EffectRegistry.load(server);
            StreamStats.load(server);
            voteManager.connectTwitch();
        });
        // State is saved before Twitch disconnects, mirroring the start order in reverse.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            EffectRegistry.save(server);
            StreamStats.save(server);
            voteManager.disconnectTwitch();
        });
        // Every entity loaded into a server world is handed over; removeInactiveModifierEntity
        // decides whether it needs to act.
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> EffectRegistry.removeInactiveModifierEntity(entity));
        // Only the new player object is used; oldPlayer and the alive flag are ignored, so
        // modifiers are restored after every respawn.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> EffectRegistry.restorePlayer(newPlayer));
    }

    private static void registerCommands() {
        // Commands are added inside the callback, so they are registered again each time the
        // server builds its command dispatcher.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {

            // /startvote — запустить голосование (только игрок)
            dispatcher.register(
                    Commands.literal("startvote")
                            .executes(ctx -> {
                                // Throws CommandSyntaxException when run from the console or a
                                // command block, so startVote is reached only for a player.
                                ServerPlayer player = ctx.getSource().getPlayerOrException();
                                voteManager.startVote(player);
                                // Brigadier treats the returned 1 as one successful execution.
                                return 1;
                            })
            );

            // /vote1 <имя> — проголосовать за вариант 1 (используется при тестировании)
            dispatcher.register(
                    Commands.literal("vote1")
                            .executes(ctx -> submitOwnVote(ctx, 1))
                            .then(Commands.argument("name", StringArgumentType.word())
                                    .executes(ctx -> {
                                        // StringArgumentType.word() accepts one unquoted token, so
                                        // a name containing spaces cannot be given here.
                                        String name = StringArgumentType.getString(ctx, "name");
                                        // The vote is cast under any typed name and tagged
                                        // LOCAL_TEST; submitVote returns false when VoteManager
                                        // rejects it.
                                        boolean ok = voteManager.submitVote(name, 1, VoteSource.LOCAL_TEST);
                                        if (ok) {
                                            // The true flag also broadcasts this feedback to
                                            // operators.
                                            ctx.getSource().sendSuccess(() ->
                                                    Component.literal(ModConfig.isEnglish() ? "Vote for modifier 1 accepted: " + name : "Голос за модификатор 1 засчитан: " + name), true);
                                        } else {
                                            ctx.getSource().sendSuccess(() ->
                                                    Component.literal(ModConfig.isEnglish() ? "Vote rejected: " + name : "Голос не принят: " + name), true);
                                        }
                                        // Returning 0 reports a failed execution to whatever ran
                                        // the command.
                                        return ok ? 1 : 0;
                                    })
                            )
            );

            // /vote2 <имя> — проголосовать за вариант 2 (используется при тестировании)
            dispatcher.register(
                    Commands.literal("vote2")
                            .executes(ctx -> submitOwnVote(ctx, 2))
                            .then(Commands.argument("name", StringArgumentType.word())
                                    .executes(ctx -> {
                                        String name = StringArgumentType.getString(ctx, "name");
                                        boolean ok = voteManager.submitVote(name, 2, VoteSource.LOCAL_TEST);
                                        if (ok) {
                                            ctx.getSource().sendSuccess(() ->
                                                    Component.literal(ModConfig.isEnglish() ? "Vote for modifier 2 accepted: " + name : "Голос за модификатор 2 засчитан: " + name), true);
                                        } else {
                                            ctx.getSource().sendSuccess(() ->
                                                    Component.literal(ModConfig.isEnglish() ? "Vote rejected: " + name : "Голос не принят: " + name), true);
                                        }
                                        return ok ? 1 : 0;
                                    })
                            )
            );

            // No permission check, so any player can open the settings screen; the console gets an
            // exception from getPlayerOrException.
            dispatcher.register(
                    Commands.literal("voteconfig")
                            .executes(ctx -> {
                                ServerPlayer player = ctx.getSource().getPlayerOrException();
                                VoteNetworking.openSettings(player);
                                return 1;
                            })
            );

            // Permission level 2 or higher is required.
            dispatcher.register(
                    Commands.literal("internal_clear_modifiers")
                            .requires(source -> source.hasPermission(2))
                            .executes(ctx -> {
                                // The registry is cleared first, and the sync afterwards sends
                                // clients the now-empty modifier state.
                                EffectRegistry.clearAll(ctx.getSource().getServer());
                                VoteNetworking.syncActiveModifiers(ctx.getSource().getServer());
                                ctx.getSource().sendSuccess(() -> Component.literal("Все модификаторы очищены"), true);
                                return 1;
                            })
            );

            dispatcher.register(
                    Commands.literal("modifiers")
                            .executes(ctx -> {
                                // getEntity() is null for the console, so that source falls
                                // through to the chat listing.
                                var sourceEntity = ctx.getSource().getEntity();
                                // Players get the screen; any other source, such as the console or
                                // a non-player entity via /execute, gets chat lines instead.
                                if (sourceEntity instanceof ServerPlayer player) {
                                    VoteNetworking.openActiveModifiers(player);
                                    return 1;
                                }
                                // The overworld game time is passed as the current time from which
                                // getActiveChatLines builds its lines.
                                java.util.List<String> lines = EffectRegistry.getActiveChatLines(ctx.getSource().getServer().overworld().getGameTime());
                                if (lines.isEmpty()) {
                                    ctx.getSource().sendSuccess(() -> Component.literal("Активных модификаторов нет").withStyle(ChatFormatting.GRAY), false);
                                } else {
                                    ctx.getSource().sendSuccess(() -> Component.literal("Активные модификаторы:").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
                                    for (String line : lines) {
                                        // Each modifier line is sent as its own aqua message
                                        // prefixed with "◆ ".
                                        ctx.getSource().sendSuccess(() -> Component.literal("◆ " + line).withStyle(ChatFormatting.AQUA), false);
                                    }
                                }
                                return 1;
                            })
            );

            dispatcher.register(
                    Commands.literal("modifierbook")
                            .executes(ctx -> {
                                // Player-only: the console gets an exception instead of a book
                                // screen.
                                VoteNetworking.openModifierBook(ctx.getSource().getPlayerOrException());
                                return 1;
                            })
            );

            dispatcher.register(
                    Commands.literal("votestats")
                            .executes(ctx -> {
                                // Player-only, like /modifierbook.
                                VoteNetworking.openStreamStats(ctx.getSource().getPlayerOrException());
                                return 1;
                            })
            );

            dispatcher.register(
                    Commands.literal("votehelp")
                            .executes(ctx -> {
                                ServerPlayer player = ctx.getSource().getPlayerOrException();
                                // sendVoteHelp's boolean result is not used here; the command
                                // always reports 1.
                                sendVoteHelp(player);
                                return 1;
                            })
            );
        });
    }

    /**
     * Votes under the player's scoreboard name, the same name the chat listener uses, so /vote1
     * and typing "1" in chat name the same voter, though with different VoteSource tags.
     */
    private static int submitOwnVote(com.mojang.brigadier.context.CommandContext<net.minecraft.commands.CommandSourceStack> context, int option) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        boolean ok = voteManager.submitVote(player.getScoreboardName(), option, VoteSource.LOCAL_TEST);
        // The text and colour follow the outcome and the language. For example, option 2 accepted
        // in English gives a green "Vote for modifier 2 accepted", and a rejection gives a red
        // "Vote rejected".
        context.getSource().sendSuccess(() -> Component.literal(ok ? (ModConfig.isEnglish() ? "Vote for modifier " + option + " accepted" : "Голос за модификатор " + option + " засчитан") : (ModConfig.isEnglish() ? "Vote rejected" : "Голос не принят")).withStyle(ok ? ChatFormatting.GREEN : ChatFormatting.RED), true);
        return ok ? 1 : 0;
    }

    private static int updateDuration(com.mojang.brigadier.context.CommandContext<net.minecraft.commands.CommandSourceStack> context, int seconds) {
        // The feedback shows the seconds only when setVoteDurationSeconds reports success;
        // otherwise it shows a failure line and the method returns 0.
        boolean ok = ModConfig.setVoteDurationSeconds(seconds);
        context.getSource().sendSuccess(() -> Component.literal(ok ? "Длительность голосования: " + seconds + " сек" : "Не удалось сохранить длительность"), true);
        return ok ? 1 : 0;
    }

    private static int updateInterval(com.mojang.brigadier.context.CommandContext<net.minecraft.commands.CommandSourceStack> context, int seconds) {
        boolean ok = ModConfig.setVoteIntervalSeconds(seconds);
        // The auto-vote is rescheduled only after a successful save, so a rejected value leaves
        // the current schedule untouched.
        if (ok) voteManager.rescheduleAutoVote();
        context.getSource().sendSuccess(() -> Component.literal(ok ? "Интервал автоголосования: " + seconds + " сек" : "Не удалось сохранить интервал"), true);
        return ok ? 1 : 0;
    }

    private static int updateHudScale(com.mojang.brigadier.context.CommandContext<net.minecraft.commands.CommandSourceStack> context, int percent) {
        // For example, percent 150, when saved, gives the feedback "Масштаб окна: 150%".
        boolean ok = ModConfig.setHudScalePercent(percent);
        context.getSource().sendSuccess(() -> Component.literal(ok ? "Масштаб окна: " + percent + "%" : "Не удалось сохранить масштаб"), true);
        return ok ? 1 : 0;
    }

    // ══════════════════════════════════════════════════════════════════════════
    // Вход игрока
    // ══════════════════════════════════════════════════════════════════════════

    /**
     * При входе восстанавливает модификаторы игрока, один раз на мир открывает
     * настройки и синхронизирует активные модификаторы.
     */
    private static void registerJoinHandler() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Modifiers are restored before the settings screen opens and before the sync at the
            // end of this handler.
            ServerPlayer player = handler.getPlayer();
            EffectRegistry.restorePlayer(player);
            // The path is made absolute and normalized so that different spellings of one world
            // folder give the same key, which looks like "<world path>|<player UUID>".
            String settingsKey = server.getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize() + "|" + player.getUUID();
            // Set.add returns true only for a new key, so the screen opens once per world and
            // player; the concurrent set keeps that check atomic.
            if (SETTINGS_SHOWN.add(settingsKey)) VoteNetworking.openSettings(player);
            // The sync takes the whole server, not only the joining player.
            VoteNetworking.syncActiveModifiers(server);
        });
    }

    /**
     * Always returns true, since every line is sent unconditionally.
     */
    private static boolean sendVoteHelp(ServerPlayer player) {
        // The language is read once, so all eight help lines use the same language even if the
        // config changes meanwhile.
        boolean en = ModConfig.isEnglish();
        player.sendSystemMessage(Component.literal(en ? "✦ TwitchVote by Larkwell — commands" : "✦ TwitchVote by Larkwell — команды").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        player.sendSystemMessage(Component.literal(en ? "/startvote — start voting" : "/startvote — начать голосование").withStyle(ChatFormatting.GREEN));
        player.sendSystemMessage(Component.literal(en ? "/vote1 /vote2 — test votes" : "/vote1 /vote2 — тестовые голоса").withStyle(ChatFormatting.YELLOW));
        player.sendSystemMessage(Component.literal(en ? "/voteconfig — open settings" : "/voteconfig — открыть меню настроек").withStyle(ChatFormatting.AQUA));
        player.sendSystemMessage(Component.literal(en ? "/modifiers — active modifiers" : "/modifiers — активные модификаторы").withStyle(ChatFormatting.LIGHT_PURPLE));
        player.sendSystemMessage(Component.literal(en ? "/modifierbook — modifier encyclopedia" : "/modifierbook — энциклопедия всех модификаторов").withStyle(ChatFormatting.BLUE));
        player.sendSystemMessage(Component.literal(en ? "/votestats — stream summary" : "/votestats — итоги и статистика стрима").withStyle(ChatFormatting.GOLD));
        player.sendSystemMessage(Component.literal(en ? "/votehelp — show this help" : "/votehelp — показать эту справку").withStyle(ChatFormatting.GRAY));
        return true;
    }

    private static void registerGameChatVoting() {
        ServerMessageEvents.CHAT_MESSAGE.register((message, sender, params) -> {
            // Surrounding whitespace is trimmed, so " 1 " counts, while text such as "12" or "1!"
            // is ignored.
            String text = message.signedContent().trim();
            if (!text.equals("1") && !text.equals("2")) return;
            // parseInt cannot throw here, because the text is exactly "1" or "2".
            int option = Integer.parseInt(text);
            String username = sender.getScoreboardName();
            // Only accepted votes are logged; rejected ones pass silently.
            if (voteManager.submitVote(username, option, VoteSource.GAME_CHAT)) {
                LOGGER.info("Игровой чат: {} проголосовал за вариант {}", username, option);
            }
        });
    }


    /**
     * Отправляет игроку системное сообщение с вариантами голосования.
     */
    public static void sendVoteOptionsMessage(ServerPlayer player) {
        // Only the player passed in receives this message; it is not broadcast.
        player.sendSystemMessage(Component.literal(
                ModConfig.isEnglish() ? "Voting started! Type 1 or 2 in Twitch chat" : "Голосование началось! Напишите в Twitch-чат: 1 или 2"
        ));
    }

}
