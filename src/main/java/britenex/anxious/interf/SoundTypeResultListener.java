/*
 * Single callback delivering a list of TabTitle entries with an int type.
 */
package britenex.anxious.interf;

import britenex.anxious.entity.TabTitle;

import java.util.List;

public interface SoundTypeResultListener {
    void onSoundTypesResult(List<TabTitle> soundTypes, int type);
}
