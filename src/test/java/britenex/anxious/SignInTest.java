/*
 * Tests sign-in. At start, the stored token logs the user in again and the poster cache is
 * refreshed. The login screen enforces its agreement check, has a skip button, and completes a
 * third-party sign-in through WXEntryActivity, after which the main screen shows the profile.
 * startMain builds MainActivity and idles 300 ms so startup work runs. logOut waits for pending
 * requests, then clears the login and token and restarts the server, so no request from one test
 * is still running when the next begins.
 */
package britenex.anxious;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import britenex.anxious.activity.LoginActivity;
import britenex.anxious.config.AppStr;
import britenex.anxious.db.shareDao;
import britenex.anxious.entity.shareData;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.wxapi.WXEntryActivity;

import com.bumptech.glide.request.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class SignInTest {
    private final UserProfileHelper profiles = UserProfileHelper.getInstance();

    @After
    public void logOut() throws IOException {
        TestSupport.awaitRequests();
        profiles.logout();
        profiles.setToken("");
        TestSupport.resetServer(); // a WeChat sign-in gives the demo user a new token
    }

    private ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleFor(300);
        return controller;
    }

    @Test
    public void startLogsInAgainWithTheStoredTokenAndLoadsTheCache() {
        shareDao posters = new shareDao(RuntimeEnvironment.getApplication());
        shareData stale = new shareData();
        stale.setType(1);
        stale.setImage_url("stale");
        // A single stale type-1 row that only a successful login should replace.
        posters.insertAll(List.of(stale));

        startMain(); // no token
        profiles.setToken("refused-token");
        // Neither no token nor a refused token logs in. The 1000 ms wait times out, and the stale
        // row remains.
        startMain();
        assertFalse(TestSupport.waitFor(UserProfileHelper::isLoggedIn, 1000));
        assertEquals(1, posters.queryByType(1).size());

        profiles.setToken(TestSupport.DEMO_TOKEN);
        startMain();
        // A successful login reloads the cache, replacing the one stale row with the server's
        // three type-1 posters.
        assertTrue(TestSupport.waitFor(() -> posters.queryByType(1).size() == 3, 5000));
        assertEquals("安心小鹿", profiles.getUserProfile().getNickName());
        assertFalse(profiles.getSid().isEmpty());

        profiles.setToken("expired-token"); // logged in, but the server no longer knows the token
        // Start with a token the server rejects; the app must notice and drop the login.
        startMain();
        assertTrue(TestSupport.waitFor(() -> !UserProfileHelper.isLoggedIn(), 5000));
    }

    @Test
    public void loginScreenAsksForTheAgreementThenSignsInThroughWeChat() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = startMain();
        MainActivity activity = main.get();
        activity.findViewById(R.id.Zc).performClick();
        TextView nickName = activity.findViewById(R.id.tv_nick_name);
        assertEquals("未登录", nickName.getText().toString());
        ImageView face = activity.findViewById(R.id.iv_face);
        // Glide keeps a view's current request in this tag; the default avatar's request is kept
        // to compare after login.
        Object defaultAvatar = face.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        activity.findViewById(R.id.cl_profile).performClick();
        Intent toLogin = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The login screen is told it was opened from the profile with source 1.
        assertEquals(1, toLogin.getIntExtra(AppStr.EXTRA_LOGIN_SOURCE, 0));

        LoginActivity skipped = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // R.id.xr leaves without signing in: the screen finishes and nothing is logged in.
        skipped.findViewById(R.id.xr).performClick();
        assertTrue(skipped.isFinishing());
        assertFalse(UserProfileHelper.isLoggedIn());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the opening pulse is over
        View box = login.findViewById(R.id.Hb);
        // The box's settled scale is the baseline the refused tap must disturb.
        float settled = box.getScaleX();
        login.findViewById(R.id.Ys).performClick();
        assertEquals("请勾选同意协议", ShadowToast.getTextOfLatestToast());
        assertNotEquals(settled, box.getScaleX(), 0.0001f); // the pulse starts over
        // A refused tap starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // taps closer together count once

        // Tapping R.id.Gb first satisfies the agreement check, so the same sign-in button now
        // launches an activity.
        login.findViewById(R.id.Gb).performClick();
        login.findViewById(R.id.Ys).performClick();
        Intent fromWeChat = shadowOf(app).getNextStartedActivity();
        // Building WXEntryActivity from the launched intent drives the sign-in callback, which
        // finishes the entry screen once the login completes.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).create().get();
        assertTrue(TestSupport.waitFor(entry::isFinishing, 5000));
        assertTrue(UserProfileHelper.isLoggedIn());
        assertFalse(profiles.getToken().isEmpty());
        // Two seconds let the login screen close after the sign-in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(login.isFinishing());

        // Pausing and resuming the existing main screen refreshes the me page without rebuilding
        // it.
        main.pause().resume(); // back on the me page
        assertEquals("安心小鹿", nickName.getText().toString());
        Request avatar = (Request) face.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // A different request in the tag shows Glide started loading the profile's image instead
        // of the default.
        assertNotSame(defaultAvatar, avatar);
        assertTrue(TestSupport.waitFor(avatar::isComplete, 5000)); // the profile's face_img, served
    }
}
