package com.britenex.music.media.extensions;

import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Readings of a PlaybackStateCompat.
 */
public class PlaybackStateCompatExtKt {

    /** Playing, or buffering on the way to playing. */
    public static boolean isPlaying(PlaybackStateCompat state) {
        return state.getState() == PlaybackStateCompat.STATE_BUFFERING
                || state.getState() == PlaybackStateCompat.STATE_PLAYING;
    }
}
