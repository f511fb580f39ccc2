/*
 * Clears the bedtime-settings table through the shared DatabaseHelper; the null where clause makes
 * deleteAll remove every row.
 */
package britenex.anxious.db;

import android.content.Context;

/**
 * The user's bedtime settings.
 */
public class slumberSetDao {
    private final DatabaseHelper helper;

    public slumberSetDao(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    public void deleteAll() {
        helper.getWritableDatabase().delete(DatabaseHelper.TABLE_SLUMBER_SET, null, null);
    }
}
