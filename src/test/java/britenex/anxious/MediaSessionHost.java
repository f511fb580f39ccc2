/*
 * Gives Robolectric a working media session service, so that app code creating a MediaSession and
 * tests driving MediaControllers reach each other in-process. install swaps the
 * MediaSessionManager's service field for a dynamic proxy whose createSession builds two proxies:
 * a session proxy and a controller proxy. Controller calls are renamed and forwarded to the
 * session's ISessionCallback, and the session's setMetadata is pushed to each MediaController
 * shadow recorded in Controllers.all. That list is static and cleared by install, so install must
 * run before a test builds its controllers. install then starts a new MusicService and registers
 * its binder as the bind target for the media browser action.
 */
package britenex.anxious;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;

import com.britenex.music.MusicService;
import com.britenex.music.common.Command;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's media session service (Robolectric has none): every controller call reaches the
 * session's callback, the session's metadata reaches the controllers, and MusicService is bound
 * for media browsers. Use with @Config(shadows = MediaSessionHost.Controllers.class).
 */
public class MediaSessionHost {
    @Implements(MediaController.class)
    public static class Controllers extends ShadowMediaController {
        /**
         * Static, so it outlives a single test; install empties it, and controllers built before
         * install never receive metadata.
         */
        static final List<ShadowMediaController> all = new ArrayList<>();

        @Override
        @Implementation
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            // Added only after the superclass constructor has run, so a metadata push never
            // reaches a half-built shadow.
            all.add(this);
        }
    }

    /** Installs the session service, then starts a new MusicService and binds it for browsers (the app connects anew). */
    public static MusicService install(Application app) {
        Controllers.all.clear();
        // Nulling this static makes the app open a new connection to the new service instead of
        // keeping one from an earlier test.
        ReflectionHelpers.setStaticField(Command.class, "connection", null);
        // Every manager method except createSession answers null, which proxy turns into false,
        // 0L, 0f or 0 when the declared return type is primitive.
        ReflectionHelpers.setField(app.getSystemService(MediaSessionManager.class), "mService", proxy(ISessionManager.class, (p, m, a) -> {
            if (!m.getName().equals("createSession")) return null;
            // Takes the callback from the second argument, so this relies on the parameter order
            // of ISessionManager.createSession.
            ISessionCallback cb = (ISessionCallback) a[1];
            ISessionController controller = (ISessionController) proxy(ISessionController.class, (p2, m2, a2) -> {
                // Maps controller method names to callback names: a leading "send" is dropped and
                // "on" is prepended, compared case-insensitively, so play finds onPlay and
                // sendCommand finds onCommand.
                String name = m2.getName().replaceFirst("^send", "");
                for (Method target : ISessionCallback.class.getMethods()) {
                    // The callback takes two more parameters than the controller method, because
                    // the caller's pid and uid are inserted after the first argument; e.g. a
                    // 3-argument call becomes a0, pid, uid, a1, a2.
                    if (target.getName().equalsIgnoreCase("on" + name) && target.getParameterCount() == a2.length + 2) {
                        Object[] args = new Object[a2.length + 2];
                        args[0] = a2[0];
                        args[1] = Process.myPid();
                        args[2] = Process.myUid();
                        System.arraycopy(a2, 1, args, 3, a2.length - 1);
                        return target.invoke(cb, args);
                    }
                }
                // A controller call with no matching callback is dropped; proxy supplies a default
                // if the return type is primitive.
                return null;
            });
            return proxy(ISession.class, (p3, m3, a3) -> {
                // Each getController call returns the same controller proxy, so every
                // MediaController of this session shares one forwarding path.
                if (m3.getName().equals("getController")) return controller;
                if (m3.getName().equals("setMetadata")) {
                    // Iterates over a copy, so a controller constructed during a metadata callback
                    // cannot change the list while it is being walked.
                    new ArrayList<>(Controllers.all).forEach(c -> c.executeOnMetadataChanged((MediaMetadata) a3[0]));
                }
                return null;
            });
        }));
        // Runs the service's create lifecycle; its onBind result is then registered so that
        // bindService for this intent returns that binder.
        MusicService service = Robolectric.setupService(MusicService.class);
        Intent bind = new Intent("android.media.browse.MediaBrowserService").setComponent(new ComponentName(app, MusicService.class));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        return service;
    }

    /**
     * Each proxy owns one Binder: asBinder returns it, and Object methods such as equals, hashCode
     * and toString are delegated to it, so proxies compare and hash by their binder identity.
     */
    private static Object proxy(Class<?> type, InvocationHandler h) {
        IBinder binder = new Binder();
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            Object r = m.getName().equals("asBinder") ? binder : m.getDeclaringClass() == Object.class ? m.invoke(binder, a) : h.invoke(p, m, a);
            Class<?> t = m.getReturnType();
            // A null result is kept for void and object return types; for other primitives it
            // becomes false for boolean, 0L for long, 0f for float, and int 0 otherwise.
            return r != null || !t.isPrimitive() || t == void.class ? r : t == boolean.class ? false : t == long.class ? 0L : t == float.class ? 0f : 0;
        });
    }
}
