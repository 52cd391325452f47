/*
 * Checks two changes made to NPCs as they join a level. Left-handed custom NPCs that join a server
 * level, whether spawned or loaded from disk, end with m_21526_ false, while a plain zombie and an
 * NPC on a client level keep it. On the server, NPCs holding the gun item get the living
 * animation. The second test also checks that once mobs of the NPC type that are not CustomNpc
 * instances have joined, later gun holders get no animation and the switch-off is logged only
 * once.
 */
package com.fenlero.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Content;
import standin.CustomNpc;

class NpcTest {
    @TempDir
    Path game;

    private static <M extends Mob> M leftHanded(M mob) {
        mob.m_21559_(true);
        return mob;
    }

    private static CustomNpc holding(Item item) {
        CustomNpc npc = new CustomNpc();
        // ItemStack.f_41583_ stands in for a null item so the hand is never left null; callers
        // pass null for an unarmed NPC.
        npc.inventory.setRightHand(item == null ? ItemStack.f_41583_ : new ItemStack(item));
        return npc;
    }

    @Test
    void leftHandedNpcsJoiningAServerLevelBecomeRightHanded() throws Exception {
        ServerLevel level = TestGame.start(game, "").overworld();
        CustomNpc fresh = leftHanded(new CustomNpc());
        CustomNpc saved = leftHanded(new CustomNpc());
        // A plain Mob of the zombie type is the control case: the handedness change must reach
        // custom NPCs only.
        Mob zombie = leftHanded(new Mob(Content.ZOMBIE));
        CustomNpc onClient = leftHanded(new CustomNpc());
        level.addFreshEntity(fresh);
        // loadFromDisk covers NPCs read from a save, as well as the fresh spawn above.
        level.loadFromDisk(saved);
        level.addFreshEntity(zombie);
        // A Level built with true is the client case (ServerLevel passes false), and the NPC must
        // stay left-handed there.
        new Level(true).addFreshEntity(onClient);

        assertFalse(fresh.m_21526_() || saved.m_21526_());
        assertTrue(zombie.m_21526_() && onClient.m_21526_());
    }

    @Test
    void npcsHoldingATaczGunGetTheLivingAnimationUntilTheDisplayCannotBeReached() throws Exception {
        ServerLevel level = TestGame.start(game, "").overworld();
        CustomNpc gunner = holding(Content.GUN);
        CustomNpc guard = holding(Content.STICK);
        CustomNpc unarmed = holding(null);
        CustomNpc onClient = holding(Content.GUN);
        level.addFreshEntity(gunner);
        level.addFreshEntity(guard);
        level.addFreshEntity(unarmed);
        new Level(true).addFreshEntity(onClient);
        assertTrue(gunner.display.getHasLivingAnimation());
        assertFalse(guard.display.getHasLivingAnimation() || unarmed.display.getHasLivingAnimation()
                || onClient.display.getHasLivingAnimation());

        // Two mobs of the NPC type that are not CustomNpc instances; after them a new gun holder
        // gets no animation, and the message appears once, not once per mob.
        level.addFreshEntity(new Mob(Content.NPC));
        level.addFreshEntity(new Mob(Content.NPC));
        CustomNpc later = holding(Content.GUN);
        level.addFreshEntity(later);
        assertFalse(later.display.getHasLivingAnimation());
        assertEquals(1, TestGame.logged("NPC gun-pose fix disabled"));
    }
}
