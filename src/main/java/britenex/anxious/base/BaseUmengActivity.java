/*
 * Subclasses inherit paired MobclickAgent calls, onResume when a screen becomes visible and
 * onPause when it is left, each made after the framework's own call.
 */
package britenex.anxious.base;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports each screen's sessions to UMeng analytics.
 */
public class BaseUmengActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
