package britenex.anxious.http;

import com.alibaba.fastjson.JSONObject;

/**
 * GraphQL mutation bodies {"query": ..., "variables": {...}} for GqlQueryAsy. Values travel in
 * the variables only. The session (Cookie) names the user for update_user and user_logout.
 */
public class Mutation {

    public static String updateNickName(String nickName) {
        return updateUser("nick_name", "String", nickName);
    }

    public static String updateUserDesc(String userDesc) {
        return updateUser("user_desc", "String", userDesc);
    }

    /** birthday as "yyyy-MM-dd". */
    public static String updateBirthday(String birthday) {
        return updateUser("birthday", "String", birthday);
    }

    /** gender 1 is male, 0 is female. */
    public static String updateGender(int gender) {
        return updateUser("gender", "Int", gender);
    }

    public static String closeUser(int userId) {
        JSONObject variables = new JSONObject();
        variables.put("user_id", userId);
        return Query.body("mutation ($user_id: Int!) { close_user(user_id: $user_id) { error } }", variables);
    }

    public static String userLogout() {
        return Query.body("mutation { user_logout { error } }", new JSONObject());
    }

    private static String updateUser(String field, String type, Object value) {
        JSONObject variables = new JSONObject();
        variables.put(field, value);
        return Query.body("mutation ($" + field + ": " + type + "!) { update_user(" + field + ": $" + field + ") { error } }", variables);
    }
}
