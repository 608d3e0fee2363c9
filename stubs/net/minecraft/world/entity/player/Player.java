// Stand-in for Minecraft's Player: an id, an inventory, a position and the open menu.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public abstract class Player {
    /** The open menu, or null when none is open. */
    public AbstractContainerMenu containerMenu;
    private final Level level;
    private final UUID uuid;
    private final Inventory inventory = new Inventory();
    private double x, y, z;

    protected Player(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID getUUID() { return uuid; }

    public Inventory getInventory() { return inventory; }

    public Level level() { return level; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceToSqr(double x, double y, double z) {
        return (this.x - x) * (this.x - x) + (this.y - y) * (this.y - y) + (this.z - z) * (this.z - z);
    }
}
