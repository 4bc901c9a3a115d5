package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for net.minecraft.server.level.ServerPlayer: a player on the server, with its game mode and its
 * connection, which carries system messages to the client.
 */
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    @Override
    public void tick() {
        super.tick();
        foodData.tick();
    }

    /**
     * Copies what a respawned player keeps from the old one: the ender chest and game-mode abilities always; the
     * inventory, health, food, effects and experience too when keepEverything (not after a death).
     */
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        enderChestInventory = that.enderChestInventory;
        getAbilities().instabuild = that.getAbilities().instabuild;
        getAbilities().invulnerable = that.getAbilities().invulnerable;
        // Unlike vanilla, the keepInventory game rule is never checked, so after a death the
        // inventory and experience are always lost.
        if (keepEverything) {
            getInventory().replaceWith(that.getInventory());
            setHealth(that.getHealth());
            foodData = that.foodData;
            that.getActiveEffects().forEach(this::addEffect);
            experienceLevel = that.experienceLevel;
            totalExperience = that.totalExperience;
            experienceProgress = that.experienceProgress;
        }
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    /** Hands the message to the connection; overlay messages show above the hotbar instead of in chat. */
    public void sendSystemMessage(Component message, boolean overlay) {
        if (connection != null) {
            connection.sendSystemMessage(message, overlay);
        }
    }

    public void displayClientMessage(Component message, boolean overlay) {
        sendSystemMessage(message, overlay);
    }
}
