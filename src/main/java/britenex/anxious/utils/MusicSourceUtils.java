package britenex.anxious.utils;

import android.support.v4.media.MediaMetadataCompat;

import britenex.anxious.bean.MeditationListDataBean;
import britenex.anxious.bean.RelaxTrainBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the app's audio beans into the media items the music service plays. The media id is the
 * bean's id as text, the media URI its audio URL.
 */
public class MusicSourceUtils {

    public static ArrayList<MediaMetadataCompat> toMediaList(List<MeditationListDataBean.SubAudiosDTO> audios) {
        ArrayList<MediaMetadataCompat> list = new ArrayList<>();
        for (MeditationListDataBean.SubAudiosDTO audio : audios) {
            list.add(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, audio.getId() + "")
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, audio.getAudioName())
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, audio.getAudioUrl())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, audio.getAudioPic())
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, audio.getAudioPic())
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, parseTime(audio.getPlayTime()))
                    .build());
        }
        return list;
    }

    public static MediaMetadataCompat toMediaMetadata(RelaxTrainBean bean) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, bean.getId() + "")
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, bean.getAudioName())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, bean.getAudioDesc())
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, bean.getAudioUrl())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, bean.getBgUrl())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, bean.getAudioImg())
                .build();
    }

    /**
     * A play time such as "05:30" or "1:02:03" in milliseconds; 0 when it is not in that form
     * (the service then fills the duration in once the track is open).
     */
    private static long parseTime(String playTime) {
        if (playTime == null || !playTime.matches("\\d+(:\\d+){1,2}")) {
            return 0;
        }
        long seconds = 0;
        for (String part : playTime.split(":")) {
            seconds = seconds * 60 + Long.parseLong(part);
        }
        return seconds * 1000;
    }
}
