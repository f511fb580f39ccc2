/*
 * Wraps a MediaBrowserCompat that starts connecting in the constructor. Once it connects, a
 * MediaControllerCompat built from the session token registers controllerCallback, and the
 * LiveData are seeded with the session's present state and item. Null states or items from the
 * session are replaced by EMPTY_PLAYBACK_STATE and NOTHING_PLAYING, so observers never receive
 * null. Controls and commands need a connection: before it, getTransportControls returns null and
 * sendCommand drops the command.
 */
package com.britenex.music.common;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * A client of the music service: it connects on creation and mirrors the session's playback
 * state and current item in LiveData.
 */
public class MusicServiceConnection {
    /** Before the service reports anything: no state, position 0. */
    public static final PlaybackStateCompat EMPTY_PLAYBACK_STATE = new PlaybackStateCompat.Builder()
            .setState(PlaybackStateCompat.STATE_NONE, 0, 0f).build();
    /** No current item: an empty media id and no duration. */
    public static final MediaMetadataCompat NOTHING_PLAYING = new MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0).build();

    private final Context context;
    private final MediaBrowserCompat mediaBrowser;
    /**
     * Assigned only in onConnected and never cleared, so after a suspension it still holds the old
     * controller.
     */
    private MediaControllerCompat mediaController;
    private final MutableLiveData<Boolean> connectionState = new MutableLiveData<>(false);
    /**
     * Starting values keep getValue() non-null before connecting, which Command.isCurrent and
     * getCurrentPosition rely on.
     */
    private final MutableLiveData<PlaybackStateCompat> playbackState = new MutableLiveData<>(EMPTY_PLAYBACK_STATE);
    private final MutableLiveData<MediaMetadataCompat> nowPlaying = new MutableLiveData<>(NOTHING_PLAYING);

    // Called on the main thread: each state and item is handed on as it comes, none merged.
    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            playbackState.setValue(state != null ? state : EMPTY_PLAYBACK_STATE);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            nowPlaying.setValue(metadata != null ? metadata : NOTHING_PLAYING);
        }

        @Override
        public void onSessionDestroyed() {
            // A destroyed session is reported as a suspended connection, so connectionState turns
            // false.
            connectionCallback.onConnectionSuspended();
        }
    };

    private final MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            mediaController = new MediaControllerCompat(context, mediaBrowser.getSessionToken());
            mediaController.registerCallback(controllerCallback);
            // The controller callback reports only later changes, so the current state and item
            // are pushed by hand; without this, observers would keep the empty defaults until the
            // next change.
            controllerCallback.onPlaybackStateChanged(mediaController.getPlaybackState());
            controllerCallback.onMetadataChanged(mediaController.getMetadata());
            // The seeded values are set at once while this value is posted, so an observer seeing
            // true already finds the state and item in place.
            connectionState.postValue(true);
        }

        @Override
        public void onConnectionSuspended() {
            connectionState.postValue(false);
        }

        @Override
        public void onConnectionFailed() {
            connectionState.postValue(false);
        }
    };

    public MusicServiceConnection(Context context, ComponentName serviceComponent) {
        this.context = context;
        mediaBrowser = new MediaBrowserCompat(context, serviceComponent, connectionCallback, null);
        // Connecting is asynchronous: the outcome arrives later through connectionCallback.
        mediaBrowser.connect();
    }

    public LiveData<Boolean> getConnectionState() {
        return connectionState;
    }

    public LiveData<PlaybackStateCompat> getPlaybackState() {
        return playbackState;
    }

    public LiveData<MediaMetadataCompat> getNowPlaying() {
        return nowPlaying;
    }

    /** The session's controls; null until connected. */
    public MediaControllerCompat.TransportControls getTransportControls() {
        // Callers must check for null before the first connection.
        return mediaController != null ? mediaController.getTransportControls() : null;
    }

    /** Sends a custom command ("init_data", "cancel_delay_time") to the service when connected. */
    public void sendCommand(String command, Bundle params) {
        // isConnected is checked as well, since after a suspension mediaController is still set
        // but commands should not be sent.
        if (mediaBrowser.isConnected() && mediaController != null) {
            mediaController.sendCommand(command, params, null);
        }
    }
}
