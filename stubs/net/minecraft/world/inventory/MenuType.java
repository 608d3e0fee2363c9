// Stand-in for Minecraft's MenuType: the kind of screen a menu opens.
package net.minecraft.world.inventory;

public final class MenuType {
    public static final MenuType GENERIC_9x6 = new MenuType();
}
