package britenex.anxious.activity;

import android.text.TextUtils;

import britenex.anxious.async.GqlQueryAsy;
import britenex.anxious.common.DialogUtils;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.http.Mutation;

import com.alibaba.fastjson.JSONObject;
import com.example.common.utils.ToastyUtil;

/**
 * Handles a birthday picked in BirthdayDialog. It updates the cached profile and the label, then
 * sends the new value to the server.
 */
class BirthdayCommitCallback implements DialogUtils.DialogCommit {
    final UserDetailShowActivity activity;

    BirthdayCommitCallback(UserDetailShowActivity userDetailShowActivity) {
        activity = userDetailShowActivity;
    }

    @Override
    public void onCommit(String time) {
        // An empty selection changes nothing.
        if (TextUtils.isEmpty(time)) {
            return;
        }
        // The cache and the label change before the server replies. The server result decides
        // which toast is shown and whether the profile is stored.
        UserProfileHelper.getInstance().getUserProfile().setBirthday(time);

        activity.birthdayText.setText(time);

        new GqlQueryAsy(activity.getApplicationContext(), Mutation.updateBirthday(time),response -> {
            if (TextUtils.isEmpty(response)){
                return;
            }
            // An answer without an update_user result (a GraphQL error) is a failure.
            JSONObject result = GqlQueryAsy.result(response, "update_user");
            if (result != null && TextUtils.isEmpty(result.getString("error"))) {
                UserProfileHelper.getInstance().updateUserProfile(UserProfileHelper.getInstance().getUserProfile());
                ToastyUtil.showToast(activity.getApplicationContext(),"修改成功");
            }else {
                ToastyUtil.showToast(activity.getApplicationContext(),"修改失败");
            }
        });
    }
}
