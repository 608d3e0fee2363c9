// Stand-in for Minecraft's ChestMenu: the chest's slots, then the player's 36.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public abstract class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(MenuType type, int containerId, Inventory inventory, Container container, int rows) {
        super(type, containerId);
        for (int i = 0; i < rows * 9; i++) addSlot(container, i);
        // Here the player slots go 0–35 in order, while Minecraft adds 9–35, then 0–8.
        for (int i = 0; i < inventory.getContainerSize(); i++) addSlot(inventory, i);
    }
}
