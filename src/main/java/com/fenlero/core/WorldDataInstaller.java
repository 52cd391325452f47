/*
 * Before a server starts, copies every file of the mod's bundled world_template into the world
 * folder, once per template version. A marker file in the world records the installed version, and
 * installing is skipped while that version is at least TEMPLATE_VERSION. The marker is written
 * only after all files are copied, so a failed run is retried on the next start. Existing files
 * that differ are backed up before they are overwritten.
 */
package com.fenlero.core;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.locating.IModFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WorldDataInstaller {
    private static final Logger LOGGER = LoggerFactory.getLogger("FenleRo Core");
    /**
     * Raising this makes every world whose marker holds a lower version install again on its next
     * start.
     */
    private static final int TEMPLATE_VERSION = 3;

    private static final String MARKER = "namcraftcore_installed.txt";

    private static final String BACKUP_DIR = "namcraftcore_backup";

    /**
     * Each run gets one backup folder, named by the local date and time to the second.
     */
    private static final DateTimeFormatter BACKUP_NAME = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        if (!Config.INSTALL_WORLD_DATA.get()) {
            return;
        }

        Path worldRoot = event.getServer().m_129843_(LevelResource.f_78182_).toAbsolutePath().normalize();
        Path marker = worldRoot.resolve(MARKER);

        try {
            if (installedVersion(marker) >= TEMPLATE_VERSION) {
                return;
            }

            IModFile modFile = ModList.get().getModFileById(FenleRoCore.MOD_ID).getFile();
            Path template = modFile.findResource("world_template");
            int installed = install(template, worldRoot);

            Files.writeString(marker, "version=" + TEMPLATE_VERSION + System.lineSeparator()
                    + "FenleRo world data installed " + Instant.now() + System.lineSeparator()
                    + "Delete this file to reinstall it the next time the world loads." + System.lineSeparator());

            LOGGER.info("Installed {} FenleRo world data files (version {}) into {}",
                    installed, TEMPLATE_VERSION, worldRoot);
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Failed to install FenleRo world data into {}", worldRoot, e);
        }
    }

    private static int installedVersion(Path marker) throws IOException {
        if (!Files.exists(marker)) {
            return 0;
        }
        // The first line that starts with version= decides the result. A missing file, no such
        // line or an unreadable number each count as 0, meaning not installed.
        for (String line : Files.readAllLines(marker)) {
            if (line.startsWith("version=")) {
                try {
                    return Integer.parseInt(line.substring("version=".length()).trim());
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    private static int install(Path source, Path target) throws IOException {
        List<Path> files;
        try (Stream<Path> tree = Files.walk(source)) {
            files = tree.filter(Files::isRegularFile).toList();
        }

        Path backup = target.resolve(BACKUP_DIR).resolve(BACKUP_NAME.format(LocalDateTime.now()));
        int installed = 0;

        for (Path file : files) {
            Path relative = source.relativize(file);
            // Resolving by string lets the template's file system differ from the world's, where
            // resolving a Path from another provider would throw.
            Path destination = target.resolve(relative.toString());

            if (Files.exists(destination)) {
                // A result of -1 means the contents are identical, so the file is neither backed
                // up nor counted.
                if (Files.mismatch(file, destination) == -1L) {
                    continue;
                }
                Path preserved = backup.resolve(relative.toString());
                Files.createDirectories(preserved.getParent());
                // The backup keeps the template-relative layout under the run's timestamp folder.
                Files.copy(destination, preserved);
            }

            Files.createDirectories(destination.getParent());
            Files.copy(file, destination, StandardCopyOption.REPLACE_EXISTING);
            installed++;
        }
        return installed;
    }

    private WorldDataInstaller() {
    }
}
