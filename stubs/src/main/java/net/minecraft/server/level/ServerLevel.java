// Stand-in for Minecraft's ServerLevel: a server-side level whose chunks can be loaded but not entity-ticking.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource;
    private final Set<List<Integer>> frozenChunks = new HashSet<>();

    public ServerLevel(MinecraftServer server) {
        super(false);
        chunkSource = new ServerChunkCache(server);
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public Iterable<Entity> m_8583_() {
        return entities;
    }

    /** False in a chunk that is loaded but not entity-ticking. */
    public boolean m_143340_(BlockPos pos) {
        return !frozenChunks.contains(List.of(pos.x() >> 4, pos.z() >> 4));
    }

    /** The chunk stays loaded, but its entities no longer tick. */
    public void stopEntityTicking(int chunkX, int chunkZ) {
        frozenChunks.add(List.of(chunkX, chunkZ));
    }

    @Override
    protected boolean ticks(Entity entity) {
        return m_143340_(entity.m_20183_());
    }
}
