// Stand-in for Minecraft's Level: its entities, game time, ticks and sounds; client-side when f_46443_ is true.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class Level {
    public final boolean f_46443_;
    protected final List<Entity> entities = new ArrayList<>();
    private final List<Sound> sent = new ArrayList<>();
    private long gameTime;

    public Level(boolean clientSide) {
        f_46443_ = clientSide;
    }

    public long m_46467_() {
        return gameTime;
    }

    /** A new entity joins unless its join event is canceled; returns whether it joined. */
    public boolean addFreshEntity(Entity entity) {
        return join(entity, false);
    }

    /** An entity saved with its chunk joins again unless its join event is canceled. */
    public boolean loadFromDisk(Entity entity) {
        return join(entity, true);
    }

    private boolean join(Entity entity, boolean fromDisk) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, fromDisk))) return false;
        entities.add(entity);
        return true;
    }

    /** One game tick: START, the clock and the entities' tick counts, END, then removed entities leave. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        gameTime++;
        for (Entity entity : entities) {
            if (ticks(entity)) entity.f_19797_++;
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
        entities.removeIf(Entity::isRemoved);
    }

    protected boolean ticks(Entity entity) {
        return true;
    }

    /** Sends the sound with the volume and pitch its event ends with, unless the event is canceled. */
    public void playSound(Vec3 at, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        PlayLevelSoundEvent.AtPosition event = new PlayLevelSoundEvent.AtPosition(this, at, sound, source, volume, pitch);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        sent.add(new Sound(event.getSound().m_203334_().m_11660_(), event.getNewVolume(), event.getNewPitch()));
    }

    public List<Sound> sentSounds() {
        return List.copyOf(sent);
    }

    public record Sound(ResourceLocation id, float volume, float pitch) {
    }
}
