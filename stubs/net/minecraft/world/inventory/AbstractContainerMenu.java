// Stand-in for Minecraft's AbstractContainerMenu: a menu's slots and the copy of them its client shows.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;
    private final List<Supplier<ItemStack>> slots = new ArrayList<>();
    private final List<ItemStack> remoteSlots = new ArrayList<>();

    protected AbstractContainerMenu(MenuType type, int containerId) { this.containerId = containerId; }

    protected void addSlot(Container container, int index) { slots.add(() -> container.getItem(index)); }

    public void clicked(int slot, int button, ContainerInput input, Player player) {}

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** Sends every slot to the client. */
    public void sendAllDataToRemote() {
        remoteSlots.clear();
        for (Supplier<ItemStack> slot : slots) remoteSlots.add(slot.get().copy());
    }

    public void broadcastChanges() { sendAllDataToRemote(); }

    /** The slots as the client shows them. */
    public List<ItemStack> getRemoteSlots() { return remoteSlots; }
}
