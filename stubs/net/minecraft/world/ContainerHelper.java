// Stand-in for Minecraft's ContainerHelper: taking matching items out of a container.
package net.minecraft.world;

import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

public final class ContainerHelper {
    /** Takes up to max matching items (with simulate only counts them) and returns how many. */
    public static int clearOrCountMatchingItems(Container container, Predicate<ItemStack> matches, int max, boolean simulate) {
        int taken = 0;
        for (int i = 0; i < container.getContainerSize() && taken < max; i++) {
            ItemStack stack = container.getItem(i);
            if (stack.isEmpty() || !matches.test(stack)) continue;
            int n = Math.min(max - taken, stack.getCount());
            if (!simulate) stack.shrink(n);
            taken += n;
        }
        return taken;
    }
}
