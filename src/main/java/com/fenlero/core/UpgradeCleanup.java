/*
 * Deletes folders under the game directory that installed mods make obsolete. Two config folders
 * go when one mod reports version 1.20.1-2.4 or newer, and a pack folder goes whenever the
 * endlessammo mod is loaded. Missing folders are skipped silently, and failures are logged, not
 * thrown.
 */
package com.fenlero.core;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UpgradeCleanup {
    private static final Logger LOGGER = LoggerFactory.getLogger("FenleRo Core");

    public static void run() {
        Path gameDir = FMLPaths.GAMEDIR.get();

        if (modAtLeast("legendarysurvivaloverhaul", "1.20.1-2.4")) {
            delete(gameDir.resolve("config/legendarysurvivaloverhaul/json"),
                    "obsolete Legendary Survival Overhaul JSON config");
            delete(gameDir.resolve("config/legendarysurvivaloverhaul/customDataPack"),
                    "Legendary Survival Overhaul conversion folder");
        }
        if (ModList.get().isLoaded("endlessammo")) {
            delete(gameDir.resolve("tacz/endless_ammo_pack"), "Endless Ammo 1.1 folder pack");
        }
    }

    private static boolean modAtLeast(String modId, String minimum) {
        DefaultArtifactVersion floor = new DefaultArtifactVersion(minimum);
        // A mod that is not loaded yields false. A loaded mod's version is compared against the
        // floor using Maven version ordering.
        return ModList.get().getModContainerById(modId)
                .map(container -> container.getModInfo().getVersion().compareTo(floor) >= 0)
                .orElse(false);
    }

    private static void delete(Path dir, String description) {
        if (!Files.isDirectory(dir)) {
            return;
        }
        try (Stream<Path> tree = Files.walk(dir)) {
            // Reverse order puts each path after its children, since "a/b" sorts above "a". Files
            // and subfolders are therefore deleted before their parent.
            tree.sorted(Comparator.reverseOrder()).forEach(path -> {
                try {
                    Files.delete(path);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            LOGGER.info("Removed {} ({})", description, dir);
        } catch (IOException | UncheckedIOException e) {
            LOGGER.warn("Could not remove {} ({}): {}", description, dir, e.toString());
        }
    }

    private UpgradeCleanup() {
    }
}
