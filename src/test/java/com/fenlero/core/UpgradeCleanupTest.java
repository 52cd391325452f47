/*
 * Tests the clean-up that Loader.load does for two mods. It removes legendarysurvivaloverhaul's
 * json and customDataPack config folders and tacz/endless_ammo_pack, with everything in them, once
 * a mod jar of a high enough version is in the mods folder. Before each test every such folder
 * gets a sub folder holding a data file, so a removal has to be recursive.
 */
package com.fenlero.core;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Loader;

class UpgradeCleanupTest {
    @TempDir
    Path game;
    private List<Path> obsolete;

    @BeforeEach
    void fillObsoleteFolders() throws Exception {
        obsolete = List.of(game.resolve("config/legendarysurvivaloverhaul/json"),
                game.resolve("config/legendarysurvivaloverhaul/customDataPack"), game.resolve("tacz/endless_ammo_pack"));
        for (Path dir : obsolete) {
            Files.createDirectories(dir.resolve("sub"));
            Files.writeString(dir.resolve("sub/data.json"), "{}");
        }
    }

    private void installMod(String modId, String version) throws Exception {
        Loader.writeModJar(game.resolve("mods/" + modId + ".jar"), modId, version);
    }

    @Test
    void loadRemovesTheFoldersThatNewerModsNoLongerUse() throws Exception {
        installMod("legendarysurvivaloverhaul", "1.20.1-2.4");
        installMod("endlessammo", "1.1.0");
        Loader.load(game);

        obsolete.forEach(dir -> assertFalse(Files.exists(dir), dir.toString()));
        // Only the obsolete folders go; the mod's own config folder stays.
        assertTrue(Files.isDirectory(game.resolve("config/legendarysurvivaloverhaul")));
    }

    @Test
    void foldersStayForAnOlderOrAbsentMod() throws Exception {
        Loader.load(game);
        obsolete.forEach(dir -> assertTrue(Files.exists(dir), dir.toString()));

        // 1.20.1-2.3.9 is below the version that triggers removal, so the data stays.
        installMod("legendarysurvivaloverhaul", "1.20.1-2.3.9");
        Loader.load(game);
        obsolete.forEach(dir -> assertTrue(Files.exists(dir.resolve("sub/data.json")), dir.toString()));
    }

    @Test
    void aPlainFileIsLeftAndAMissingPathIsNoError() throws Exception {
        Path json = obsolete.get(0);
        // Deletes the first two folders, deepest paths first, so json can be rewritten as a plain
        // file and customDataPack no longer exists.
        for (Path dir : obsolete.subList(0, 2)) {
            Files.walk(dir).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        Files.writeString(json, "plain");
        installMod("legendarysurvivaloverhaul", "1.20.1-2.5.0");
        Loader.load(game);

        // A plain file at a listed path is left alone, and the missing folder causes no error.
        assertTrue(Files.isRegularFile(json));
        assertFalse(Files.exists(obsolete.get(1)));
    }
}
