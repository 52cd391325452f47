/*
 * Mod entry point that runs UpgradeCleanup, then registers Config.SPEC as the COMMON config, then
 * registers the static event handler classes on the Forge event bus.
 */
package com.fenlero.core;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Mod entry point: cleans up after upgrades, registers the config and the event handlers.
 */
@Mod(FenleRoCore.MOD_ID)
public final class FenleRoCore {

    public static final String MOD_ID = "namcraftcore";

    public FenleRoCore() {
        // Runs first, before the config is registered or any handler can receive events.
        UpgradeCleanup.run();

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Classes rather than instances are registered, so only their static @SubscribeEvent
        // methods receive events.
        MinecraftForge.EVENT_BUS.register(WorldDataInstaller.class);
        MinecraftForge.EVENT_BUS.register(ProjectileCleaner.class);
        MinecraftForge.EVENT_BUS.register(SoundTamer.class);
        MinecraftForge.EVENT_BUS.register(Handedness.class);
        MinecraftForge.EVENT_BUS.register(GunPose.class);
        MinecraftForge.EVENT_BUS.register(ParCoolSkillTree.class);
        MinecraftForge.EVENT_BUS.register(ShutdownWatchdog.class);
    }
}
