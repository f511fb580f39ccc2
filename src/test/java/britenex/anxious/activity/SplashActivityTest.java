/*
 * Tests the splash flow: the agreement dialog on first start, its links, refusal, the three-page
 * guide, and a later start that goes straight to the main screen. Consent is written through
 * SpUtil and read back both through it and straight from the "anxious_sp" preferences. Guide
 * completion is kept as "guided" through PreferencesUtil. Each test sets only the keys it needs
 * before start, since Robolectric gives every test fresh preferences.
 */
package britenex.anxious.activity;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import britenex.anxious.AppRunner;
import britenex.anxious.MainActivity;
import britenex.anxious.R;
import britenex.anxious.TestSupport;
import britenex.anxious.common.PreferencesUtil;
import britenex.anxious.config.AppStr;
import britenex.anxious.config.ServerUrl;
import britenex.anxious.dialog.AgreementDialog;
import britenex.anxious.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SplashActivity start() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The extra 100 ms lets the splash's posted work run, such as showing the dialog or
        // starting the next screen.
        TestSupport.idleFor(100);
        return activity;
    }

    private SharedPreferences consent() {
        // Read directly so the tests can see keys SpUtil writes, such as privacy_time, and whether
        // a key exists at all.
        return app.getSharedPreferences("anxious_sp", 0);
    }

    private View page(SplashActivity activity, int position) {
        ViewPager2 pager = activity.findViewById(R.id.guide_pager);
        pager.setCurrentItem(position, false);
        TestSupport.idleFor(100);
        // The pager's first child is its internal RecyclerView. Jumping without animation and
        // idling binds the page, so its holder is found.
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertOpensMainAndStoresGuided(SplashActivity activity) {
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Leaving the guide by either button stores "1", which is what makes the next start skip
        // it.
        assertEquals("1", PreferencesUtil.getString(app, "guided"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstStartShowsAgreementAndAgreeGoesOnToGuide() {
        SplashActivity activity = start();
        AgreementDialog dialog = (AgreementDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.fg), ((TextView) dialog.findViewById(R.id.ne)).getText().toString());

        // Agreeing stores privacy as true and the time of consent (checked to within 5 seconds of
        // now). It then shows the guide's first page, and the splash stays open.
        dialog.findViewById(R.id.Fb).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SpUtil.getBoolean("privacy", false));
        assertTrue(Math.abs(consent().getLong("privacy_time", 0) - System.currentTimeMillis()) < 5000);
        assertEquals("放下焦虑", ((TextView) page(activity, 0).findViewById(R.id.hh)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void agreementLinksOpenAgreementAndPrivacyPages() {
        SplashActivity activity = start();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.ne);
        // Four character ranges of the agreement text must each hold exactly one link. The first
        // two open the user agreement and the last two the privacy policy, each in a titled web
        // screen.
        int[][] ranges = {{23, 29}, {233, 239}, {30, 34}, {240, 244}};
        for (int i = 0; i < ranges.length; i++) {
            ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(ranges[i][0], ranges[i][1], ClickableSpan.class);
            assertEquals(1, spans.length);
            spans[0].onClick(text);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i < 2 ? ServerUrl.USER_AGREEMENT_URL : ServerUrl.PRIVACY_POLICY_URL,
                    intent.getStringExtra(AppStr.EXTRA_URL));
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            assertEquals(i < 2 ? "用户协议" : "隐私政策", page.getTitleText().getText().toString());
        }
        // Opening the links does not count as agreeing.
        assertFalse(SpUtil.getBoolean("privacy", false));
    }

    @Test
    public void closeStoresRefusalAndGoesNoFurther() {
        // A stale consent time is set first, so the test can check that closing the dialog removes
        // it.
        SpUtil.put("privacy_time", 1L);
        SplashActivity activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.yr).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Refusing still writes privacy, as false, while privacy_time is removed. The splash
        // finishes without starting anything.
        assertTrue(consent().contains("privacy"));
        assertFalse(SpUtil.getBoolean("privacy", true));
        assertFalse(consent().contains("privacy_time"));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void guideShowsThreePagesAndSkipOrStartOpensMainScreen() {
        SpUtil.put("privacy", true);
        SplashActivity activity = start();
        assertNull(ShadowDialog.getLatestDialog());
        String[] titles = {"放下焦虑", "科学呼吸", "安然入睡"};
        for (int i = 0; i < 3; i++) {
            View page = page(activity, i);
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.hh)).getText().toString());
            // Only the last page (index 2) shows the start button R.id.Qh, and only the first two
            // show skip (R.id.ei).
            assertEquals(i == 2, page.findViewById(R.id.Qh).isShown());
            assertEquals(i < 2, page.findViewById(R.id.ei).isShown());
        }
        page(activity, 2).findViewById(R.id.Qh).performClick();
        assertOpensMainAndStoresGuided(activity);

        // An empty "guided" counts as not guided, so the second start shows the guide again, and
        // skip is tested from page 1.
        PreferencesUtil.putString(app, "guided", "");
        activity = start();
        page(activity, 1).findViewById(R.id.ei).performClick();
        assertOpensMainAndStoresGuided(activity);
    }

    @Test
    public void laterStartGoesStraightToMainScreen() {
        // With consent and "guided" both stored, neither the dialog nor the guide appears.
        SpUtil.put("privacy", true);
        PreferencesUtil.putString(app, "guided", "1");
        SplashActivity activity = start();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
