package britenex.anxious.async;

import android.content.Context;

import britenex.anxious.async.interf.JsonDataListener;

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
}
