/*
 * Reads and updates rows of the alarm table that DatabaseHelper seeds, through the shared helper.
 * on_off is stored as 0 or 1 and read back as a boolean. queryAll returns every row ordered by id;
 * each update changes one column of the row with the given id.
 */
package britenex.anxious.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import britenex.anxious.entity.alarmInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart alarms.
 */
public class alarmDao {
    private final DatabaseHelper helper;

    public alarmDao(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    public List<alarmInfo> queryAll() {
        List<alarmInfo> list = new ArrayList<>();
        // try-with-resources closes the cursor. Columns are read by index in the projection's
        // order, so reordering the array breaks the mapping.
        try (Cursor cursor = helper.getReadableDatabase().query(DatabaseHelper.TABLE_ALARM,
                new String[]{"id", "title", "time", "extra", "on_off"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                // Any non-zero on_off reads as switched on.
                list.add(new alarmInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4) != 0));
            }
        }
        return list;
    }

    public void updateSwitch(int id, boolean on) {
        ContentValues values = new ContentValues();
        values.put("on_off", on ? 1 : 0);
        // An id with no row updates nothing and raises no error.
        helper.getWritableDatabase().update(DatabaseHelper.TABLE_ALARM, values, "id = ?",
                new String[]{String.valueOf(id)});
    }

    /** time is "HH:mm". */
    public void updateTime(int id, String time) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        helper.getWritableDatabase().update(DatabaseHelper.TABLE_ALARM, values, "id = ?",
                new String[]{String.valueOf(id)});
    }
}
