/*
 * Keeps a single, lock-guarded list of activities in the order they were added, which the
 * application's lifecycle callbacks fill and drain. getTopActivity therefore yields the newest
 * activity still listed.
 */
package britenex.anxious;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MyActivityManager {

    private static MyActivityManager INSTANCE = new MyActivityManager();

    /**
     * Created on the first addActivity call; until then every method treats the list as empty.
     */
    private List<Activity> activities;

    private Object lock = new Object();

    public static MyActivityManager getInstance() {

        return INSTANCE;
    }

    /**
     * Returns the most recently added activity still listed, or null if none is listed.
     */
    public Activity getTopActivity() {

        synchronized (lock) {
            Activity activity = null;
            if (activities != null && !activities.isEmpty()) {

                int lastIndex = activities.size() - 1;
                activity = activities.get(lastIndex);
            }
            return activity;
        }
    }

    public void removeActivity(Activity activity) {

        synchronized (lock) {
            if (activities != null) {
                activities.remove(activity);
            }
        }
    }

    public void addActivity(Activity activity) {
        synchronized (lock) {
            if (activities == null) {
                activities = new ArrayList<Activity>();
            }
            // Duplicates are allowed, and removeActivity drops only the first matching entry per
            // call.
            activities.add(activity);
        }
    }

    private MyActivityManager() {

    }
}
