package britenex.anxious.common;

import android.content.Context;

import britenex.anxious.async.RestHelper;
import britenex.anxious.db.shareDao;
import britenex.anxious.entity.shareData;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads what the app caches after login: the share posters of one kind (query_share_posters)
 * into shareDao. The callback gets "success", or the reason of the failure.
 */
public class initCache {

    public static final initCache instance = new initCache();

    /** Same as loadData; the callback's answer is not used. */
    public void load(Context context, int typeId, int shareType, LoadCallback callback) {
        loadData(context, typeId, shareType, callback::onLoaded);
    }

    /** typeId names the app (101), shareType the kind of poster (1: invite posters). */
    public void loadData(Context context, int typeId, int shareType, LoginUtils_2.ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type_id", typeId);
        params.put("type", shareType);
        RestHelper.request("query_share_posters", params, response -> {
            new shareDao(context).insertAll(JSON.parseArray(response, shareData.class));
            callback.onResult("success");
        }, () -> callback.onResult("failure"), (code, msg) -> callback.onResult("error " + code + ": " + msg));
    }

    public interface LoadCallback {
        boolean onLoaded(Object result);
    }
}
