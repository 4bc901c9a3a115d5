/*
 * Runs the vote cycle on the server. tick is called with the server each tick; it advances active
 * effects, then either counts down to and starts an automatic vote, or syncs the current session
 * and ends it once expired. Votes arrive through submitVote, either directly or through
 * queueTwitchVote, which passes them to the server's task queue. Ending a session applies the
 * winning effect to every online player, records stats, rewards one voter and reschedules the next
 * vote. The session, server and timer fields are shared state written by tick, startVote and
 * endSession.
 */
package com.obvarel.twitchvote.vote;

import com.obvarel.twitchvote.TwitchVoteMod;
import com.obvarel.twitchvote.config.ModConfig;
import com.obvarel.twitchvote.effect.EffectRegistry;
import com.obvarel.twitchvote.effect.WorldEffect;
import com.obvarel.twitchvote.item.ViewerRewardItems;
import com.obvarel.twitchvote.network.VoteNetworking;
import com.obvarel.twitchvote.stats.StreamStats;
import com.obvarel.twitchvote.twitch.TwitchChatService;
import com.obvarel.twitchvote.twitch.TwitchOAuthService;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class VoteManager {
    private final TwitchChatService twitchChatService;
    private final TwitchOAuthService twitchOAuthService;
    /**
     * Null between votes; tick uses null to choose between counting down to a vote and running
     * one.
     */
    private VoteSession currentSession;
    /**
     * Set by tick and startVote. It is volatile because queueTwitchVote reads it from the calling
     * thread, and it stays null until one of those two has run.
     */
    private volatile MinecraftServer server;
    /**
     * Wall-clock time of the next automatic vote. 0 means not yet scheduled;
     * startAutoVoteWhenReady fills it in on the first tick with players online.
     */
    private long nextAutoVoteAtMillis;
    /**
     * Last countdown value sent to clients. -1 means the timer is hidden, and Integer.MIN_VALUE
     * matches no real value, so the next sync always sends.
     */
    private int lastTimerBroadcastSeconds = Integer.MIN_VALUE;

    public VoteManager() {
        this.twitchOAuthService = new TwitchOAuthService();
        this.twitchChatService = new TwitchChatService(this);
    }

    public void connectTwitch() {
        // The OAuth refresh step runs before the chat connection is opened.
        twitchOAuthService.refreshIfNeeded();
        twitchChatService.connect();
    }

    public void disconnectTwitch() {
        twitchChatService.disconnect();
    }

    public void rescheduleAutoVote() {
        // Restarts the countdown from now: an interval of 300 s gives now + 300000 ms. Resetting
        // the cached value makes the new countdown reach clients on the next idle tick.
        nextAutoVoteAtMillis = System.currentTimeMillis() + ModConfig.getVoteIntervalSeconds() * 1000L;
        lastTimerBroadcastSeconds = Integer.MIN_VALUE;
    }

    public Optional<VoteSession> getCurrentSession() {
        return Optional.ofNullable(currentSession);
    }

    /**
     * Effect updates run on every tick. After that, exactly one branch runs: the idle countdown,
     * ending an expired session, or syncing the live session.
     */
    public void tick(MinecraftServer server) {
        this.server = server;
        // Modifier state is resent only when the registry reports a change.
        if (EffectRegistry.tick(server)) {
            VoteNetworking.syncActiveModifiers(server);
        }
        if (currentSession == null) {
            startAutoVoteWhenReady(server);
            // Checked again because startAutoVoteWhenReady may just have created a session; the
            // countdown is shown only while no session exists.
            if (currentSession == null) {
                syncNextVoteTimer(server);
            }
            return;
        }
        // The next-vote countdown stays hidden during a vote; the -1 is sent once, not every tick.
        hideNextVoteTimer(server);
        if (currentSession.isExpired()) {
            endSession(server);
            return;
        }
        // The session is resent every tick so clients see the remaining time and the current
        // counts.
        VoteNetworking.syncSession(server, currentSession);
    }

    private void startAutoVoteWhenReady(MinecraftServer server) {
        // An automatic vote needs an online player because startVote addresses the first one in
        // the list. With nobody online nothing happens, so an overdue vote starts on the first
        // tick after someone joins.
        if (server.getPlayerList().getPlayers().isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        // On the first tick with players, the vote is scheduled rather than started at once.
        if (nextAutoVoteAtMillis == 0L) {
            nextAutoVoteAtMillis = now + ModConfig.getVoteIntervalSeconds() * 1000L;
        }
        if (now >= nextAutoVoteAtMillis) {
            startVote(server.getPlayerList().getPlayers().getFirst());
        }
    }

    public void startVote(ServerPlayer player) {
        // Only a session that is still active blocks a new one.
        if (currentSession != null && currentSession.isActive()) {
            player.sendSystemMessage(Component.literal("Голосование уже активно."));
            TwitchVoteMod.LOGGER.warn("Попытка запустить голосование, когда сессия уже активна");
            return;
        }

        // Captured here so submitVote can sync clients even before tick has run.
        server = player.level().getServer();
        int durationSeconds = ModConfig.getVoteDurationSeconds();
        // Builds two options with distinct effects where the registry allows it; see buildOptions.
        List<VoteOption> options = buildOptions();
        currentSession = new VoteSession(options, durationSeconds);

        TwitchVoteMod.LOGGER.info("Голосование начато на {} секунд", durationSeconds);
        TwitchVoteMod.sendVoteOptionsMessage(player);

        VoteNetworking.syncSession(player.level().getServer(), currentSession);
        hideNextVoteTimer(player.level().getServer());
    }

    /**
     * Returns true only when the vote is counted. It rejects the vote when there is no session,
     * when the session has expired, when the option is not 1 or 2, and when the user already voted
     * while one-user-one-vote is on.
     */
    public boolean submitVote(String username, int optionNumber, VoteSource source) {
        if (currentSession == null || !currentSession.isActive()) {
            return false;
        }

        // Only options 1 and 2 exist, as built by buildOptions.
        if (optionNumber != 1 && optionNumber != 2) {
            return false;
        }

        // The session checks expiry again and applies the per-user rule, keyed by the lower-cased
        // username.
        boolean accepted = currentSession.tryCastVote(username, optionNumber, ModConfig.isOneUserOneVote());
        if (!accepted) {
            return false;
        }

        TwitchVoteMod.LOGGER.info("Голос принят: {} -> {} ({})", username, optionNumber, source);
        StreamStats.recordVote(username);

        String optionName = (ModConfig.isEnglish() ? "Modifier " : "Модификатор ") + optionNumber;
        TwitchVoteMod.LOGGER.info("Голос подтверждён: {} выбрал {} ({})", username, optionName, source);

        // When no server has been seen yet the vote is still counted, but nothing is sent to
        // clients.
        if (server != null) {
            VoteNetworking.syncSession(server, currentSession);
            broadcastVote(server, username, optionName);
        }

        return true;
    }

    /**
     * Returns true once the vote is queued, not once it is accepted; the real checks happen later
     * in submitVote. Returns false only when no server has been seen yet.
     */
    public boolean queueTwitchVote(String username, int optionNumber) {
        MinecraftServer activeServer = server;
        if (activeServer == null) {
            return false;
        }

        // MinecraftServer.execute runs the task on the server thread, so submitVote runs there and
        // not on the caller's thread.
        activeServer.execute(() -> {
            boolean accepted = submitVote(username, optionNumber, VoteSource.TWITCH_CHAT);
            if (accepted) {
                TwitchVoteMod.LOGGER.info("Twitch: valid vote from {} for option {}", username, optionNumber);
            }
        });
        return true;
    }

    public void endSession(MinecraftServer server) {
        // Does nothing when there is no session. The session is detached first, so later ticks see
        // none and go back to scheduling.
        if (currentSession == null) {
            return;
        }

        VoteSession finishedSession = currentSession;
        currentSession = null;

        // If nobody voted, no effect is applied and the poll is recorded with a null effect.
        finishedSession.getLeadingOption().ifPresentOrElse(winner -> {
            applySelectedModifier(server, winner);
            StreamStats.recordPoll(server, winner.effect());
            // One distinct voter for the winning option, picked at random, gets the reward.
            finishedSession.getRandomVoterForOption(winner.number())
                .ifPresent(viewer -> ViewerRewardItems.award(server, viewer, winner.effect()));
        }, () -> {
            StreamStats.recordPoll(server, null);
            TwitchVoteMod.LOGGER.info("Голосование завершено без голосов");
        });
        VoteNetworking.clearHud(server);
        // The countdown restarts from the end of this vote, not from its start.
        nextAutoVoteAtMillis = System.currentTimeMillis() + ModConfig.getVoteIntervalSeconds() * 1000L;
        lastTimerBroadcastSeconds = Integer.MIN_VALUE;
        // Resetting the cached value above guarantees this sends immediately.
        syncNextVoteTimer(server);
    }

    /**
     * Sends the countdown in whole seconds, rounded up, and only when the value changes. With 1500
     * ms left it sends (1500 + 999) / 1000 = 2; with 0 ms left it sends 0. Nothing is sent before
     * a vote has been scheduled.
     */
    private void syncNextVoteTimer(MinecraftServer server) {
        if (nextAutoVoteAtMillis <= 0L) {
            return;
        }

        long remainingMillis = Math.max(0L, nextAutoVoteAtMillis - System.currentTimeMillis());
        int seconds = (int) ((remainingMillis + 999L) / 1000L);
        if (seconds != lastTimerBroadcastSeconds) {
            lastTimerBroadcastSeconds = seconds;
            VoteNetworking.syncNextVoteTimer(server, seconds);
        }
    }

    /**
     * -1 tells clients to hide the timer; the cached value stops it from being resent every tick.
     */
    private void hideNextVoteTimer(MinecraftServer server) {
        if (lastTimerBroadcastSeconds != -1) {
            lastTimerBroadcastSeconds = -1;
            VoteNetworking.syncNextVoteTimer(server, -1);
        }
    }

    /**
     * Announces each accepted vote in chat to all online players, in the configured language.
     */
    private static void broadcastVote(MinecraftServer server, String username, String optionName) {
        Component message = Component.literal(
            (ModConfig.isEnglish() ? "Vote: " : "Голос: ")
                + username
                + (ModConfig.isEnglish() ? " selected " : " выбрал ")
                + optionName
        );
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.sendSystemMessage(message);
        }
    }

    /**
     * Applies the effect to each online player one by one. It then registers the effect as active
     * and sends clients the modifier list and the applied-modifier notice.
     */
    private void applySelectedModifier(MinecraftServer server, VoteOption winner) {
        String modifierName = winner.effect().getLocalizedDisplayName();
        String description = winner.effect().getLocalizedDescription();

        TwitchVoteMod.LOGGER.info("Выбран модификатор: {} — {}", modifierName, description);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            winner.effect().apply(player);
            player.sendSystemMessage(Component.literal(
                (ModConfig.isEnglish() ? "Selected modifier: " : "Выбран модификатор: ") + modifierName
            ));
            player.sendSystemMessage(Component.literal(description));
        }
        EffectRegistry.activate(winner.effect(), server);
        VoteNetworking.syncActiveModifiers(server);
        VoteNetworking.showAppliedModifier(server, modifierName, description, winner.effect().getTypeLabels());
    }

    public TwitchChatService getTwitchChatService() {
        return twitchChatService;
    }

    public TwitchOAuthService getTwitchOAuthService() {
        return twitchOAuthService;
    }

    private static List<VoteOption> buildOptions() {
        WorldEffect first = EffectRegistry.getRandomModifierEffect();
        WorldEffect second = EffectRegistry.getRandomModifierEffect();
        // Rerolls the second effect up to 100 times while its id matches the first. If the
        // registry keeps returning the same id, both options can hold the same effect.
        for (int tries = 0; tries < 100 && second.getId().equals(first.getId()); tries++) {
            second = EffectRegistry.getRandomModifierEffect();
        }
        // Numbers 1 and 2 are the only option numbers submitVote accepts.
        return List.of(new VoteOption(1, first), new VoteOption(2, second));
    }
}
