/*
 * Single callback passing a chosen SoundData together with its int position.
 */
package britenex.anxious.interf;

import britenex.anxious.entity.SoundData;

public interface SoundListener {
    void onSoundSelected(SoundData sound, int position);
}
