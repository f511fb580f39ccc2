package britenex.anxious.async;

import britenex.anxious.config.ServerUrl;

import com.alibaba.fastjson.JSON;
import com.example.common.networking.RestClient;
import com.example.common.networking.callback.IError;
import com.example.common.networking.callback.IFailure;
import com.example.common.networking.callback.ISuccess;

import java.util.HashMap;
import java.util.Map;

/**
 * REST calls by API name: POST {base}api/{api} with the params as a JSON body. The server
 * answers {"code":0,"msg":"","data":...}; see RestClient.post for how each outcome is handed
 * on. Callbacks run on the main thread and may be null.
 */
public class RestHelper {

    public static void request(String api, Map<String, Object> params, ISuccess success) {
        request(api, params, success, null, null);
    }

    public static void request(String api, Map<String, Object> params, ISuccess success, IFailure failure, IError error) {
        RestClient.post(url("api/" + api), JSON.toJSONString(params == null ? new HashMap<>() : params), success, failure, error);
    }

    /** Same as request; the flag is passed by WhiteNoiseFragment and changes nothing. */
    public static void requestWithCallbacks(String api, Map<String, Object> params, boolean flag, ISuccess success, IFailure failure, IError error) {
        request(api, params, success, failure, error);
    }

    /** The configured API host (Latte), or ServerUrl's base before configuration, plus path. */
    static String url(String path) {
        String host = RestClient.getApiHost();
        return (host != null ? host : ServerUrl.getBaseUrl()) + path;
    }
}
