// Stand-in for Forge's PlayLevelSoundEvent: a sound about to be sent, whose volume and pitch a listener can change.
package net.minecraftforge.event;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Event;

public class PlayLevelSoundEvent extends Event {
    private final Level level;
    /**
     * The sound and source cannot be changed here, unlike Forge's event, which also has setSound
     * and setSource for a listener to replace them.
     */
    private final Holder<SoundEvent> sound;
    private final SoundSource source;
    private float newVolume;
    private float newPitch;

    public PlayLevelSoundEvent(Level level, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        this.level = level;
        this.sound = sound;
        this.source = source;
        this.newVolume = volume;
        this.newPitch = pitch;
    }

    public Level getLevel() {
        return level;
    }

    public Holder<SoundEvent> getSound() {
        return sound;
    }

    public SoundSource getSource() {
        return source;
    }

    public float getNewVolume() {
        return newVolume;
    }

    public void setNewVolume(float volume) {
        newVolume = volume;
    }

    public float getNewPitch() {
        return newPitch;
    }

    public void setNewPitch(float pitch) {
        newPitch = pitch;
    }

    public static class AtPosition extends PlayLevelSoundEvent {
        private final Vec3 position;

        public AtPosition(Level level, Vec3 position, Holder<SoundEvent> sound, SoundSource source, float volume,
                float pitch) {
            super(level, sound, source, volume, pitch);
            this.position = position;
        }

        public Vec3 getPosition() {
            return position;
        }
    }
}
