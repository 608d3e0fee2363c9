// Stand-in for Minecraft's Inventory: a player's 36 slots; what does not fit is dropped.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Prediction;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    /** Stacks dropped at the player's feet. */
    public final List<ItemStack> dropped = new ArrayList<>();

    public Inventory() { super(36); }

    public int countItem(Item item) {
        int count = 0;
        for (int i = 0; i < getContainerSize(); i++) {
            if (getItem(i).is(item)) count += getItem(i).getCount();
        }
        return count;
    }

    /** Fills stacks of the same item first, then empty slots, and drops the rest. */
    public void placeItemBackInInventory(ItemStack stack, Prediction prediction) {
        int rest = stack.getCount();
        int max = stack.getMaxStackSize();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < getContainerSize() && rest > 0; i++) {
                ItemStack here = getItem(i);
                if (pass == 0 ? !here.is(stack.getItem()) : !here.isEmpty()) continue;
                if (here.isEmpty()) setItem(i, here = new ItemStack(stack.getItem(), 0));
                int n = Math.min(rest, max - here.getCount());
                here.grow(n);
                rest -= n;
            }
        }
        if (rest > 0) dropped.add(new ItemStack(stack.getItem(), rest));
    }
}
