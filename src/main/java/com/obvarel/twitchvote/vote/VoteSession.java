/*
 * Holds the ballots of one timed vote, with the options fixed at construction. tryCastVote updates
 * the per-option counts, the voter lists, the repeat-voter set and a three-entry recent list
 * together. Expiry is worked out from the wall clock on each call, so a session expires without
 * any call being made. The read methods pick a random leader on a tie and a random distinct voter
 * for rewards.
 */
package com.obvarel.twitchvote.vote;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

public final class VoteSession {
    private final List<VoteOption> options;
    private final long startTimeMillis;
    private final int durationSeconds;
    /**
     * Counts keyed by the option record; every option starts at 0.
     */
    private final Map<VoteOption, Integer> votes = new HashMap<>();
    /**
     * Usernames per option number, as written and in order. A name can appear more than once when
     * users may vote repeatedly.
     */
    private final Map<Integer, List<String>> optionVoters = new HashMap<>();
    /**
     * Lower-cased names; filled only when one-user-one-vote is on.
     */
    private final Set<String> voters = new HashSet<>();
    /**
     * Newest first, capped at three entries.
     */
    private final Deque<RecentVote> recentVotes = new ArrayDeque<>();

    public VoteSession(List<VoteOption> options, int durationSeconds) {
        // Copied so later changes to the caller's list don't alter the ballot.
        this.options = List.copyOf(options);
        this.startTimeMillis = System.currentTimeMillis();
        this.durationSeconds = durationSeconds;
        for (VoteOption option : this.options) {
            votes.put(option, 0);
            optionVoters.put(option.number(), new ArrayList<>());
        }
    }

    public List<VoteOption> getOptions() {
        return options;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public boolean isActive() {
        return !isExpired();
    }

    public boolean isExpired() {
        // Uses >=, so at exactly the duration the session already counts as expired; a duration of
        // 0 expires at once.
        return System.currentTimeMillis() - startTimeMillis >= durationSeconds * 1000L;
    }

    public int getRemainingSeconds() {
        // Rounds up and clamps at 0: 1500 ms left gives 2, and 0 ms or less gives 0.
        long remainingMillis = durationSeconds * 1000L - (System.currentTimeMillis() - startTimeMillis);
        return (int) Math.max(0L, (remainingMillis + 999L) / 1000L);
    }

    public boolean tryCastVote(String username, int optionNumber, boolean oneUserOneVote) {
        if (isExpired()) {
            return false;
        }

        // Duplicate checks ignore case, while the voter lists keep the name as written.
        String voterKey = username.toLowerCase(Locale.ROOT);
        if (oneUserOneVote && voters.contains(voterKey)) {
            return false;
        }

        Optional<VoteOption> option = findOption(optionNumber);
        if (option.isEmpty()) {
            return false;
        }

        votes.merge(option.get(), 1, Integer::sum);
        optionVoters.computeIfAbsent(optionNumber, ignored -> new ArrayList<>()).add(username);
        if (oneUserOneVote) {
            voters.add(voterKey);
        }
        recentVotes.addFirst(new RecentVote(username, optionNumber));
        while (recentVotes.size() > 3) {
            recentVotes.removeLast();
        }
        return true;
    }

    public Optional<VoteOption> findOption(int optionNumber) {
        return options.stream().filter(option -> option.number() == optionNumber).findFirst();
    }

    public Optional<VoteOption> getLeadingOption() {
        // Empty when no option has a vote. On a tie each leader is equally likely: with 3 votes
        // each, either option wins half the time.
        int highest = votes.values().stream().mapToInt(Integer::intValue).max().orElse(0);
        if (highest <= 0) {
            return Optional.empty();
        }
        List<VoteOption> leaders = votes.entrySet().stream()
            .filter(entry -> entry.getValue() == highest)
            .map(Map.Entry::getKey)
            .toList();
        if (leaders.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(leaders.get(ThreadLocalRandom.current().nextInt(leaders.size())));
    }

    public int getVoteCount(int optionNumber) {
        return findOption(optionNumber).map(votes::get).orElse(0);
    }

    public Map<VoteOption, Integer> getVotes() {
        return Map.copyOf(votes);
    }

    public Optional<String> getRandomVoterForOption(int optionNumber) {
        // distinct drops repeat votes under the exact same name, so voting twice gives no extra
        // chance; names that differ only in case stay separate.
        List<String> matching = optionVoters.getOrDefault(optionNumber, List.of()).stream()
            .distinct()
            .toList();
        if (matching.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(matching.get(ThreadLocalRandom.current().nextInt(matching.size())));
    }

    /**
     * Writes one line per vote, newest first, as the name, a tab, then the option number. Tabs and
     * newlines are stripped from names so they cannot break the format, and the result is an empty
     * string when there are no votes.
     */
    public String serializeRecentVotes() {
        return recentVotes.stream()
            .map(vote -> vote.username().replace("\t", "").replace("\n", "") + "\t" + vote.optionNumber())
            .reduce((first, second) -> first + "\n" + second)
            .orElse("");
    }

    public record RecentVote(String username, int optionNumber) {
    }
}
