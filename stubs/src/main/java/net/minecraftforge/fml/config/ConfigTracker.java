// Stand-in for Forge's ConfigTracker: the registered configs by type, and their loading.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final Map<ModConfig.Type, Set<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);

    public void trackConfig(ModConfig config) {
        configSets.computeIfAbsent(config.getType(), type -> new LinkedHashSet<>()).add(config);
    }

    public Map<ModConfig.Type, Set<ModConfig>> configSets() {
        return configSets;
    }

    /** COMMON configs load from {@code <game>/config}, SERVER configs from {@code <world>/serverconfig}. */
    public void loadConfigs(ModConfig.Type type, Path dir) throws IOException {
        for (ModConfig config : configSets.getOrDefault(type, Set.of())) {
            config.load(dir);
        }
    }
}
