package net.minecraft.world.food;

/** Stand-in for net.minecraft.world.food.FoodData: a player's hunger, saturation and exhaustion. */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;

    public void eat(FoodProperties food) {
        foodLevel = Math.clamp(foodLevel + food.nutrition(), 0, 20);
        saturationLevel = Math.clamp(saturationLevel + food.saturation(), 0.0F, foodLevel);
    }

    public float getExhaustionLevel() {
        return exhaustionLevel;
    }

    public void addExhaustion(float exhaustion) {
        exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F);
    }

    /** Every 4 points of exhaustion use up one point of saturation, or of food when saturation is gone. */
    public void tick() {
        // This drains all the excess in one tick, where Minecraft takes one step per tick.
        while (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) {
                saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            } else {
                foodLevel = Math.max(foodLevel - 1, 0);
            }
        }
    }
}
