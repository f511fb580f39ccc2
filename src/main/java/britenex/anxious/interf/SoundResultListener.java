/*
 * Single callback delivering a list of SoundData with an int type.
 */
package britenex.anxious.interf;

import britenex.anxious.entity.SoundData;

import java.util.List;

public interface SoundResultListener {
    void onSoundsResult(List<SoundData> soundsList, int type);
}
