// Stand-in for Minecraft's Item: a kind of item with its description id and stack size.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;

public class Item {
    private final String descriptionId;
    private final int maxStackSize;

    public Item(Properties properties) {
        descriptionId = properties.id.location().toLanguageKey(properties.prefix);
        maxStackSize = properties.maxStackSize;
    }

    public String getDescriptionId() { return descriptionId; }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    public static class Properties {
        private ResourceKey<Item> id;
        private String prefix = "item";
        private int maxStackSize = 64;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            prefix = "block";
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        /**
         * Ignored here, while Minecraft makes the item survive fire and lava.
         */
        public Properties fireResistant() { return this; }
    }
}
