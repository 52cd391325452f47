/*
 * Tests the mod's COMMON config. Loader.load registers seven handler classes on the Forge bus and
 * registers Config.SPEC under the namcraftcore id. It also writes namcraftcore-common.toml with
 * five sections and fifteen keys, each key preceded by a comment line. The second test writes a
 * hand-edited file first and checks that valid values are read, that wrong types and out-of-range
 * values fall back to their defaults, and that the corrected file is saved back.
 */
package com.fenlero.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Loader;

class SettingsTest {
    @TempDir
    Path game;

    @Test
    void loadRegistersTheModAndWritesEveryKeyWithItsDefaultAndComment() throws Exception {
        Loader.load(game);

        // The set must match exactly, so adding or removing a handler class means updating this
        // list.
        assertEquals(Set.of(WorldDataInstaller.class, ProjectileCleaner.class, SoundTamer.class, Handedness.class,
                GunPose.class, ParCoolSkillTree.class, ShutdownWatchdog.class), MinecraftForge.EVENT_BUS.registered());
        ModConfig common = ConfigTracker.INSTANCE.configSets().get(ModConfig.Type.COMMON).iterator().next();
        assertEquals("namcraftcore", common.getModId());
        assertSame(Config.SPEC, common.getSpec());

        List<String> lines = Files.readAllLines(game.resolve("config/namcraftcore-common.toml"));
        // Section headers, in the order the spec defines them.
        assertEquals(List.of("[worldData]", "[projectiles]", "[sounds]", "[parcool]", "[server]"),
                lines.stream().filter(line -> line.startsWith("[")).toList());
        int keys = 0;
        for (int i = 0; i < lines.size(); i++) {
            // Comment lines inside a section start with a tab and #; every other line holding ' =
            // ' counts as a key, and the line above it must be a comment.
            if (lines.get(i).startsWith("\t#") || !lines.get(i).contains(" = ")) continue;
            keys++;
            assertTrue(lines.get(i - 1).trim().startsWith("#"), lines.get(i));
        }
        // Fifteen keys across the five sections; a new setting changes this count.
        assertEquals(15, keys);
        assertTrue(lines.contains("\tmaxProjectileAgeTicks = 200"));
        assertTrue(lines.contains("\tgunSoundPitchVariance = 0.15"));
        assertEquals(200, Config.MAX_PROJECTILE_AGE_TICKS.get());
    }

    @Test
    void editedValuesAreReadAndInvalidOnesGoBackToTheirDefaults() throws Exception {
        TestGame.writeSettings(game, """
                [worldData]
                installWorldData = false
                [projectiles]
                types = ["mymod:bullet", 3]
                removeFrozenProjectiles = "no"
                maxProjectileAgeTicks = 100
                [sounds]
                gunSoundVolume = 5.0
                gunSoundPitchVariance = 0
                maxGunSoundsPerSecond = 2.5
                """);
        Loader.load(game);

        assertFalse(Config.INSTALL_WORLD_DATA.get());
        // A list holding a number is not reset as a whole: the bad element is dropped and the
        // valid id is kept.
        assertEquals(List.of("mymod:bullet"), Config.PROJECTILE_TYPES.get());
        // The string "no" is not a boolean, so the default true comes back.
        assertTrue(Config.REMOVE_FROZEN_PROJECTILES.get());
        assertEquals(100, Config.MAX_PROJECTILE_AGE_TICKS.get());
        // A volume of 5.0 is out of range and 2.5 is not an integer, so both return to their
        // defaults of 1.0 and 40, while a variance of 0 is accepted.
        assertEquals(1.0, Config.GUN_SOUND_VOLUME.get());
        assertEquals(0.0, Config.GUN_SOUND_PITCH_VARIANCE.get());
        assertEquals(40, Config.MAX_GUN_SOUNDS_PER_SECOND.get());
        // The corrected values are also written back to the file.
        String saved = Files.readString(game.resolve("config/namcraftcore-common.toml"));
        assertTrue(saved.contains("types = [\"mymod:bullet\"]"), saved);
        assertTrue(saved.contains("gunSoundVolume = 1.0") && saved.contains("removeFrozenProjectiles = true"), saved);
    }
}
