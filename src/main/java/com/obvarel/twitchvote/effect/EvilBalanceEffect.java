/*
 * Periodically spawns a hostile mob next to players who carry diamonds or gold, raising the chance
 * and the strength with the size of their hoard. apply only adds a layer, and all players share
 * that count. tick does nothing at zero layers. Otherwise, every 300 overworld ticks, it scores
 * each online player's inventory and rolls through StackingRules. If the roll passes, it builds
 * one of three mob types with equal odds, routes it through MobSpawnVariants and EffectSpawnUtil,
 * tags it, and adds it to the world targeting that player.
 */
package com.obvarel.twitchvote.effect;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EvilBalanceEffect implements WorldEffect {
    public static final EvilBalanceEffect INSTANCE = new EvilBalanceEffect();

    /**
     * Count of apply calls; zero means inactive, and nothing shown lowers it.
     */
    private int layers;

    private EvilBalanceEffect() {
    }

    @Override
    public String getId() {
        return "evil_balance";
    }

    @Override
    public String getDisplayName() {
        return "Злой баланс";
    }

    @Override
    public String getDescription() {
        return "Чем больше у игрока алмазов и золота, тем чаще рядом появляются сильные мобы";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    public void tick(MinecraftServer server) {
        if (layers == 0 || server.overworld().getGameTime() % 300 != 0) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Wealth is scored per stack: a diamond is worth 3, a diamond block 27, a gold ingot 1
            // and a gold block 9. For example, 5 diamonds and 2 gold ingots give 17.
            int wealth = 0;
            for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                ItemStack stack = player.getInventory().getItem(slot);
                if (stack.is(Items.DIAMOND)) {
                    wealth += stack.getCount() * 3;
                } else if (stack.is(Items.DIAMOND_BLOCK)) {
                    wealth += stack.getCount() * 27;
                } else if (stack.is(Items.GOLD_INGOT)) {
                    wealth += stack.getCount();
                } else if (stack.is(Items.GOLD_BLOCK)) {
                    wealth += stack.getCount() * 9;
                }
            }
            // Players under 8 points are skipped. The chance handed to StackingRules is wealth/100
            // capped at 0.8, so 17 points gives 0.17 and 80 or more gives 0.8.
            if (wealth >= 8 && StackingRules.roll(player.level().random, layers, Math.min(0.8, wealth / 100.0))) {
                ServerLevel level = player.level();
                var entity = switch (player.level().random.nextInt(3)) {
                    case 0 -> EntityType.VINDICATOR.create(player.level(), EntitySpawnReason.EVENT);
                    case 1 -> EntityType.RAVAGER.create(player.level(), EntitySpawnReason.EVENT);
                    default -> EntityType.WITHER_SKELETON.create(player.level(), EntitySpawnReason.EVENT);
                };
                Mob mob = MobSpawnVariants.withGoblin(level, entity);
                // A null mob or a missing spawn spot drops this player's spawn for this period,
                // with no retry.
                if (mob == null || !(player.level() instanceof ServerLevel serverLevel)) {
                    continue;
                }
                BlockPos spawn = EffectSpawnUtil.findSafeNear(serverLevel, player.blockPosition(), 12);
                if (spawn == null) {
                    continue;
                }
                EffectRegistry.tagEntity(mob, "evil_balance");
                mob.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
                // Strength lasts 1200 ticks. Its amplifier is wealth/64 + layers - 1, capped at 4:
                // 17 wealth with one layer gives 0, and 200 wealth with two layers gives 3 + 1 =
                // 4.
                mob.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 1200,
                        Math.min(4, wealth / 64 + layers - 1)));
                mob.setTarget(player);
                player.level().addFreshEntity(mob);
            }
        }
    }

}
