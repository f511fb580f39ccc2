/*
 * Reads and replaces the cached share posters in the share table through the shared
 * DatabaseHelper. queryByType returns the rows of one type sorted by the id column. insertAll
 * first deletes every stored row of each type present in its list, then inserts the list's rows,
 * all in one transaction, so a failure part way keeps the old rows.
 */
package britenex.anxious.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import britenex.anxious.entity.shareData;

import java.util.ArrayList;
import java.util.List;

/**
 * Cached share posters.
 */
public class shareDao {
    private final DatabaseHelper helper;

    public shareDao(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    /** The posters of one type, in the order they were stored. */
    public List<shareData> queryByType(int type) {
        List<shareData> list = new ArrayList<>();
        // Only type and image_url are selected, so the column indexes 0 and 1 below follow this
        // array's order.
        try (Cursor cursor = helper.getReadableDatabase().query(DatabaseHelper.TABLE_SHARE,
                new String[]{"type", "image_url"}, "type = ?", new String[]{String.valueOf(type)},
                null, null, "id")) {
            while (cursor.moveToNext()) {
                shareData data = new shareData();
                data.setType(cursor.getInt(0));
                data.setImage_url(cursor.getString(1));
                list.add(data);
            }
        }
        return list;
    }

    /** Stores the posters in one transaction. */
    public void insertAll(List<shareData> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (shareData data : list) {
                // All deletes run before any insert: with two type-1 posters in the list, deleting
                // just before each insert would remove the first poster while handling the second.
                // An empty list deletes and inserts nothing.
                db.delete(DatabaseHelper.TABLE_SHARE, "type = ?", new String[]{String.valueOf(data.getType())});
            }
            for (shareData data : list) {
                ContentValues values = new ContentValues();
                values.put("type", data.getType());
                values.put("image_url", data.getImage_url());
                db.insert(DatabaseHelper.TABLE_SHARE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
