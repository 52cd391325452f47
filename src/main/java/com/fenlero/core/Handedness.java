/*
 * Sets m_21559_(false) on Custom NPCs mobs as they join a level, but only when their m_21526_()
 * check is true.
 */
package com.fenlero.core;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Makes every left-handed Custom NPCs entity right-handed when it joins a server level.
 */
public final class Handedness {

    private static final String NPC_NAMESPACE = "customnpcs";

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Levels with f_46443_ set and non-Mob entities are left alone.
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof Mob mob)) return;
        if (!mob.m_21526_()) return;

        ResourceLocation type = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        // Matches on the namespace alone, so every entity type registered under customnpcs
        // qualifies.
        if (type == null || !NPC_NAMESPACE.equals(type.m_135827_())) return;

        mob.m_21559_(false);
    }

    private Handedness() {}
}
