package com.fenlero.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Removes NPC bullets that were saved with their chunk, that sit in chunks which are loaded but not
 * ticking, or that are older than the configured age.
 */
public final class ProjectileCleaner {

    private static final Logger LOGGER = LoggerFactory.getLogger("FenleRo Core");

    /** How often to look for strays: 20 ticks = 1 second. */
    private static final int SWEEP_INTERVAL_TICKS = 20;

    /** Minimum gap between console messages. */
    private static final long REPORT_INTERVAL_MS = 60_000L;

    /** Config list the tracked types were last resolved from. */
    private static List<? extends String> resolvedFrom;
    private static Set<EntityType<?>> trackedTypes = Set.of();

    /**
     * Weak keys let unloaded levels drop out. Each level maps entity id to the tick its bullet was
     * first seen by a sweep.
     */
    private static final Map<ServerLevel, Map<Integer, Long>> firstSeen = new WeakHashMap<>();
    /**
     * Last in-flight count per level; report() sums these across levels.
     */
    private static final Map<ServerLevel, Integer> remaining = new WeakHashMap<>();

    private static int removedOnLoad;
    private static int removedStray;
    private static long lastReport;

    /** Runs at HIGHEST so saved bullets are cancelled before they join the level. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Only entities loaded from disk are checked, so freshly fired bullets are never cancelled
        // here.
        if (!event.loadedFromDisk() || event.getLevel().f_46443_) return;
        if (!Config.REMOVE_SAVED_PROJECTILES.get()) return;

        if (isTracked(event.getEntity())) {
            event.setCanceled(true);
            removedOnLoad++;
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        if (level.m_46467_() % SWEEP_INTERVAL_TICKS != 0L) return;

        boolean removeFrozen = Config.REMOVE_FROZEN_PROJECTILES.get();
        int maxAge = Config.MAX_PROJECTILE_AGE_TICKS.get();
        // With both checks off no sweep runs and the level's last in-flight count is dropped, but
        // report() still flushes the counts from bullets removed on load.
        if (!removeFrozen && maxAge <= 0) {
            remaining.remove(level);
            report();
            return;
        }

        long now = level.m_46467_();
        Map<Integer, Long> seen = firstSeen.computeIfAbsent(level, l -> new HashMap<>());

        Set<Integer> live = new HashSet<>();
        List<Entity> strays = new ArrayList<>();
        for (Entity entity : level.m_8583_()) {
            if (!isTracked(entity)) continue;

            live.add(entity.m_19879_());
            // Ages from first sight are measured at sweep resolution. With maxAge 200, a bullet
            // first seen at tick 1000 is removed at the tick 1220 sweep, because 1200 - 1000 is
            // not above 200.
            long firstTick = seen.computeIfAbsent(entity.m_19879_(), id -> now);

            // Either the entity's own f_19797_ counter or the time since first seen is enough to
            // count a bullet as too old.
            boolean tooOld = maxAge > 0
                    && (entity.f_19797_ > maxAge || now - firstTick > maxAge);
            boolean frozen = removeFrozen && !level.m_143340_(entity.m_20183_());
            if (tooOld || frozen) {
                strays.add(entity);
            }
        }

        // Forget bullets that are no longer in the level.
        seen.keySet().retainAll(live);

        // The in-flight count is updated even when nothing was removed.
        strays.forEach(Entity::m_146870_);
        removedStray += strays.size();
        // Only the bullets that survive this sweep count as in flight.
        remaining.put(level, live.size() - strays.size());

        report();
    }

    private static boolean isTracked(Entity entity) {
        List<? extends String> current = Config.PROJECTILE_TYPES.get();
        if (current != resolvedFrom) {
            trackedTypes = resolveTypes(current);
            resolvedFrom = current;
        }
        return trackedTypes.contains(entity.m_6095_());
    }

    private static Set<EntityType<?>> resolveTypes(List<? extends String> ids) {
        Set<EntityType<?>> types = new HashSet<>();
        for (String id : ids) {
            ResourceLocation key;
            try {
                // An id that ResourceLocation rejects is logged and skipped. The warning repeats
                // each time the list is resolved again.
                key = new ResourceLocation(id);
            } catch (RuntimeException e) {
                LOGGER.warn("Ignoring invalid projectile id '{}'", id);
                continue;
            }
            if (ForgeRegistries.ENTITY_TYPES.containsKey(key)) {
                types.add(ForgeRegistries.ENTITY_TYPES.getValue(key));
            } else {
                LOGGER.warn("Projectile type '{}' is not registered, ignoring it", id);
            }
        }
        return types;
    }

    private static void report() {
        long now = System.currentTimeMillis();
        int flying = remaining.values().stream().mapToInt(Integer::intValue).sum();

        // Logs at most once a minute and only when there is something to say. Removal counts keep
        // adding up until they are logged, while the in-flight figure is a snapshot and is not
        // reset.
        if (removedOnLoad + removedStray + flying == 0 || now - lastReport < REPORT_INTERVAL_MS) {
            return;
        }

        LOGGER.info("Removed {} saved and {} stray NPC bullets, {} in flight",
                removedOnLoad, removedStray, flying);
        removedOnLoad = 0;
        removedStray = 0;
        lastReport = now;
    }

    private ProjectileCleaner() {}
}
