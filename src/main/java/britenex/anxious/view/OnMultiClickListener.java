package britenex.anxious.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only when the previous passed-on click is at least the interval
 * (default 300 ms) ago, so fast repeated taps act once.
 */
public class OnMultiClickListener implements View.OnClickListener {
    private static final int DEFAULT_INTERVAL = 300;
    private final View.OnClickListener listener;
    private final int interval;
    private long lastClickTime = -1;

    public OnMultiClickListener(View.OnClickListener listener) {
        this(listener, DEFAULT_INTERVAL);
    }

    public OnMultiClickListener(View.OnClickListener listener, int interval) {
        this.listener = listener;
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < interval) {
            return;
        }
        lastClickTime = now;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
