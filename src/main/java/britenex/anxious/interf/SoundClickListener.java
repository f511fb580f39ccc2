/*
 * Single callback passing a SoundData item with an int method code.
 */
package britenex.anxious.interf;

import britenex.anxious.entity.SoundData;

public interface SoundClickListener {
    void onSoundClick(SoundData soundData, int method);
}
