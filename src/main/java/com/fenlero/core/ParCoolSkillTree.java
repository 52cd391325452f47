/*
 * Applies the pack's ParCool skill-tree values to ParCool's tracked server config just before a
 * server starts. It finds that ModConfig through Forge's ConfigTracker and writes the values into
 * its in-memory data through apply(), which records only real changes. It saves and reloads the
 * config only when something changed. A marker file then stops later starts from touching
 * ParCool's settings again.
 */
package com.fenlero.core;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Applies the FenleRo ParCool skill tree layout to a world's ParCool server config before the
 * server starts, once per world. A marker file in the world folder records that it was done.
 */
public final class ParCoolSkillTree {

    private static final Logger LOGGER = LoggerFactory.getLogger("FenleRo Core");

    private static final String PARCOOL = "parcool";
    private static final String MARKER = "namcraftcore_parcool.txt";

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        if (!Config.PARCOOL_SKILL_TREE.get()) return;

        // Takes the path the server returns for LevelResource.f_78182_, normalizes it to absolute
        // form, and resolves the marker name against it.
        Path marker = event.getServer().m_129843_(LevelResource.f_78182_)
                .toAbsolutePath().normalize().resolve(MARKER);
        if (Files.exists(marker)) return;

        ModConfig serverConfig = findParCoolServerConfig();
        // When ParCool has no tracked server config, or its data is not loaded, the method returns
        // before the marker is written, so the next server start tries again.
        if (serverConfig == null) return;

        CommentedConfig data = serverConfig.getConfigData();
        if (data == null) {
            LOGGER.warn("ParCool server config is not loaded yet, skill tree settings not applied");
            return;
        }

        // Collects "key=value" strings for every setting that actually changed. Its size decides
        // whether a save happens.
        List<String> changes = new ArrayList<>();
        apply(data, "game.enable_skill_tree", true, changes);
        apply(data, "game.enable_skill_tree_ui", true, changes);
        for (String action : Config.PARCOOL_FREE_ACTIONS.get()) {
            // Worked example: with the default seven actions plus the two game switches, at most
            // nine entries can be changed.
            String key = "action.parcool." + action + ".need_learning";
            // Actions ParCool does not know are reported and skipped.
            if (!data.contains(key)) {
                LOGGER.warn("ParCool has no action '{}' (check [parcool] freeActions in namcraftcore-common.toml)", action);
                continue;
            }
            apply(data, key, false, changes);
        }

        // Nothing is written to disk when every value already matches the target.
        if (!changes.isEmpty()) {
            serverConfig.save();
            if (serverConfig.getSpec() instanceof ForgeConfigSpec spec) {
                // Called after saving so the spec picks up the values that were just written.
                spec.afterReload();
            }
            LOGGER.info("Applied the FenleRo ParCool skill tree settings to this world ({} values: {})",
                    changes.size(), changes);
        } else {
            LOGGER.info("ParCool skill tree settings already match the FenleRo defaults");
        }

        // The marker is written even when nothing changed. A failed write is only logged, so the
        // next start runs again, which is harmless because apply() skips values that already
        // match.
        try {
            Files.writeString(marker,
                    "FenleRo Core applied the pack's ParCool skill tree settings to "
                    + "serverconfig/parcool-server.toml.\nDelete this file to have them applied again.\n",
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.warn("Could not write {}: {}", marker, e.toString());
        }
    }

    /** Finds ParCool's server config among the configs Forge is tracking. */
    private static ModConfig findParCoolServerConfig() {
        // Returns null when no SERVER config set exists yet.
        Set<ModConfig> serverConfigs = ConfigTracker.INSTANCE.configSets().get(ModConfig.Type.SERVER);
        if (serverConfigs == null) return null;
        for (ModConfig config : serverConfigs) {
            if (PARCOOL.equals(config.getModId())) return config;
        }
        return null;
    }

    private static void apply(CommentedConfig data, String key, Object value, List<String> changes) {
        // Objects.equals treats a missing key (null) as different from the target value, so such a
        // key is set and counted as a change.
        if (!Objects.equals(data.get(key), value)) {
            data.set(key, value);
            changes.add(key + "=" + value);
        }
    }

    private ParCoolSkillTree() {}
}
