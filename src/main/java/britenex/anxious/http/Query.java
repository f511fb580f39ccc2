/*
 * Builds GraphQL request bodies as JSON text; each public method passes its query string and its
 * variables to body.
 */
package britenex.anxious.http;

import com.alibaba.fastjson.JSONObject;

/**
 * GraphQL query bodies {"query": ..., "variables": {...}} for GqlQueryAsy.
 */
public class Query {

    public static String queryDayNightFlag() {
        return body("query { query_day_night_flag { error result { night_mode } } }", new JSONObject());
    }

    /**
     * Package-private so that Mutation builds its bodies the same way; an empty JSONObject gives
     * "variables":{}.
     */
    static String body(String query, JSONObject variables) {
        JSONObject body = new JSONObject();
        body.put("query", query);
        body.put("variables", variables);
        return body.toJSONString();
    }
}
