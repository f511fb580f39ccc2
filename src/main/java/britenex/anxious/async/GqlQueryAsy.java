package britenex.anxious.async;

import android.content.Context;

import britenex.anxious.async.interf.JsonDataListener;
import britenex.anxious.config.AppStr;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.common.networking.RestClient;

/**
 * Sends a GraphQL request body (from http.Query or http.Mutation) to {base}graphql as soon as it
 * is made. The listener gets the whole answer text on the main thread, or "" when the request
 * fails or the answer is an HTTP error.
 */
public class GqlQueryAsy {

    public GqlQueryAsy(Context context, String gql, JsonDataListener listener) {
        RestClient.postForText(RestHelper.url("graphql"), gql, text -> {
            if (listener != null) listener.onJsonLoaded(text);
        });
    }

    /**
     * The operation's result object, data.{field}, in a non-empty answer; null when the answer has
     * none, as a GraphQL error answer ({"errors":[...],"data":null}) has not.
     */
    public static JSONObject result(String answer, String field) {
        JSONObject data = JSON.parseObject(answer).getJSONObject(AppStr.RESPONSE_DATA);
        return data == null ? null : data.getJSONObject(field);
    }
}
