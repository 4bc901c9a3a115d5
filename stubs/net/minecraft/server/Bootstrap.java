package net.minecraft.server;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/** Stand-in for net.minecraft.server.Bootstrap: loads the vanilla holder classes, which fill BuiltInRegistries. */
public final class Bootstrap {
    private static volatile boolean isBootstrapped;

    private Bootstrap() {}

    /**
     * The game's bootstrap also freezes the built-in registries and registers dispenser
     * behaviours; this one only loads the holder classes.
     */
    public static synchronized void bootStrap() {
        if (isBootstrapped) {
            return;
        }
        isBootstrapped = true;
        for (Class<?> holder : List.of(SoundEvents.class, MobEffects.class, Blocks.class, EntityType.class, Items.class,
                Attributes.class, ParticleTypes.class, CreativeModeTabs.class)) {
            try {
                Class.forName(holder.getName(), true, holder.getClassLoader());
            } catch (ClassNotFoundException exception) {
                throw new IllegalStateException("Vanilla class missing: " + holder.getName(), exception);
            }
        }
    }
}
