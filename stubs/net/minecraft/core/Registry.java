// Stand-in for Minecraft's Registry: stores values under their ids and finds the ids back.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<Identifier, T> values = new HashMap<>();
    private final Map<T, Identifier> ids = new IdentityHashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        // Registering a key twice overwrites it here, while Minecraft's registry throws on a
        // duplicate key.
        registry.values.put(key.location(), value);
        registry.ids.put(value, key.location());
        return value;
    }

    public Identifier getKey(T value) { return ids.get(value); }

    public T getValue(Identifier id) { return values.get(id); }
}
