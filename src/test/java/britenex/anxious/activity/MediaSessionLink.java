package britenex.anxious.activity;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The host's part for a media session (Robolectric has no session service): controller commands
 * reach the session's callback and the session's metadata reaches the controllers, as the
 * platform would hand them on. Use with @Config(shadows = {Session, Controller, Controls}).
 */
public class MediaSessionLink {
    private static MediaSession.Callback callback;
    private static final List<MediaController.Callback> listeners = new ArrayList<>();

    private static void post(Consumer<MediaSession.Callback> call) {
        MediaSession.Callback target = callback;
        new Handler(Looper.getMainLooper()).post(() -> call.accept(target));
    }

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @Implementation
        protected void setCallback(MediaSession.Callback cb, Handler handler) {
            callback = cb;
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            for (MediaController.Callback listener : listeners) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onMetadataChanged(metadata));
            }
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @Implementation
        protected void registerCallback(MediaController.Callback cb, Handler handler) {
            super.registerCallback(cb, handler);
            listeners.add(cb);
        }

        @Implementation
        protected void sendCommand(String command, Bundle args, ResultReceiver cb) {
            post(c -> c.onCommand(command, args, cb));
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @Implementation
        protected void play() {
            post(MediaSession.Callback::onPlay);
        }

        @Implementation
        protected void pause() {
            post(MediaSession.Callback::onPause);
        }


        @Implementation
        protected void seekTo(long pos) {
            post(c -> c.onSeekTo(pos));
        }

        @Implementation
        protected void playFromMediaId(String id, Bundle extras) {
            post(c -> c.onPlayFromMediaId(id, extras));
        }

    }
}
