package britenex.anxious;

import android.os.Looper;

import anxious.server.AnxiousServer;

import britenex.anxious.common.LoginUtils_2;
import britenex.anxious.config.ServerUrl;
import britenex.anxious.helper.UserProfileHelper;

import com.example.common.global.Latte;
import com.example.common.networking.RestClient;
import com.google.common.util.concurrent.Uninterruptibles;

import okhttp3.OkHttpClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Host-side helpers: waiting for the main looper, the server replacement, media, sign-in. */
public class TestSupport {
    /** The token the server replacement's data file gives its demo user (id 1001). */
    public static final String DEMO_TOKEN = "demo-long-token-1001";

    /** Signs the demo user in the way the app does at start: the stored token's long login. */
    public static void logIn() {
        UserProfileHelper.getInstance().setToken(DEMO_TOKEN);
        Object[] result = new Object[1];
        LoginUtils_2.instance.longLogin(RuntimeEnvironment.getApplication(), r -> result[0] = r, 1);
        waitFor(() -> result[0] != null, 5000);
    }

    /** Robolectric's MediaPlayer plays nothing by itself: give every data source a minute of media. */
    public static void playableMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Restarts the server replacement on its port with its data file's catalogue. */
    public static void resetServer() throws IOException {
        int port = URI.create(System.getProperty("anxious.server.url")).getPort();
        AnxiousServer.stop();
        AnxiousServer.start(port);
    }

    /**
     * A slow network: the app's requests whose path ends in pathEnd wait until the latch opens.
     * The client is configured again with this one interceptor, as Latte's configure() does.
     */
    public static CountDownLatch holdAnswers(String pathEnd) {
        CountDownLatch open = new CountDownLatch(1);
        Latte.getConfigurator().withApiHost(ServerUrl.getBaseUrl()).withInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith(pathEnd)) Uninterruptibles.awaitUninterruptibly(open);
            return chain.proceed(chain.request());
        }).configure();
        return open;
    }

    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** Waits for the app's requests in flight: their answers would otherwise land in the next test. */
    public static void awaitRequests() {
        waitFor(() -> ReflectionHelpers.<OkHttpClient>getStaticField(RestClient.class, "client")
                .dispatcher().runningCallsCount() == 0, 5000);
    }

    public static void idleFor(long ms) {
        waitFor(() -> false, ms);
    }
}
