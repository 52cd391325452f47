// Stand-in for Minecraft's dedicated server: its world folder, its overworld, its start and its stop.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

public class MinecraftServer {
    private final Path worldDir;
    private final ServerLevel overworld = new ServerLevel(this);
    private volatile boolean stopped;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.id());
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** Loads the SERVER configs from {@code <world>/serverconfig}, then posts ServerAboutToStartEvent. */
    public void start() throws IOException {
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, worldDir.resolve("serverconfig"));
        // Only posts ServerAboutToStartEvent; Minecraft's server also loads its levels and posts
        // its other lifecycle events, none of which happen here.
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
    }

    public void stop() {
        stopped = true;
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    public boolean isStopped() {
        return stopped;
    }
}
