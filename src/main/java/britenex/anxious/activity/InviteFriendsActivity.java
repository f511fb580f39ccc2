/*
 * Hosts the invite-friends page, whose title bar has a right-side image. Tapping it opens the
 * share dialog for a logged-in user and sends anyone else to LoginActivity. Activity results are
 * passed on to the Umeng share SDK. Each lifecycle step from start to stop is logged under the
 * base activity's tag.
 */
package britenex.anxious.activity;

import android.content.Intent;
import android.os.Bundle;

import britenex.anxious.R;
import britenex.anxious.base.BaseActivity;
import britenex.anxious.dialog.ShareDialog;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.utils.Common;

import com.example.common.LogUtils;
import com.umeng.socialize.UMShareAPI;

public class InviteFriendsActivity extends BaseActivity {
    private void initViews() {
        setRightImage(R.mipmap.Za);
        setRightImageListener(v -> {
            // Login is checked on every tap, so a user who logs in and comes back gets the dialog
            // on the next tap.
            if (UserProfileHelper.isLoggedIn()) {
                new ShareDialog(InviteFriendsActivity.this).show();
            } else {
                startActivity(new Intent(InviteFriendsActivity.this, LoginActivity.class));
            }
        });
        setTitleText(getResources().getString(R.string.Dd));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the share SDK complete the callbacks of shares started from ShareDialog.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Common.initWindow(this);
        setContentView(R.layout.bb);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(BaseActivity.TAG, "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.debug(BaseActivity.TAG, "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(BaseActivity.TAG, "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.debug(BaseActivity.TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.debug(BaseActivity.TAG, "onStop");
    }
}
