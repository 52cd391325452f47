/*
 * Tests copying the world template from the /world_template resources into the world folder when
 * the server starts. The first start copies the files and writes a namcraftcore_installed.txt
 * marker whose first line is version=3; a later start that finds this marker copies nothing. A
 * marker with an older version or an unreadable one triggers a reinstall. Before a file is
 * replaced, any existing copy that differs from the template is saved into a folder under
 * namcraftcore_backup. A failed copy is logged, and the server still starts.
 */
package com.fenlero.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldDataInstallerTest {
    private static final String SOLDIER = "customnpcs/clones/1/Soldier.json";
    private static final String FACTIONS = "customnpcs/factions/factions.json";

    @TempDir
    Path game;

    private static Path template(String file) throws Exception {
        // Path.of on the resource URI expects the resources to be plain files on disk.
        return Path.of(WorldDataInstaller.class.getResource("/world_template/" + file).toURI());
    }

    @Test
    void firstStartInstallsTheTemplateAndTheNextCopiesNothing() throws Exception {
        Path world = game.resolve("world");
        TestGame.start(game, "");

        for (String file : List.of(SOLDIER, FACTIONS, "customnpcs/dialogs/FenleRo/1.json", "customnpcs/quests/FenleRo/1.json")) {
            // Files.mismatch returns -1 when the two files are byte for byte equal.
            assertEquals(-1L, Files.mismatch(template(file), world.resolve(file)), file);
        }
        assertEquals("version=3", Files.readAllLines(world.resolve("namcraftcore_installed.txt")).get(0));

        // The edited file survives the second start, and since nothing is reinstalled no backup
        // folder is made.
        Files.writeString(world.resolve(SOLDIER), "edited");
        TestGame.start(game, "");
        assertEquals("edited", Files.readString(world.resolve(SOLDIER)));
        assertFalse(Files.exists(world.resolve("namcraftcore_backup")));
    }

    @Test
    void anOlderOrUnreadableMarkerReinstallsAndBacksUpOnlyDifferingFiles() throws Exception {
        // Each marker gets its own game folder: an older version, text with no version, and a
        // version that is not a number.
        for (String marker : List.of("version=2", "installed", "version=three")) {
            Path world = game.resolve(marker).resolve("world");
            Files.createDirectories(world.resolve(SOLDIER).getParent());
            // The soldier file equals the template, so it is not backed up; the factions file
            // differs, so it is.
            Files.copy(template(SOLDIER), world.resolve(SOLDIER));
            Files.createDirectories(world.resolve(FACTIONS).getParent());
            Files.writeString(world.resolve(FACTIONS), "mine");
            Files.writeString(world.resolve("namcraftcore_installed.txt"), marker);
            TestGame.start(game.resolve(marker), "");

            assertEquals(-1L, Files.mismatch(template(FACTIONS), world.resolve(FACTIONS)), marker);
            try (Stream<Path> backups = Files.list(world.resolve("namcraftcore_backup"))) {
                Path backup = backups.findFirst().orElseThrow();
                assertEquals("mine", Files.readString(backup.resolve(FACTIONS)));
                assertFalse(Files.exists(backup.resolve(SOLDIER)), marker);
            }
        }
        // Expected once for each of the three marker folders.
        assertEquals(3, TestGame.logged("Installed 3 FenleRo world data files (version 3)"));
    }

    @Test
    void turnedOffNothingIsCopiedAndAFailureStillStartsTheServer() throws Exception {
        TestGame.start(game, "[worldData]\ninstallWorldData = false\n");
        assertFalse(Files.exists(game.resolve("world/customnpcs")));
        assertFalse(Files.exists(game.resolve("world/namcraftcore_installed.txt")));

        // A plain file where the customnpcs folder must go makes the copy fail; the failure is
        // logged, no marker is written, and startup goes on, as the ParCool marker shows.
        Files.writeString(game.resolve("world/customnpcs"), "a file where a folder belongs");
        TestGame.start(game, "");
        assertEquals(1, TestGame.logged("Failed to install FenleRo world data"));
        assertFalse(Files.exists(game.resolve("world/namcraftcore_installed.txt")));
        assertTrue(Files.exists(game.resolve("world/namcraftcore_parcool.txt")));
    }
}
