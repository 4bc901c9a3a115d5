/*
 * Sends the state of a two-option vote plus display settings under the vote_hud id. The fourteen
 * record components are not encoded flat: data() groups the ten vote fields into a VoteData, whose
 * codec writes them first, and scalePercent, compactHud, recentVotes and active follow. On decode,
 * create unpacks the VoteData and the trailing values back into the flat record, so callers only
 * ever see the fourteen components.
 */
package com.obvarel.twitchvote.network;

import com.obvarel.twitchvote.TwitchVoteMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record VoteHudPayload(
        int option1Votes,
        int option2Votes,
        int remainingSeconds,
        int durationSeconds,
        String option1Name,
        String option1Description,
        String option1Types,
        String option2Name,
        String option2Description,
        String option2Types,
        int scalePercent,
        boolean compactHud,
        String recentVotes,
        boolean active
) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<VoteHudPayload> TYPE =
            new CustomPacketPayload.Type<>(TwitchVoteMod.id("vote_hud"));
    /**
     * The wire order is VoteData's ten fields, then scalePercent as a VarInt, then compactHud and
     * active as single bytes on either side of recentVotes as a UTF-8 string. Both sides must use
     * this exact order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, VoteHudPayload> CODEC = StreamCodec.composite(
            VoteData.CODEC, VoteHudPayload::data,
            ByteBufCodecs.VAR_INT, VoteHudPayload::scalePercent,
            ByteBufCodecs.BOOL, VoteHudPayload::compactHud,
            ByteBufCodecs.STRING_UTF8, VoteHudPayload::recentVotes,
            ByteBufCodecs.BOOL, VoteHudPayload::active,
            VoteHudPayload::create
    );

    /**
     * Builds a fresh VoteData from the flat components each time the payload is encoded. It is
     * private, so only code in this record can call it, and here CODEC does.
     */
    private VoteData data() {
        return new VoteData(
                option1Votes,
                option2Votes,
                remainingSeconds,
                durationSeconds,
                option1Name,
                option1Description,
                option1Types,
                option2Name,
                option2Description,
                option2Types
        );
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Receives boxed Integer and Boolean because composite passes decoded values through generic
     * parameters. They are unboxed into the constructor, which never sees null because the VAR_INT
     * and BOOL codecs always yield a value.
     */
    private static VoteHudPayload create(
            VoteData data,
            Integer scalePercent,
            Boolean compactHud,
            String recentVotes,
            Boolean active
    ) {
        return new VoteHudPayload(
                data.option1Votes(),
                data.option2Votes(),
                data.remainingSeconds(),
                data.durationSeconds(),
                data.option1Name(),
                data.option1Description(),
                data.option1Types(),
                data.option2Name(),
                data.option2Description(),
                data.option2Types(),
                scalePercent,
                compactHud,
                recentVotes,
                active
        );
    }

    // The vote fields, encoded as one nested group inside the payload codec.
    private record VoteData(
            int option1Votes,
            int option2Votes,
            int remainingSeconds,
            int durationSeconds,
            String option1Name,
            String option1Description,
            String option1Types,
            String option2Name,
            String option2Description,
            String option2Types
    ) {
        /**
         * Counts and times go as VarInts, so a tally of 120 takes one byte and 1000 takes two. The
         * six strings follow, each as length-prefixed UTF-8, with option 1 before option 2.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, VoteData> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, VoteData::option1Votes,
                ByteBufCodecs.VAR_INT, VoteData::option2Votes,
                ByteBufCodecs.VAR_INT, VoteData::remainingSeconds,
                ByteBufCodecs.VAR_INT, VoteData::durationSeconds,
                ByteBufCodecs.STRING_UTF8, VoteData::option1Name,
                ByteBufCodecs.STRING_UTF8, VoteData::option1Description,
                ByteBufCodecs.STRING_UTF8, VoteData::option1Types,
                ByteBufCodecs.STRING_UTF8, VoteData::option2Name,
                ByteBufCodecs.STRING_UTF8, VoteData::option2Description,
                ByteBufCodecs.STRING_UTF8, VoteData::option2Types,
                VoteData::new
        );
    }
}
