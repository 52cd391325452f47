/*
 * Declares the mod's common settings with Forge's ForgeConfigSpec builder. All value handles are
 * static finals, assigned inside one static block and grouped into the TOML tables worldData,
 * projectiles, sounds, parcool and server. SPEC is built from that same builder at the end. Other
 * code reads the current values through each handle's get(), as ParCoolSkillTree does for its
 * switch and action list. The defaults below are the values a fresh config file starts with.
 */
package com.fenlero.core;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * FenleRo pack safety settings. Defaults are tuned for the FenleRo pack; other packs can change
 * the projectile type list to match their own. The config file is {@code namcraftcore-common.toml}.
 */
public final class Config {

    /**
     * Built last in the static block, once every value below is defined. FenleRoCore registers it
     * as the COMMON config.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Stored under worldData.installWorldData and true by default, so the copy happens unless a
     * user switches it off.
     */
    public static final ForgeConfigSpec.BooleanValue INSTALL_WORLD_DATA;

    /**
     * Holds raw entity id strings, not resolved types. The element check accepts any String, so a
     * misspelled id stays in the list and is only rejected later by whatever code resolves it.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> PROJECTILE_TYPES;
    public static final ForgeConfigSpec.BooleanValue REMOVE_SAVED_PROJECTILES;
    public static final ForgeConfigSpec.BooleanValue REMOVE_FROZEN_PROJECTILES;
    /**
     * Accepted range is 0 to 72000. At 20 ticks a second the default 200 is 10 seconds and the
     * upper bound is one hour. Zero is the off switch, so the range deliberately starts there.
     */
    public static final ForgeConfigSpec.IntValue MAX_PROJECTILE_AGE_TICKS;

    public static final ForgeConfigSpec.BooleanValue TAME_NPC_SOUNDS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> GUN_SOUNDS;
    /**
     * Range 0.0 to 2.0. By the 16-blocks-per-1.0 figure in its comment, the default 1.0 carries 16
     * blocks, and the 2.0 that Custom NPCs requests would carry 32.
     */
    public static final ForgeConfigSpec.DoubleValue GUN_SOUND_VOLUME;
    public static final ForgeConfigSpec.DoubleValue GUN_SOUND_PITCH_VARIANCE;
    /**
     * Default 8 with a minimum of 1, so this cap can throttle a shooter but never silence one
     * entirely.
     */
    public static final ForgeConfigSpec.IntValue MAX_GUN_SOUNDS_PER_SECOND_PER_SHOOTER;
    /**
     * With the defaults, five NPCs firing at their per-shooter limit of 8 already fill the
     * world-wide limit of 40.
     */
    public static final ForgeConfigSpec.IntValue MAX_GUN_SOUNDS_PER_SECOND;
    /**
     * Entries are full sound ids, namespace included, checked only for being strings.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> MUTED_BULLET_SOUNDS;

    public static final ForgeConfigSpec.BooleanValue PARCOOL_SKILL_TREE;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> PARCOOL_FREE_ACTIONS;
    /**
     * Under the server table; the dedicated-server restriction described in its comment is not
     * enforced here.
     */
    public static final ForgeConfigSpec.BooleanValue SHUTDOWN_WATCHDOG;

    static {
        // Each push opens a TOML table and the matching pop closes it. A missing pop would nest
        // every later key inside the previous table and change the key paths that users edit.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.push("worldData");
        INSTALL_WORLD_DATA = b.comment(
                        "Copy the FenleRo Custom NPCs data (soldier clones, factions, dialogs, quests) into",
                        "each world the first time it is loaded, and again when a FenleRo Core update brings newer data.",
                        "Files it replaces are backed up to <world>/namcraftcore_backup/<date>/.",
                        "Delete <world>/namcraftcore_installed.txt to reinstall. Set to false to keep your own edits.")
                .define("installWorldData", true);
        b.pop();

        b.push("projectiles");
        // The default list has a single id. The validator lambda accepts only String elements.
        PROJECTILE_TYPES = b.comment("Entity ids that count as NPC bullets.")
                .defineList("types", List.of("customnpcs:customnpcprojectile"), o -> o instanceof String);
        REMOVE_SAVED_PROJECTILES = b.comment(
                        "Delete NPC bullets that were saved inside unloaded chunks instead of loading them back in.",
                        "This is what causes the lag spike / crash when walking into an old battle area.")
                .define("removeSavedProjectiles", true);
        REMOVE_FROZEN_PROJECTILES = b.comment(
                        "Delete NPC bullets that fly into chunks that are loaded but no longer ticking,",
                        "so they never get saved in the first place.")
                .define("removeFrozenProjectiles", true);
        MAX_PROJECTILE_AGE_TICKS = b.comment(
                        "Delete NPC bullets older than this many ticks (20 ticks = 1 second), including bullets",
                        "stuck in blocks. 0 disables.")
                .defineInRange("maxProjectileAgeTicks", 200, 0, 72000);
        b.pop();

        b.push("sounds");
        TAME_NPC_SOUNDS = b.comment(
                        "Tone down NPC gunfire. Custom NPCs plays every NPC shot at double volume with a fixed pitch,",
                        "and every bullet plays a hit sound. Only sounds played by NPCs and their bullets are affected;",
                        "players firing the same weapons are not.")
                .define("tameNpcSounds", true);
        GUN_SOUNDS = b.comment("Sound ids that count as NPC gunfire.")
                .defineList("gunSounds",
                        List.of("customnpcs:gun.pistol.shot", "customnpcs:magic.shot"),
                        o -> o instanceof String);
        GUN_SOUND_VOLUME = b.comment(
                        "Volume NPC gunshots are sent with (Custom NPCs asks for 2.0). 1.0 = a normal sound. The FenleRo pack",
                        "ships a resource pack with the gunshot sample normalised to vanilla loudness; without that pack the",
                        "original sample is about 12 dB too loud and 0.25 brings it to vanilla level. The game caps loudness",
                        "at 1.0; above that a shot only carries further (16 blocks per 1.0).")
                .defineInRange("gunSoundVolume", 1.0, 0.0, 2.0);
        GUN_SOUND_PITCH_VARIANCE = b.comment(
                        "Random pitch variation per shot: 0.15 = plus or minus 15 percent. 0 disables.")
                .defineInRange("gunSoundPitchVariance", 0.15, 0.0, 0.5);
        MAX_GUN_SOUNDS_PER_SECOND_PER_SHOOTER = b.comment(
                        "At most this many gunshot sounds per second from one NPC. A machine gunner fires 20 times a second;",
                        "8 sounds a second still reads as continuous fire and keeps the sound engine free for everyone else.")
                .defineInRange("maxGunSoundsPerSecondPerShooter", 8, 1, 40);
        MAX_GUN_SOUNDS_PER_SECOND = b.comment(
                        "At most this many NPC gunshot sounds per second in the whole world (safety net for the client,",
                        "which can only mix about 250 sounds at once).")
                .defineInRange("maxGunSoundsPerSecond", 40, 1, 2000);
        MUTED_BULLET_SOUNDS = b.comment(
                        "Sounds NPC bullets play on impact that are never sent: the 'gun empty' click on a body hit",
                        "and the stone-break sound on a ground hit.")
                .defineList("mutedBulletSounds",
                        List.of("customnpcs:gun.empty", "minecraft:block.stone.break"),
                        o -> o instanceof String);
        b.pop();

        b.push("parcool");
        PARCOOL_SKILL_TREE = b.comment(
                        "Once per world, set ParCool's skill tree to the FenleRo layout: tree on, the actions listed below free,",
                        "everything else bought with XP levels. Needed for worlds created before FenleRo 1.7, which otherwise",
                        "start with every parkour move locked. A marker file <world>/namcraftcore_parcool.txt records that it",
                        "was done; delete it to apply again. Set to false to leave ParCool's server config alone.")
                .define("patchSkillTree", true);
        // Entries are bare action names. ParCoolSkillTree turns each one into the key
        // action.parcool.<name>.need_learning, so the default "dodge" becomes
        // action.parcool.dodge.need_learning.
        PARCOOL_FREE_ACTIONS = b.comment(
                        "ParCool actions that need no unlock (their need_learning is set to false).")
                .defineList("freeActions",
                        List.of("crawl", "fast_run", "vault", "dodge", "breakfall", "hang_on", "climb_up"),
                        o -> o instanceof String);
        b.pop();

        b.push("server");
        SHUTDOWN_WATCHDOG = b.comment(
                        "Dedicated servers only. After /stop has saved everything, exit the process if the only threads left",
                        "are mod threads waiting forever on the closed chunk system (Supplementaries' sign generator does this",
                        "in freshly generated worlds). Threads still doing real work, such as a backup, are waited for.")
                .define("shutdownWatchdog", true);
        b.pop();

        // Has to come after the last define and pop, because values defined after build() would
        // not belong to SPEC.
        SPEC = b.build();
    }

    private Config() {}
}
