/*
 * Every 100 game ticks, once applied at least once, repairs each damaged armour piece worn by
 * every online player by one durability point per layer. It charges food exhaustion for each piece
 * repaired, and apply only raises the layer count.
 */
package com.obvarel.twitchvote.effect;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class LivingArmorEffect implements WorldEffect {
    public static final LivingArmorEffect INSTANCE = new LivingArmorEffect();
    private int layers;

    private LivingArmorEffect() {
    }

    @Override
    public String getId() {
        return "living_armor";
    }

    @Override
    public String getDisplayName() {
        return "Живая броня";
    }

    @Override
    public String getDescription() {
        return "Надетая броня постепенно восстанавливает прочность, расходуя голод игрока";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    public void tick(MinecraftServer server) {
        // The interval is 100 overworld ticks, roughly every five seconds.
        if (layers == 0 || server.overworld().getGameTime() % 100L != 0L) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
                ItemStack armor = player.getItemBySlot(slot);
                if (!armor.isDamaged()) continue;
                // Clamped at zero so repair never goes past full durability; for example, damage 2
                // with 3 layers becomes 0.
                armor.setDamageValue(Math.max(0, armor.getDamageValue() - layers));
                // Costs 0.2 exhaustion per layer per repaired piece, even when the clamp repaired
                // fewer points; four damaged pieces with two layers cost 1.6.
                player.causeFoodExhaustion(0.2F * layers);
            }
        }
    }
}
