// Stand-in for Minecraft's Entity: type, id, tick count, position, name and removal.
package net.minecraft.world.entity;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraftforge.registries.ForgeRegistries;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private final int id = NEXT_ID.incrementAndGet();
    /** Ticks this entity has lived. */
    public int f_19797_;
    private BlockPos pos = new BlockPos(0, 64, 0);
    private boolean removed;

    public Entity(EntityType<?> type) {
        this.type = type;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public int m_19879_() {
        return id;
    }

    public BlockPos m_20183_() {
        return pos;
    }

    public void setPos(int x, int y, int z) {
        pos = new BlockPos(x, y, z);
    }

    public Component m_7755_() {
        return () -> ForgeRegistries.ENTITY_TYPES.getKey(type) + "#" + id;
    }

    /** Marks the entity removed; its level drops it at the end of the tick. */
    public void m_146870_() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
