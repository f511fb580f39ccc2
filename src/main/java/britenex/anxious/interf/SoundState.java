/*
 * Single callback reporting an int state for a sound identified by id.
 */
package britenex.anxious.interf;

public interface SoundState {
    void onSoundStateChanged(int soundId, int state);
}
