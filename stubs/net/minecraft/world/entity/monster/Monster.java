package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;

/** Stand-in for net.minecraft.world.entity.monster.Monster: a hostile mob with an attack and a darkness spawn rule. */
public abstract class Monster extends Mob {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.HOSTILE;
    }

    public static AttributeSupplier.Builder createMonsterAttributes() {
        return Mob.createMobAttributes().add(Attributes.ATTACK_DAMAGE);
    }

    /** Monsters spawn on a block, where the block light is at most a random 0..7. */
    public static boolean checkMonsterSpawnRules(EntityType<? extends Monster> type, LevelAccessor level, EntitySpawnReason reason,
                                                 BlockPos pos, RandomSource random) {
        // Ignores difficulty and sky light; the game also bars peaceful mode and bright sky.
        return !level.getBlockState(pos.below()).isAir() && level.getBrightness(LightLayer.BLOCK, pos) <= random.nextInt(8);
    }
}
