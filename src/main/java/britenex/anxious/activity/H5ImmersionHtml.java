package britenex.anxious.activity;

import britenex.anxious.R;

/**
 * Full-screen H5 page that also draws under the status bar (extra AppStr.EXTRA_URL).
 */
public class H5ImmersionHtml extends SecondWebViewActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5_immersion;
    }
}
