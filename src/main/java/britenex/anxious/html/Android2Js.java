package britenex.anxious.html;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * Object the web pages reach as "Android": the page calls Android.postMessage(action, data) and
 * the callback gets the message on the main thread.
 */
public class Android2Js {
    public interface OnMessageListener {
        void onMessage(int action, int data);
    }

    private final OnMessageListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Android2Js(Context context, OnMessageListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void postMessage(int action, int data) {
        mainHandler.post(() -> listener.onMessage(action, data));
    }
}
