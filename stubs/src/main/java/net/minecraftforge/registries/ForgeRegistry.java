// Stand-in for Forge's registries: ids to values and back.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> values = new HashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    public <T extends V> T register(String id, T value) {
        ResourceLocation key = new ResourceLocation(id);
        // A repeated id silently replaces the old value here, while Forge rejects an id registered
        // twice.
        values.put(key, value);
        keys.put(value, key);
        return value;
    }

    public boolean containsKey(ResourceLocation key) {
        return values.containsKey(key);
    }

    public V getValue(ResourceLocation key) {
        return values.get(key);
    }

    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }
}
