/*
 * Lazily created singleton holding a list of distinct record strings. The list is read from
 * SpUtils as a JSON array when the instance is built, and the whole array is rewritten after each
 * new addition.
 */
package britenex.anxious.helper;

import britenex.anxious.common.TextUtils;

import com.alibaba.fastjson.JSON;
import com.example.common.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaybackRecordHelper {
    private List<String> records;
    private static PlaybackRecordHelper instance;
    private static final String PLAYBACK_RECORD_KEY = "playback_recode_data_key";

    private PlaybackRecordHelper() {
        String data = SpUtils.getString(PLAYBACK_RECORD_KEY, "");
        if (!TextUtils.isEmpty(data)) {
            records = JSON.parseArray(data, String.class);
        } else {
            records = new ArrayList<>();
        }
    }

    public static PlaybackRecordHelper getInstance() {
        if (instance == null) {
            synchronized (PlaybackRecordHelper.class) {
                if (instance == null) {
                    instance = new PlaybackRecordHelper();
                }
            }
        }
        return instance;
    }


    public List<String> getRecords() {
        // Returns the live list, so outside edits are saved only when a later addRecord writes the
        // list.
        return records;
    }

    public void addRecord(String record) {
        // A duplicate is ignored and nothing is written; contains is a linear scan using equals.
        if (!records.contains(record)) {
            records.add(record);
            SpUtils.putString(PLAYBACK_RECORD_KEY, JSON.toJSONString(records));
        }
    }
}
