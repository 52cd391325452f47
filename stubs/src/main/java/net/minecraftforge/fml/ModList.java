// Stand-in for Forge's ModList: every mod found in the mod files, by id.
package net.minecraftforge.fml;

import java.util.Map;
import java.util.Optional;

import net.minecraftforge.forgespi.language.IModFileInfo;

public class ModList {
    private static ModList instance;

    private final Map<String, ModContainer> mods;

    private ModList(Map<String, ModContainer> mods) {
        this.mods = Map.copyOf(mods);
    }

    public static ModList get() {
        return instance;
    }

    public static void set(Map<String, ModContainer> mods) {
        instance = new ModList(mods);
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    public IModFileInfo getModFileById(String modId) {
        ModContainer container = mods.get(modId);
        return container == null ? null : container.getModInfo().getOwningFile();
    }
}
