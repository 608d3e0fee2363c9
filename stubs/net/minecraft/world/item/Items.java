// Stand-in for Minecraft's Items: the vanilla items that the mod names, registered under minecraft:.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    public static final Item COAL = register("coal");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item REDSTONE = register("redstone");
    public static final Item LAPIS_LAZULI = register("lapis_lazuli");
    public static final Item QUARTZ = register("quartz");
    public static final Item DIAMOND = register("diamond");
    public static final Item NETHERITE_INGOT = register("netherite_ingot");
    public static final Item CHEST = register("chest");
    public static final Item GOLD_BLOCK = register("gold_block");
    public static final Item HOPPER = register("hopper");
    public static final Item CLOCK = register("clock");
    public static final Dyed STAINED_GLASS_PANE = new Dyed(register("black_stained_glass_pane"));

    /** An item in several colours; the mod takes the black one. */
    public record Dyed(Item black) {}

    private static Item register(String name) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        // Every item here is a plain Item with the item prefix, so the chest, gold block, hopper
        // and pane names differ from Minecraft's block.minecraft keys.
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().setId(key)));
    }
}
