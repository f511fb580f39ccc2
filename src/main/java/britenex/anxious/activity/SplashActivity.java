package britenex.anxious.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import britenex.anxious.MainActivity;
import britenex.anxious.R;
import britenex.anxious.activity.adapter.GuideAdapter;
import britenex.anxious.base.BaseActivity;
import britenex.anxious.common.PreferencesUtil;
import britenex.anxious.dialog.AgreementDialog;
import britenex.anxious.utils.SpUtil;

/**
 * The launcher: the agreement until it is agreed to, then the guide until it is seen, then the
 * main screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean agreed = SpUtil.getBoolean(AgreementDialog.privacyKey, false);
        if (agreed && "1".equals(PreferencesUtil.getString(this, "guided"))) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        if (agreed) {
            showGuide();
            return;
        }
        AgreementDialog dialog = new AgreementDialog(this);
        // Close stores the refusal and ends here; agree goes on to the guide.
        dialog.setAgreeListener(isAgreed -> {
            if (isAgreed) {
                showGuide();
            } else {
                finish();
            }
        });
        dialog.show();
    }

    private void showGuide() {
        ViewPager2 pager = findViewById(R.id.guide_pager);
        // Skip and start open the main screen and store "guided" themselves.
        pager.setAdapter(new GuideAdapter(this, position -> finish()));
    }
}
