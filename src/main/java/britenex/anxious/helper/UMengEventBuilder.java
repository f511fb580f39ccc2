/*
 * Fluent builder for one analytics event sent through MobclickAgent. Set an event id, usually one
 * of the EVENT_ constants, add string parameters, then call send. send logs the id and parameters
 * and reports them with the application context. Parameters accumulate in a lazily created map, so
 * a key put twice keeps the later value.
 */
package britenex.anxious.helper;

import britenex.anxious.MainApplication;

import com.example.common.LogUtils;
import com.example.common.utils.CollationUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMengEventBuilder {
    public static final String TAG = "UMeng_Event";

    public static final String EVENT_BANNER_CLICK = "Banner_Click";
    public static final String EVENT_RELAX_TOOL_CLICK = "Relax_Tool_Click";
    public static final String EVENT_MEDITATION_CLICK = "Meditation_Click";
    public static final String EVENT_RELAX_MUSIC_CLICK = "Relax_Music_Click";
    public static final String EVENT_WHITE_NOISE_CLICK = "White_Noise_Click";
    public static final String EVENT_WX_LOGIN = "Wx_Login";
    public static final String EVENT_USER_INFO = "User_Info";
    public static final String EVENT_AUDIO_DETAIL = "Audio_Detail";
    public static final String EVENT_SUGGEST_FEEDBACK = "SuggestFeedback";
    public static final String EVENT_ERROR = "Error";
    public static final String EVENT_INVITE_FRIENDS = "inviteFriends";
    public static final String EVENT_FUNCTION_OPTION="Function_Option";
    public static final String EVENT_RELAX_TRAIN="RelaxTrain";

    private String eventId;
    /**
     * Stays null if no parameter is added, and send then passes null as the parameter map.
     */
    private Map<String, String> params;
    private boolean enabled = true;

    public UMengEventBuilder setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public UMengEventBuilder putParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    /**
     * Takes a raw Map, so its entries go in without type checks; matching keys overwrite earlier
     * values.
     */
    public UMengEventBuilder putParams(Map map) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.putAll(map);
        return this;
    }

    public void send() {
        if (enabled) {
            LogUtils.debug(TAG, "eventId:" + eventId);
            LogUtils.debug(TAG, "data:" + CollationUtils.mapToString(params));
            MobclickAgent.onEvent(MainApplication.getAppContext(), eventId, params);
        }
    }
}
