/*
 * Thins out server-side sounds from the NEUTRAL source when the config switch is on. Ids in the
 * muted set are cancelled outright. Ids in the gun set are counted in 20-tick windows and
 * cancelled once the window total or a single position's count reaches its cap; the rest get the
 * configured volume and optional pitch jitter. The id sets are rebuilt lazily from config, and
 * three counters feed a summary log.
 */
package com.fenlero.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SoundTamer {
    private static final Logger LOGGER = LoggerFactory.getLogger("FenleRo Core");
    private static final long REPORT_INTERVAL_MS = 60_000L;
    private static final int WINDOW_TICKS = 20;

    /**
     * These hold the last config lists parsed and are compared by reference, so a set is rebuilt
     * only when config returns a different list object.
     */
    private static List<? extends String> gunFrom;
    private static List<? extends String> mutedFrom;
    private static Set<ResourceLocation> gunSounds = Set.of();
    private static Set<ResourceLocation> mutedSounds = Set.of();

    /**
     * This is the window the counts below belong to, and any change of window clears the total and
     * the per-position counts.
     */
    private static long countedWindow = -1L;
    private static int windowTotal;
    private static final Map<Long, Integer> windowShooters = new HashMap<>();

    private static int adjusted;
    private static int capped;
    private static int muted;
    private static long lastReport;

    @SubscribeEvent
    public static void onPlaySound(PlayLevelSoundEvent.AtPosition event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (event.getSource() != SoundSource.NEUTRAL || !Config.TAME_NPC_SOUNDS.get()) return;

        refreshSets();
        ResourceLocation sound = event.getSound().m_203334_().m_11660_();

        if (mutedSounds.contains(sound)) {
            event.setCanceled(true);
            muted++;
            report();
            return;
        }
        if (!gunSounds.contains(sound)) return;

        // Integer division groups values into windows of 20, so 0 to 19 give window 0 and 20 to 39
        // give window 1.
        long window = level.m_46467_() / WINDOW_TICKS;
        if (window != countedWindow) {
            countedWindow = window;
            windowTotal = 0;
            windowShooters.clear();
        }
        Vec3 at = event.getPosition();
        // Each coordinate is doubled and rounded, so positions in the same half-unit cell share a
        // key: x 1.3 becomes round(2.6), which is 3. The three values are then scaled by different
        // constants and XORed.
        long shooter = Math.round(at.f_82479_ * 2.0) * 73856093L
                ^ Math.round(at.f_82480_ * 2.0) * 19349663L
                ^ Math.round(at.f_82481_ * 2.0) * 83492791L;
        int shooterShots = windowShooters.getOrDefault(shooter, 0);

        // Both checks use the counts from before this sound. With a per-position cap of 3, the
        // fourth sound from one key in a window is cancelled and not counted.
        if (windowTotal >= Config.MAX_GUN_SOUNDS_PER_SECOND.get()
                || shooterShots >= Config.MAX_GUN_SOUNDS_PER_SECOND_PER_SHOOTER.get()) {
            event.setCanceled(true);
            capped++;
            report();
            return;
        }
        windowTotal++;
        windowShooters.put(shooter, shooterShots + 1);
        event.setNewVolume((float) (double) Config.GUN_SOUND_VOLUME.get());

        double variance = Config.GUN_SOUND_PITCH_VARIANCE.get();
        if (variance > 0.0) {
            // nextDouble lies in [0,1), which is mapped to [-1,1). With variance 0.1 the
            // multiplier falls in [0.9, 1.1).
            float jitter = (float) (1.0 + (ThreadLocalRandom.current().nextDouble() * 2.0 - 1.0) * variance);
            event.setNewPitch(event.getNewPitch() * jitter);
        }
        adjusted++;
        report();
    }

    private static void refreshSets() {
        var gun = Config.GUN_SOUNDS.get();
        if (gun != gunFrom) {
            gunSounds = parse(gun);
            gunFrom = gun;
        }
        var mut = Config.MUTED_BULLET_SOUNDS.get();
        if (mut != mutedFrom) {
            mutedSounds = parse(mut);
            mutedFrom = mut;
        }
    }

    private static Set<ResourceLocation> parse(List<? extends String> ids) {
        Set<ResourceLocation> out = new HashSet<>();
        // An invalid id is logged and skipped, so the rest of the list still works, and duplicate
        // ids collapse in the set.
        for (String id : ids) {
            try {
                out.add(new ResourceLocation(id));
            } catch (RuntimeException e) {
                LOGGER.warn("Ignoring invalid sound id '{}'", id);
            }
        }
        return out;
    }

    private static void report() {
        long now = System.currentTimeMillis();
        // lastReport starts at 0, so the first call logs at once. After that it logs at most once
        // a minute, and counts from the calls in between carry into the next line.
        if (now - lastReport < REPORT_INTERVAL_MS) return;
        LOGGER.info("NPC sounds: {} gunshots sent, {} thinned (rapid fire / per-second cap), {} bullet hit sounds muted",
                adjusted, capped, muted);
        adjusted = 0;
        capped = 0;
        muted = 0;
        lastReport = now;
    }

    private SoundTamer() {
    }
}
