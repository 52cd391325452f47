/*
 * Tests the patch applied to ParCool's server settings when the server starts. The skill tree and
 * its UI are switched on, and the actions in the free list stop needing learning. The result is
 * written to parcool-server.toml in the world's serverconfig folder, and a
 * namcraftcore_parcool.txt marker is left in the world. The static readParCoolFirst handler runs
 * at high priority and reads the values first, so the patch must also take effect on values
 * already read. While that marker exists, later starts leave the user's edits alone, and the
 * freeActions setting can replace the list.
 */
package com.fenlero.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Loader;
import standin.ParCool;

public class ParCoolSkillTreeTest {
    /**
     * The actions expected to be free by default; wall_jump is not among them and must still need
     * learning.
     */
    private static final List<String> FREE = List.of("crawl", "fast_run", "vault", "dodge", "breakfall", "hang_on", "climb_up");

    @TempDir
    Path game;

    @Test
    void startTurnsTheTreeOnAndFreesTheListedActionsOnce() throws Exception {
        Path file = game.resolve("world/serverconfig/parcool-server.toml");
        // Registering the class, not an instance, subscribes only its static handler,
        // readParCoolFirst.
        MinecraftForge.EVENT_BUS.register(ParCoolSkillTreeTest.class);
        TestGame.start(game, "");

        assertTrue(ParCool.SKILL_TREE.get() && ParCool.SKILL_TREE_UI.get());
        FREE.forEach(action -> assertFalse(ParCool.needLearning(action), action));
        assertTrue(ParCool.needLearning("wall_jump"));
        assertTrue(Files.readString(file).contains("enable_skill_tree = true"));
        assertTrue(Files.exists(game.resolve("world/namcraftcore_parcool.txt")));

        // With the marker present, the second start keeps the user's need_learning = true edit
        // instead of patching it again.
        Files.writeString(file, Files.readString(file).replace("need_learning = false", "need_learning = true"));
        TestGame.start(game, "");
        assertTrue(ParCool.needLearning("crawl"));
    }

    /** Reads ParCool's values before the patch, as ParCool does, so they are cached. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void readParCoolFirst(ServerAboutToStartEvent event) {
        ParCool.SKILL_TREE.get();
        ParCool.needLearning("crawl");
    }

    @Test
    void unknownActionsAreSkippedAndAMatchingFileIsNotWrittenAgain() throws Exception {
        // An action ParCool does not know is logged and skipped while the rest of the list still
        // applies; vault is not listed, so it still needs learning.
        TestGame.start(game, "[parcool]\nfreeActions = [\"crawl\", \"moonwalk\"]\n");
        assertFalse(ParCool.needLearning("crawl"));
        assertTrue(ParCool.needLearning("vault"));
        assertEquals(1, TestGame.logged("ParCool has no action 'moonwalk'"));

        // With the marker gone, the file already matches the one-action list from the start
        // before, so it is not rewritten and the match is logged instead.
        Files.delete(game.resolve("world/namcraftcore_parcool.txt"));
        TestGame.start(game, "[parcool]\nfreeActions = [\"crawl\"]\n");
        assertEquals(1, TestGame.logged("ParCool skill tree settings already match the FenleRo defaults"));
    }

    @Test
    void turnedOffOrWithoutParCoolNothingChanges() throws Exception {
        // patchSkillTree = false leaves the tree off and writes no marker.
        TestGame.start(game, "[parcool]\npatchSkillTree = false\n");
        assertFalse(ParCool.SKILL_TREE.get());
        assertFalse(Files.exists(game.resolve("world/namcraftcore_parcool.txt")));

        // This folder gets Loader.load and a server built and started directly, with no TestGame
        // settings, and no marker may appear in it.
        Path bare = game.resolve("without-parcool");
        Loader.load(bare);
        new MinecraftServer(bare.resolve("world")).start();
        assertFalse(Files.exists(bare.resolve("world/namcraftcore_parcool.txt")));
    }
}
