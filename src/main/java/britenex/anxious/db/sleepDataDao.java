/*
 * Clears the sleep-data table through the shared DatabaseHelper; the null where clause makes
 * deleteAll remove every row.
 */
package britenex.anxious.db;

import android.content.Context;

/**
 * The user's sleep data.
 */
public class sleepDataDao {
    private final DatabaseHelper helper;

    public sleepDataDao(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    public void deleteAll() {
        helper.getWritableDatabase().delete(DatabaseHelper.TABLE_SLEEP_DATA, null, null);
    }
}
