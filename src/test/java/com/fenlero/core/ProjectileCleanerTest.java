/*
 * Tests the removal of bullet entities. A bullet read from disk is refused unless
 * removeSavedProjectiles is off. A bullet in a chunk that is loaded but not entity-ticking is
 * removed at a sweep, and a bullet older than maxProjectileAgeTicks is removed, unless that limit
 * is 0. A summary line starting with 'Removed ' is logged about once a minute. Each test starts a
 * fresh game through level(settings), and the timed first test carries @Order(1) so that it runs
 * before the unordered ones.
 */
package com.fenlero.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import standin.Content;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProjectileCleanerTest {
    @TempDir
    Path game;

    private ServerLevel level(String settings) throws Exception {
        return TestGame.start(game, settings).overworld();
    }

    private static Entity bullet(ServerLevel level, int x) {
        Entity bullet = new Entity(Content.BULLET);
        // x and z are equal, so x = 165 falls in chunk 10,10 (165 >> 4 = 10), the one frozen by
        // stopEntityTicking, while x = 0 falls in chunk 0,0, which keeps ticking.
        bullet.setPos(x, 64, x);
        level.addFreshEntity(bullet);
        return bullet;
    }

    private static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    @Test
    @Order(1)
    void savedBulletsNeverJoinAndTheReportComesOnceAMinute() throws Exception {
        ServerLevel level = level("");
        // loadFromDisk reports whether the entity joined: a saved bullet is refused, a saved
        // zombie joins, and a freshly spawned bullet joins.
        assertFalse(level.loadFromDisk(new Entity(Content.BULLET)));
        assertTrue(level.loadFromDisk(new Mob(Content.ZOMBIE)));
        Entity flying = new Entity(Content.BULLET);
        assertTrue(level.addFreshEntity(flying));

        // The first report comes within these 20 ticks and counts only the first saved bullet; the
        // second one, refused next, waits for the following report, so 60 ticks give a single
        // line.
        tick(level, 20);
        level.loadFromDisk(new Entity(Content.BULLET));
        tick(level, 40);
        assertEquals(1, TestGame.logged("Removed "));
        assertEquals(1, TestGame.logged("Removed 1 saved and 0 stray NPC bullets, 1 in flight"));

        // Both checks switched off while the server runs: the next report is a minute later.
        flying.m_146870_();
        TestGame.writeSettings(game, "[projectiles]\nremoveFrozenProjectiles = false\nmaxProjectileAgeTicks = 0\n");
        // Reloading the COMMON configs from the config folder applies the new settings to the
        // running server.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, game.resolve("config"));
        // Each round is 20 ticks and one real second, for up to 75 rounds, ending once a second
        // report has been logged; with both checks off, the report must still come.
        for (int second = 0; second < 75 && TestGame.logged("Removed ") == 1; second++) {
            tick(level, 20);
            Thread.sleep(1000);
        }
        assertEquals(1, TestGame.logged("Removed 1 saved and 0 stray NPC bullets, 0 in flight"));

        // With removeSavedProjectiles = false a saved bullet joins again.
        assertTrue(level("[projectiles]\nremoveSavedProjectiles = false\n").loadFromDisk(new Entity(Content.BULLET)));
    }

    @Test
    void frozenAndOldBulletsAreSweptWhileValidIdsStillWork() throws Exception {
        // The id list holds a malformed id, an unregistered id and the NPC projectile type; the
        // first two are logged once each and skipped, and the third still matches the bullets
        // here.
        ServerLevel level = level("[projectiles]\nmaxProjectileAgeTicks = 100\n"
                + "types = [\"Not An Id\", \"mymod:bullet\", \"customnpcs:customnpcprojectile\"]\n");
        level.stopEntityTicking(10, 10);
        Entity frozen = bullet(level, 165);
        Entity old = bullet(level, 0);
        // The frozen bullet lasts 19 ticks and is gone at the 20th, when the sweep runs.
        tick(level, 19);
        assertFalse(frozen.isRemoved());
        tick(level, 1);
        assertTrue(frozen.isRemoved());
        // By tick 120 the old bullet is past maxProjectileAgeTicks = 100, while the young one
        // added at tick 100 is only 20 ticks old, so only the old one goes.
        tick(level, 80);
        Entity young = bullet(level, 0);
        tick(level, 20);
        assertTrue(old.isRemoved());
        assertFalse(young.isRemoved());
        assertEquals(1, TestGame.logged("Ignoring invalid projectile id 'Not An Id'"));
        assertEquals(1, TestGame.logged("Projectile type 'mymod:bullet' is not registered"));
    }

    @Test
    void bulletsThatDoNotTickAgeFromTheFirstSweepAndZeroTurnsTheAgeOff() throws Exception {
        ServerLevel level = level("[projectiles]\nremoveFrozenProjectiles = false\nmaxProjectileAgeTicks = 100\n");
        // With frozen removal off, a bullet that does not tick is aged from the first sweep at
        // tick 20: at tick 120 it is not yet over 100, and by tick 140 it is gone.
        level.stopEntityTicking(10, 10);
        Entity frozen = bullet(level, 165);
        tick(level, 120);
        assertFalse(frozen.isRemoved());
        tick(level, 20);
        assertTrue(frozen.isRemoved());

        // maxProjectileAgeTicks = 0 turns the age check off, so a ticking bullet outlives 400
        // ticks.
        level = level("[projectiles]\nmaxProjectileAgeTicks = 0\n");
        Entity kept = bullet(level, 0);
        tick(level, 400);
        assertFalse(kept.isRemoved());
    }
}
