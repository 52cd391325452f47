// Stand-in for Forge's ModLoadingContext: the mod being constructed, and its config registration.
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private String activeModId;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void setActiveModId(String modId) {
        activeModId = modId;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        ConfigTracker.INSTANCE.trackConfig(new ModConfig(type, spec, activeModId));
    }
}
