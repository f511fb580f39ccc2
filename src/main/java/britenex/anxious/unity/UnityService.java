package britenex.anxious.unity;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the Unity engine's service, which the home screen binds to keep the game engine's
 * process warm. The Unity engine is
 * not part of this build, so the service holds no engine: binding simply keeps it alive.
 */
public class UnityService extends Service {
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
