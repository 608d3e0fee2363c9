// Stand-in for Minecraft's CreativeModeTab: a tab of the creative inventory and what it lists.
package net.minecraft.world.item;

public final class CreativeModeTab {
    @FunctionalInterface
    public interface Output {
        void accept(Item item);
    }
}
