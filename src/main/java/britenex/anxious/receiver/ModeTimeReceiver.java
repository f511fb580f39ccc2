/*
 * Keeps the last seen night-time flag and, on each time tick, calls
 * NightModeHelper.notifyNightModeChanged when automatic mode is set and that flag has flipped.
 */
package britenex.anxious.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import britenex.anxious.helper.NightModeHelper;

public class ModeTimeReceiver extends BroadcastReceiver {
    public static final String TAG = "ModeTimeReceiver";

    /**
     * Captured when the receiver is constructed and compared on later ticks to detect a day/night
     * switch.
     */
    private boolean nightMode = NightModeHelper.isNightTime();

    public boolean getNightMode() {
        return nightMode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case Intent.ACTION_TIME_TICK :  // 一分钟发一次
                if (NightModeHelper.getNightMode().equals(NightModeHelper.MODE_AUTO) && nightMode != NightModeHelper.isNightTime()) {
                    nightMode = NightModeHelper.isNightTime();
                    NightModeHelper.notifyNightModeChanged();
                }
                break;
        }
    }
}
