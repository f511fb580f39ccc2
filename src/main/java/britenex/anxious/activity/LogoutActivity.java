/*
 * Shows an account-closing screen whose button stays dimmed and does nothing through a
 * three-second countdown, then closes the account when tapped. A Handler created on the main
 * thread ticks once per second and redraws the label; only when the countdown reaches zero does it
 * attach the click listener. Closing sends a close-user mutation for the stored user id, logs the
 * user out locally and returns to MainActivity.
 */
package britenex.anxious.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import britenex.anxious.MainActivity;
import britenex.anxious.R;
import britenex.anxious.async.GqlQueryAsy;
import britenex.anxious.base.BaseActivity;
import britenex.anxious.common.CookieUtils;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.http.Mutation;

import com.example.common.LogUtils;

public class LogoutActivity extends BaseActivity {
    /**
     * Starts at 3: onCreate shows 3, the ticks after one and two seconds show 2 and 1, and the
     * third tick reaches 0 and enables the button.
     */
    private int countdown = 3;
    private TextView logoutButton;
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only message code 1 is handled, and each tick posts the next one, so the chain ends
            // after the tick that enables the button.
            if (msg.what == 1) {
                countdown--;
                if (countdown > 0) {
                    logoutButton.setTextColor(Color.parseColor("#99ffffff"));
                    logoutButton.setText(String.format("注销（%s）", countdown));
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    // Countdown over: enable the button
                    logoutButton.setText("注销");
                    logoutButton.setTextColor(Color.parseColor("#FFFFFFFF"));
                    logoutButton.setOnClickListener(v -> {
                        logoutAccount();
                    });
                }
            }
        }
    };

    private void logoutAccount() {
        // Reads the id from the stored profile at tap time.
        int userId = UserProfileHelper.getInstance().getUserProfile().getUserId();
        new GqlQueryAsy(getApplicationContext(), Mutation.closeUser(userId), response -> {
            // A null or empty response does nothing, so the user stays logged in and remains on
            // this screen.
            if (!TextUtils.isEmpty(response)) {
                com.alibaba.fastjson.JSONObject result = GqlQueryAsy.result(response, "close_user");
                // Cookies are cleared only when the server reports no error; an answer without a
                // close_user result is an error too. Local logout and the return to MainActivity
                // happen either way.
                if (result != null && TextUtils.isEmpty(result.getString("error"))) {
                    LogUtils.debug("AiFragmentUserDetails", "228 注销成功");
                    CookieUtils.clearCookies(getApplicationContext());
                }
                UserProfileHelper.getInstance().logout();
                // CLEAR_TOP closes the profile screens below, which need a logged-in user.
                startActivity(new Intent(LogoutActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.K);
        logoutButton = findViewById(R.id._i);
        setTitleText("注销账号");
        setTitleBarBackground(R.color.Lf);
        logoutButton.setTextColor(Color.parseColor("#99ffffff"));
        logoutButton.setText(String.format("注销（%s）", countdown));
        countdownHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A tick still queued would reach the views of the closed screen.
        countdownHandler.removeCallbacksAndMessages(null);
    }
}
