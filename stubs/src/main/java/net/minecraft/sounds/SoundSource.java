// Stand-in for Minecraft's SoundSource: the sound category a sound is played in.
package net.minecraft.sounds;

public enum SoundSource {
    NEUTRAL, PLAYERS
}
