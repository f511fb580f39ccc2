package com.britenex.music;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;

import britenex.anxious.helper.PlaybackRecordHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The course player. A client hands it a queue with the command "init_data" (Bundle "data" =
 * ArrayList of MediaMetadataCompat) and drives it through the session's transport controls. One
 * MediaPlayer streams METADATA_KEY_MEDIA_URI of the current item; at the end of a track it moves
 * on as the repeat and shuffle modes say, and records the track in PlaybackRecordHelper.
 */
public class MusicService extends MediaBrowserServiceCompat {
    private static final String TAG = "MusicService";
    public static final String COMMAND_INIT_DATA = "init_data";
    public static final String COMMAND_CANCEL_DELAY_TIME = "cancel_delay_time";
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
            | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SET_REPEAT_MODE | PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE;

    private MediaSessionCompat session;
    private final List<MediaMetadataCompat> queue = new ArrayList<>();
    private int currentIndex;
    private MediaPlayer player;
    /** The media id the player holds, or null when it holds none. */
    private String loadedId;
    private boolean prepared;
    private boolean playWhenReady;
    private int repeatMode = PlaybackStateCompat.REPEAT_MODE_NONE;
    private int shuffleMode = PlaybackStateCompat.SHUFFLE_MODE_NONE;
    private final Random random = new Random();

    @Override
    public void onCreate() {
        super.onCreate();
        session = new MediaSessionCompat(this, TAG);
        session.setCallback(new SessionCallback());
        session.setActive(true);
        setSessionToken(session.getSessionToken());
        updateState(PlaybackStateCompat.STATE_NONE);
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        session.release();
        super.onDestroy();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        return new BrowserRoot(TAG, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        for (MediaMetadataCompat item : queue) {
            items.add(new MediaBrowserCompat.MediaItem(item.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        result.sendResult(items);
    }

    private class SessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            if (COMMAND_INIT_DATA.equals(command)) {
                extras.setClassLoader(MediaMetadataCompat.class.getClassLoader());
                List<MediaMetadataCompat> data = extras.getParcelableArrayList("data");
                queue.clear();
                if (data != null) {
                    queue.addAll(data);
                }
                // The current item keeps its place when the new queue holds it.
                int index = indexOf(loadedId);
                currentIndex = index >= 0 ? index : 0;
            } else if (COMMAND_CANCEL_DELAY_TIME.equals(command)) {
                // The sleep timer is counted by the player screen, which pauses playback itself,
                // so the service holds no delayed stop to cancel.
                Log.d(TAG, "cancel_delay_time");
            }
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            int index = indexOf(mediaId);
            if (index >= 0) {
                currentIndex = index;
                load(true);
            }
        }

        @Override
        public void onPlay() {
            if (queue.isEmpty()) {
                return;
            }
            if (player != null && currentId().equals(loadedId)) {
                playWhenReady = true;
                if (prepared) {
                    player.start();
                    updateState(PlaybackStateCompat.STATE_PLAYING);
                }
            } else {
                load(true);
            }
        }

        @Override
        public void onPause() {
            playWhenReady = false;
            if (player != null && prepared && player.isPlaying()) {
                player.pause();
            }
            if (player != null) {
                updateState(PlaybackStateCompat.STATE_PAUSED);
            }
        }

        @Override
        public void onSeekTo(long pos) {
            if (player != null && prepared) {
                player.seekTo((int) pos);
                updateState(player.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED);
            }
        }

        @Override
        public void onSkipToNext() {
            int next = nextIndex(true);
            if (next >= 0) {
                currentIndex = next;
                load(true);
            }
        }

        @Override
        public void onSkipToPrevious() {
            if (!queue.isEmpty()) {
                currentIndex = (currentIndex - 1 + queue.size()) % queue.size();
                load(true);
            }
        }

        @Override
        public void onStop() {
            releasePlayer();
            // Nothing is current any more, so the next screen starts its lesson afresh.
            session.setMetadata(null);
            updateState(PlaybackStateCompat.STATE_STOPPED);
        }

        @Override
        public void onSetRepeatMode(int mode) {
            repeatMode = mode;
            session.setRepeatMode(mode);
        }

        @Override
        public void onSetShuffleMode(int mode) {
            shuffleMode = mode;
            session.setShuffleMode(mode);
        }
    }

    /** Opens the current item in a new player; it starts once prepared when play is true. */
    private void load(boolean play) {
        if (player != null) {
            // The current track is dropped for the new one: it stops before the new one buffers.
            releasePlayer();
            updateState(PlaybackStateCompat.STATE_STOPPED);
        }
        MediaMetadataCompat item = queue.get(currentIndex);
        session.setMetadata(item);
        loadedId = currentId();
        playWhenReady = play;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (mp.getDuration() > 0) {
                session.setMetadata(new MediaMetadataCompat.Builder(item)
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mp.getDuration()).build());
            }
            if (playWhenReady) {
                mp.start();
                updateState(PlaybackStateCompat.STATE_PLAYING);
            } else {
                updateState(PlaybackStateCompat.STATE_PAUSED);
            }
        });
        player.setOnCompletionListener(mp -> onTrackEnd());
        // A seek ends after seekTo returns: the state is published again with the new position.
        player.setOnSeekCompleteListener(mp -> updateState(mp.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED));
        player.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "cannot play " + loadedId + ": " + what + "/" + extra);
            updateState(PlaybackStateCompat.STATE_ERROR);
            return true;
        });
        try {
            player.setDataSource(item.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));
            player.prepareAsync();
            updateState(PlaybackStateCompat.STATE_BUFFERING);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot open " + loadedId, e);
            updateState(PlaybackStateCompat.STATE_ERROR);
        }
    }

    private void onTrackEnd() {
        PlaybackRecordHelper.getInstance().addRecord(
                queue.get(currentIndex).getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));
        int next = nextIndex(false);
        if (next == currentIndex) {
            player.seekTo(0);
            player.start();
            updateState(PlaybackStateCompat.STATE_PLAYING);
        } else if (next >= 0) {
            currentIndex = next;
            load(true);
        } else {
            // The end of the queue without repeat: the last track stays loaded, back at its start.
            playWhenReady = false;
            player.seekTo(0);
            updateState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    /**
     * The index to play after the current one, or -1 for none. REPEAT_MODE_ONE repeats the track
     * when it ends by itself; ALL and GROUP wrap around; NONE stops after the last item.
     */
    private int nextIndex(boolean skip) {
        if (queue.isEmpty()) {
            return -1;
        }
        if (!skip && repeatMode == PlaybackStateCompat.REPEAT_MODE_ONE) {
            return currentIndex;
        }
        if (shuffleMode != PlaybackStateCompat.SHUFFLE_MODE_NONE && queue.size() > 1) {
            int next = random.nextInt(queue.size() - 1);
            return next >= currentIndex ? next + 1 : next;
        }
        if (currentIndex + 1 < queue.size()) {
            return currentIndex + 1;
        }
        return skip || repeatMode != PlaybackStateCompat.REPEAT_MODE_NONE ? 0 : -1;
    }

    private String currentId() {
        return queue.get(currentIndex).getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
    }

    private int indexOf(String mediaId) {
        for (int i = 0; mediaId != null && i < queue.size(); i++) {
            if (mediaId.equals(queue.get(i).getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))) {
                return i;
            }
        }
        return -1;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        loadedId = null;
        prepared = false;
    }

    /** Publishes the state with the player's position, so clients can follow the position. */
    private void updateState(int state) {
        long position = player != null && prepared ? player.getCurrentPosition() : 0;
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(state, position, state == PlaybackStateCompat.STATE_PLAYING ? 1f : 0f)
                .build());
    }
}
