// Stand-in for Minecraft's ContainerInput: the kinds of click in a menu.
package net.minecraft.world.inventory;

public enum ContainerInput { PICKUP, QUICK_MOVE, THROW }
