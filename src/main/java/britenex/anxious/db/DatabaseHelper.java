/*
 * Opens the app's SQLite database through one process-wide helper. getInstance keeps only the
 * application context, so no activity is held by the static field. onCreate runs when the database
 * file does not yet exist: it creates the four tables and seeds three alarms. The DAOs then read
 * and write through this helper. onUpgrade is empty, so raising DB_VERSION leaves existing tables
 * unchanged.
 */
package britenex.anxious.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database "anxious.db": cached share posters, the smart alarms, and the
 * user's sleep data and bedtime settings (cleared on logout).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "anxious.db";
    public static final int DB_VERSION = 1;
    public static final String TABLE_SHARE = "share";
    public static final String TABLE_ALARM = "alarm";
    public static final String TABLE_SLEEP_DATA = "sleep_data";
    public static final String TABLE_SLUMBER_SET = "slumber_set";

    private static DatabaseHelper instance;

    /**
     * Synchronized so two threads calling at once cannot build two helpers.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /** The schema version this build uses. */
    public int getVersion() {
        return DB_VERSION;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_SHARE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, image_url TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_ALARM + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, time TEXT, extra TEXT, on_off INTEGER)");
        // sleep_data and slumber_set hold only an id column here.
        db.execSQL("CREATE TABLE " + TABLE_SLEEP_DATA + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        db.execSQL("CREATE TABLE " + TABLE_SLUMBER_SET + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        // Default alarms, all switched off, so the smart-alarm list starts with something to set.
        insertAlarm(db, "起床", "07:00", "按时起床，开启<b>元气满满</b>的一天");
        insertAlarm(db, "午休", "13:00", "午间小憩，<b>恢复精力</b>");
        insertAlarm(db, "睡前", "22:30", "放下手机，<b>准备入睡</b>");
    }

    /**
     * Rows start switched off (on_off 0). On a fresh table they get ids 1 to 3 in insertion order,
     * which is the order alarmDao lists them.
     */
    private static void insertAlarm(SQLiteDatabase db, String title, String time, String extra) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("time", time);
        values.put("extra", extra);
        values.put("on_off", 0);
        db.insert(TABLE_ALARM, null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
