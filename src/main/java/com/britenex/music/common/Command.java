package com.britenex.music.common;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.britenex.music.MusicService;

/**
 * Entry points to the music service: one app-wide connection, and what it is playing.
 */
public class Command {
    private static MusicServiceConnection connection;

    public static synchronized MusicServiceConnection getMusicServiceConnection(Context context) {
        if (connection == null) {
            Context app = context.getApplicationContext();
            connection = new MusicServiceConnection(app, new ComponentName(app, MusicService.class));
        }
        return connection;
    }

    /** Whether the service's current item streams this URL. */
    public static boolean isCurrent(Context context, String url) {
        MediaMetadataCompat nowPlaying = getMusicServiceConnection(context).getNowPlaying().getValue();
        return url != null && nowPlaying != null
                && url.equals(nowPlaying.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));
    }

    /** The position of the current item in milliseconds. */
    public static long getCurrentPosition(Context context) {
        PlaybackStateCompat state = getMusicServiceConnection(context).getPlaybackState().getValue();
        return state != null ? state.getCurrentPosition(null) : 0;
    }
}
