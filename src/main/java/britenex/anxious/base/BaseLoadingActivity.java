/*
 * Shows and hides a loading overlay with an animated indicator. Both methods look up the views
 * again on each call, so they follow whichever layout is current and do nothing when it has no
 * overlay.
 */
package britenex.anxious.base;

import android.view.View;

import britenex.anxious.R;

import com.example.common.view.loading.AVLoadingIndicatorView;

public class BaseLoadingActivity extends BaseActivity {

    protected View loadingLayout;
    private AVLoadingIndicatorView loadingIndicator;

    private void initLoadingViews() {
        loadingLayout = findViewById(R.id.Xi);
        if (loadingLayout != null) {
            loadingIndicator = loadingLayout.findViewById(R.id.Vi);
        }
    }

    protected void hideLoadingView() {
        initLoadingViews();
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
            // The indicator is stopped and started together with the overlay's visibility.
            loadingIndicator.hide();
        }
    }

    protected void showLoadingView() {
        initLoadingViews();
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingIndicator.show();
        }
    }


}
