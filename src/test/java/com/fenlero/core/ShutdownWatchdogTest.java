/*
 * Tests a watchdog that ends a stopped dedicated server whose JVM is still held open by a leftover
 * thread. main runs in a child JVM started by child(mode). It starts a server on the given folder,
 * stops it, and then leaves a thread named Sign generator running. In stuck mode that thread
 * blocks in requestChunk, which waits forever after the stop; in working mode it only sleeps. Each
 * child's output goes to <mode>.log in the temporary folder.
 */
package com.fenlero.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Server;

class ShutdownWatchdogTest {
    @TempDir
    Path game;

    /** The child server: starts and stops, then leaves one thread waiting for a chunk or doing other work. */
    public static void main(String[] args) throws Exception {
        MinecraftServer server = Server.start(Path.of(args[0]));
        server.stop();
        // A new thread inherits non-daemon status from main's thread, so this thread alone keeps
        // the child JVM alive after main returns.
        new Thread(() -> {
            try {
                if (args[1].equals("stuck")) server.overworld().getChunkSource().requestChunk(0, 0);
                while (true) Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "Sign generator").start();
    }

    private Process child(String mode) throws Exception {
        // Runs this class's main in a new JVM on the same class path, passing the child's game
        // folder and the mode; stderr is merged into the log file.
        return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), ShutdownWatchdogTest.class.getName(),
                game.resolve(mode).toString(), mode)
                .redirectErrorStream(true).redirectOutput(game.resolve(mode + ".log").toFile()).start();
    }

    @Test
    void aStoppedServerHeldOnlyByAThreadWaitingForChunksExits() throws Exception {
        Process stuck = child("stuck");
        Process working = child("working");
        try {
            // The stuck child must exit by itself with status 0 within 60 seconds, and its log
            // must mention the chunk wait and the thread.
            assertTrue(stuck.waitFor(60, TimeUnit.SECONDS));
            assertEquals(0, stuck.exitValue());
            String log = Files.readString(game.resolve("stuck.log"));
            assertTrue(log.contains("waiting for chunks") && log.contains("[Sign generator <- "), log);
            // The working child's thread waits on no chunk, so three seconds later that child must
            // still be running.
            Thread.sleep(3000);
            assertTrue(working.isAlive());
        } finally {
            // Both children are killed whatever the outcome, so neither outlives the test.
            stuck.destroyForcibly();
            working.destroyForcibly();
        }
    }

    @Test
    void noWatchdogWhenTurnedOffOrNotOnADedicatedServer() throws Exception {
        // Turned off in the settings, and with the dist set to CLIENT before the stop: in neither
        // case may a watchdog thread exist.
        TestGame.start(game, "[server]\nshutdownWatchdog = false\n").stop();
        MinecraftServer client = TestGame.start(game, "");
        FMLEnvironment.dist = Dist.CLIENT;
        client.stop();
        assertTrue(Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().equals("FenleRo Core shutdown watchdog")));
    }
}
