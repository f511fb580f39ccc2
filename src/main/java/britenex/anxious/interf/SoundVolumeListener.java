/*
 * Single callback reporting a float volume, its source type and sound id.
 */
package britenex.anxious.interf;

public interface SoundVolumeListener {
    void onVolumeChanged(int fromType, float volume, int soundId);
}
