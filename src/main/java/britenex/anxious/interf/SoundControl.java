/*
 * Single callback carrying five int arguments in one call.
 */
package britenex.anxious.interf;

public interface SoundControl {
    void onSoundControl(int method, int what, int progress, int addMix, int delete);
}
