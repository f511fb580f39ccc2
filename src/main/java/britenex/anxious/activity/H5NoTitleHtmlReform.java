package britenex.anxious.activity;

import britenex.anxious.R;

/**
 * H5 page without a title bar, below the status bar (extra AppStr.EXTRA_URL).
 */
public class H5NoTitleHtmlReform extends SecondWebViewActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5_no_title;
    }
}
