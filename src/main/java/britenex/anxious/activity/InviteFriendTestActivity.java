/*
 * Shows a swipeable banner of invitation posters read from the local share table with type 1, and
 * offers two share actions: sharing the poster currently shown or sharing a fixed link. When the
 * table holds no posters, it asks initCache to load them and queries the table again once the
 * callback reports "success", so the banner has no adapter until then. The posters field is both
 * the list the banner shows and the list the save button indexes, so both must come from the same
 * query.
 */
package britenex.anxious.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import britenex.anxious.R;
import britenex.anxious.adapter.posterImageAdapter;
import britenex.anxious.base.BaseActivity;
import britenex.anxious.common.DialogUtils;
import britenex.anxious.common.initCache;
import britenex.anxious.config.ServerUrl;
import britenex.anxious.db.shareDao;
import britenex.anxious.entity.shareData;
import britenex.anxious.utils.Common;

import com.umeng.socialize.UMShareAPI;
import com.youth.banner.Banner;

import java.util.List;

public class InviteFriendTestActivity extends BaseActivity {
    Banner posterBanner;
    LinearLayout savePosterButton;
    LinearLayout shareLinkButton;
    List<shareData> posters;
    List<shareData> cachedPosters;
    ImageView qrCodeImage;

    private void initViews() {
        posterBanner = findViewById(R.id.rc);
        savePosterButton = findViewById(R.id.Tg);
        shareLinkButton = findViewById(R.id.se);
        qrCodeImage = findViewById(R.id.Rc);
        setTitleText(getResources().getString(R.string.Ed));
        savePosterButton.setOnClickListener(v -> {
            // The poster is looked up at the banner's current item minus one, so the list must
            // stay aligned with the list given to the banner adapter. Without posters there is
            // nothing to save.
            if (posters == null || posters.isEmpty()) {
                return;
            }
            // The share dialog gets 1 and the poster's image URL here, and 0 with the fixed share
            // URL on the link button; both result callbacks do nothing.
            DialogUtils.showShareDialog(InviteFriendTestActivity.this, 1, posters.get(posterBanner.getCurrentItem() - 1).getImage_url(), i -> {
            });
        });
        shareLinkButton.setOnClickListener(v -> DialogUtils.showShareDialog(InviteFriendTestActivity.this, 0, ServerUrl.SHARE_URL, i -> {
        }));

        shareDao dao = new shareDao(InviteFriendTestActivity.this);
        try {
            // If the query throws, or returns null so that size() throws, the catch below only
            // logs and the banner is left without an adapter.
            posters = dao.queryByType(1);
            if (posters.size() == 0) {
                Log.d("InviteFriendTest", "没东西:" + posters.size());
                // Nothing cached yet: load it, then fill the banner
                initCache.instance.loadData(getApplicationContext(), 101, 1, result -> {
                    // Any result other than "success" leaves posters as the empty list, so the
                    // save button keeps returning early.
                    if (result.toString().equals("success")) {
                        posters = dao.queryByType(1);
                        // Auto-loop is off, so the banner moves only when the user swipes it.
                        posterBanner.setAdapter(new posterImageAdapter(InviteFriendTestActivity.this, posters, bitmap -> {
                        })).isAutoLoop(false).setBannerGalleryEffect(37, 20);
                    }
                });
            } else {
                Log.d("InviteFriendTest", "有东西" + posters.size());
                posterBanner.setAdapter(new posterImageAdapter(InviteFriendTestActivity.this, posters, bitmap -> {
                })).isAutoLoop(false).setBannerGalleryEffect(37, 20);
            }
        } catch (Exception e) {
            Log.d("InviteFriendTest", "error: " + e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share SDK, so shares started from the dialogs can
        // report back.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Common.initWindow(this);
        Common.setStatusBarLightMode(this, false);
        setContentView(R.layout.cb);
        initViews();
    }


}
