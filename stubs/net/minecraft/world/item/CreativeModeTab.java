package net.minecraft.world.item;

/** Stand-in for Minecraft's CreativeModeTab. */
public class CreativeModeTab {

    /** Where a tab's entries go while it is built. */
    public interface Output {
        void accept(ItemStack stack);

        default void accept(Item item) {
            accept(new ItemStack(item));
        }
    }
}
