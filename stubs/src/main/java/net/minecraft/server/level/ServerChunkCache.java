// Stand-in for Minecraft's ServerChunkCache: once the server has stopped, a chunk request waits forever.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;

public class ServerChunkCache {
    private final MinecraftServer server;

    public ServerChunkCache(MinecraftServer server) {
        this.server = server;
    }

    /** Answers at once while the server runs; after the stop nothing ever answers. */
    public synchronized void requestChunk(int chunkX, int chunkZ) throws InterruptedException {
        while (server.isStopped()) {
            wait();
        }
    }
}
