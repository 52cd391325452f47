package com.fenlero.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stops a dedicated server process from outliving its world.
 *
 * <p>After the server has stopped, this checks the remaining non-daemon threads every few seconds.
 * If none are left it does nothing; if all that are left are waiting on the closed chunk system it
 * exits the process; threads doing other work are waited for, up to a time limit.
 */
public final class ShutdownWatchdog {

    private static final Logger LOGGER = LoggerFactory.getLogger("FenleRo Core");

    /** A thread with a frame in this class is waiting on the chunk system. */
    private static final String CHUNK_SYSTEM = "net.minecraft.server.level.ServerChunkCache";

    /**
     * At a 10 second interval, the 15 minute limit allows about 90 checks.
     */
    private static final long CHECK_INTERVAL_MS = 10_000L;

    /** How long to keep watching before leaving the process alone. */
    private static final long GIVE_UP_AFTER_MS = 15 * 60_000L;

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The watchdog only starts on a dedicated server.
        if (FMLEnvironment.dist != Dist.DEDICATED_SERVER) return;
        if (!Config.SHUTDOWN_WATCHDOG.get()) return;

        Thread watchdog = new Thread(ShutdownWatchdog::watch, "FenleRo Core shutdown watchdog");
        // As a daemon, the watchdog can never keep the process alive itself.
        watchdog.setDaemon(true);
        watchdog.start();
    }

    private static void watch() {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < GIVE_UP_AFTER_MS) {
            try {
                Thread.sleep(CHECK_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }

            List<String> stuck = new ArrayList<>();
            List<String> working = new ArrayList<>();
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                Thread thread = entry.getKey();
                // Daemon and dead threads never block JVM exit, so they are ignored, along with
                // this thread, DestroyJavaVM and main.
                if (thread.isDaemon() || !thread.isAlive()) continue;
                if (thread == Thread.currentThread()) continue;
                if ("DestroyJavaVM".equals(thread.getName()) || "main".equals(thread.getName())) continue;

                if (waitsOnChunkSystem(entry.getValue())) {
                    stuck.add(thread.getName() + " <- " + culprit(entry.getValue()));
                } else {
                    working.add(thread.getName());
                }
            }

            // With no other non-daemon threads left, the JVM exits on its own, so the watchdog
            // simply stops.
            if (stuck.isEmpty() && working.isEmpty()) return;
            // A single working thread postpones the exit to the next check, even if other threads
            // are stuck.
            if (!working.isEmpty()) continue;

            LOGGER.warn("The server has stopped and everything is saved, but {} thread(s) are waiting "
                    + "for chunks from the closed chunk system and would keep this process alive forever: {}. "
                    + "Exiting now.", stuck.size(), stuck);
            // Exits only when every remaining thread is waiting on the chunk system. Status 0 is
            // used and shutdown hooks still run.
            System.exit(0);
            return;
        }

        LOGGER.warn("Shutdown watchdog gave up after {} minutes; the process is left running",
                GIVE_UP_AFTER_MS / 60_000L);
    }

    /** True if any frame of the stack is in the server chunk cache. */
    private static boolean waitsOnChunkSystem(StackTraceElement[] stack) {
        for (StackTraceElement frame : stack) {
            // A matching frame anywhere in the stack counts, not only the top frame.
            if (CHUNK_SYSTEM.equals(frame.getClassName())) return true;
        }
        return false;
    }

    /** First frame that is not JDK or game internals, i.e. the mod code that is waiting. */
    private static String culprit(StackTraceElement[] stack) {
        for (StackTraceElement frame : stack) {
            String cls = frame.getClassName();
            // Returns a name like "com.example.Foo.bar". A stack with only JDK or game frames
            // gives "unknown".
            if (cls.startsWith("java.") || cls.startsWith("jdk.") || cls.startsWith("sun.")) continue;
            if (cls.startsWith("net.minecraft.") || cls.startsWith("com.mojang.")) continue;
            return cls + "." + frame.getMethodName();
        }
        return "unknown";
    }

    private ShutdownWatchdog() {}
}
