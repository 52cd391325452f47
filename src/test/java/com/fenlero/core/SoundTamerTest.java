/*
 * Tests what the server does with NPC gun sounds. Gunshots played in the NEUTRAL source are
 * lowered to gunSoundVolume, given a random pitch within gunSoundPitchVariance of the one
 * requested, and capped each second per shooter and per world. Empty-gun sounds are dropped. play
 * returns only what the level actually sent, so a dropped sound is simply missing from its result.
 * Sounds in other sources, other sound ids, client levels and tameNpcSounds = false all pass
 * unchanged.
 */
package com.fenlero.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Content;

class SoundTamerTest {
    private static final SoundEvent ZOMBIE = new SoundEvent(new ResourceLocation("minecraft:entity.zombie.ambient"));

    @TempDir
    Path game;

    private static List<Level.Sound> play(Level level, int times, double x, Holder<SoundEvent> sound, SoundSource source) {
        // Takes the slice of the level's sent list added by this call, using the list's size from
        // before the call.
        int before = level.sentSounds().size();
        for (int i = 0; i < times; i++) level.playSound(new Vec3(x, 64, x), sound, source, 2.0F, 1.5F);
        return level.sentSounds().subList(before, level.sentSounds().size());
    }

    /** The counts are kept across levels by window, so each test starts in a window of its own. */
    private static void tickOneSecond(Level level) {
        for (int i = 0; i < 20; i++) level.tick();
    }

    @Test
    void npcGunshotsAreQuietenedVariedAndCappedPerShooterAndWorld() throws Exception {
        ServerLevel level = TestGame.start(game, "[sounds]\ngunSoundVolume = 0.5\ngunSoundPitchVariance = 0.1\n"
                + "maxGunSoundsPerSecondPerShooter = 3\nmaxGunSoundsPerSecond = 5\n").overworld();
        tickOneSecond(level);
        // Five shots at x = 10.1 come from one shooter, and the per-shooter cap of 3 lets three
        // through.
        List<Level.Sound> first = play(level, 5, 10.1, Content.GUNSHOT, SoundSource.NEUTRAL);
        assertEquals(3, first.size());
        // x = 10.2 counts against the same shooter, so none pass; at x = 30 a new shooter gets the
        // two left under the world cap of 5.
        assertEquals(0, play(level, 5, 10.2, Content.GUNSHOT, SoundSource.NEUTRAL).size());
        assertEquals(2, play(level, 5, 30, Content.GUNSHOT, SoundSource.NEUTRAL).size());
        for (Level.Sound shot : first) {
            assertEquals(0.5F, shot.volume());
            // A variance of 0.1 on pitch 1.5 allows up to 0.15 either way, which gives 1.35 to
            // 1.65.
            assertTrue(shot.pitch() >= 1.35F && shot.pitch() <= 1.65F, String.valueOf(shot.pitch()));
        }
        tickOneSecond(level);
        // In the next second both counts start over.
        assertEquals(3, play(level, 5, 10.1, Content.GUNSHOT, SoundSource.NEUTRAL).size());

        assertEquals(0, play(level, 1, 0, Content.GUN_EMPTY, SoundSource.NEUTRAL).size());
        // In the PLAYERS source the shot keeps its id, volume 2.0 and pitch 1.5.
        assertEquals(new Level.Sound(new ResourceLocation("customnpcs:gun.pistol.shot"), 2.0F, 1.5F),
                play(level, 1, 50, Content.GUNSHOT, SoundSource.PLAYERS).get(0));
        assertEquals(1.5F, play(level, 1, 50, () -> ZOMBIE, SoundSource.NEUTRAL).get(0).pitch());
        assertEquals(1, TestGame.logged("NPC sounds: "));
    }

    @Test
    void zeroVarianceKeepsThePitchAndTurnedOffOrOnAClientEverythingPasses() throws Exception {
        ServerLevel level = TestGame.start(game, "[sounds]\ngunSoundPitchVariance = 0\n").overworld();
        // Variance 0 keeps pitch 1.5, and the volume becomes the default of 1.0.
        assertEquals(new Level.Sound(new ResourceLocation("customnpcs:gun.pistol.shot"), 1.0F, 1.5F),
                play(level, 1, 0, Content.GUNSHOT, SoundSource.NEUTRAL).get(0));

        // new Level(true) is a client level, so both empty-gun sounds are sent.
        assertEquals(2, play(new Level(true), 2, 0, Content.GUN_EMPTY, SoundSource.NEUTRAL).size());
        level = TestGame.start(game, "[sounds]\ntameNpcSounds = false\n").overworld();
        // With tameNpcSounds = false all 20 shots pass at volume 2.0 and pitch 1.5, with no cap.
        assertEquals(20, play(level, 20, 0, Content.GUNSHOT, SoundSource.NEUTRAL).stream()
                .filter(shot -> shot.volume() == 2.0F && shot.pitch() == 1.5F).count());
        assertEquals(1, play(level, 1, 0, Content.GUN_EMPTY, SoundSource.NEUTRAL).size());
    }
}
