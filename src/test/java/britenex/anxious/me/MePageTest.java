/*
 * Robolectric tests of the page that openMe brings up in MainActivity. They cover its header in
 * both login states, the rows of the rv_mine list, and the invite image with the share flow it
 * leads to. Each test clicks views, then checks which activity the application was asked to start
 * (popped from the shadow application's queue of started intents) or which dialog is showing.
 * Login comes from TestSupport.logIn. tearDown undoes it and also clears the EventBus registration
 * and the static AppStr.isSharing flag, so no state carries into the next test.
 */
package britenex.anxious.me;

import android.app.Dialog;
import android.content.*;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.*;
import britenex.anxious.activity.*;
import britenex.anxious.config.AppStr;
import britenex.anxious.dialog.*;
import britenex.anxious.helper.UserProfileHelper;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class MePageTest {
    /**
     * Last Integer posted on the default EventBus while this test object is registered, and null
     * until one arrives. Only the menu test registers, and it polls this field through
     * TestSupport.waitFor.
     */
    private Integer replies;

    @Subscribe
    public void onReplies(Integer count) {
        replies = count;
    }

    @After
    public void tearDown() {
        // This runs after every test, including those that never registered. greenrobot EventBus
        // logs a warning for an unknown subscriber rather than throwing.
        EventBus.getDefault().unregister(this);
        UserProfileHelper.getInstance().logout();
        // The invite test leaves this static flag set through the share dialog, so it is cleared
        // here to keep later tests independent.
        AppStr.isSharing = false;
    }

    private MainActivity openMe() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.Zc).performClick();
        TestSupport.idleFor(300);
        // Building MainActivity and switching pages may already have queued intents. Clearing them
        // means the next intent a test pops comes from its own click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Pops the next started intent and checks its target class. If the click started nothing, the
     * intent is null and the test fails with a NullPointerException rather than an assertion
     * message.
     */
    private static Intent opened(Class<?> screen) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void headerShowsTheLoginStateAndOpensProfileOrLogin() {
        MainActivity me = openMe();
        assertEquals("未登录", text(me.findViewById(R.id.tv_nick_name)));
        assertEquals(View.GONE, me.findViewById(R.id.tv_user_desc).getVisibility());
        me.findViewById(R.id.cl_profile).performClick();
        opened(LoginActivity.class);

        TestSupport.logIn();
        me = openMe();
        assertEquals("安心小鹿", text(me.findViewById(R.id.tv_nick_name)));
        assertEquals("慢慢来，比较快", text(me.findViewById(R.id.tv_user_desc)));
        me.findViewById(R.id.cl_profile).performClick();
        opened(UserDetailShowActivity.class);
    }

    /**
     * Clicks the row at that adapter position. The view holder is null, and this line throws, if
     * the row has not been laid out.
     */
    private static void tap(MainActivity me, int row) {
        ((RecyclerView) me.findViewById(R.id.rv_mine)).findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void menuOpensItsScreensAndCopiesTheServiceAccount() {
        MainActivity me = openMe();
        tap(me, 0);
        Intent intent = opened(H5ImmersionHtml.class);
        assertTrue(intent.getStringExtra(AppStr.EXTRA_URL).endsWith("sleep/ssmian/history_report?type_id=101&step=10"));
        tap(me, 1);
        // While logged out, row 1 leads to login. The end of this test shows that once logged in,
        // the same row opens SuggestFeedbackActivity instead.
        opened(LoginActivity.class);
        tap(me, 2);
        opened(SetActivity.class);
        tap(me, 3);
        intent = opened(H5HtmlShowActivity.class);
        assertEquals("关于我们", intent.getStringExtra(AppStr.EXTRA_TITLE));
        assertTrue(intent.getStringExtra(AppStr.EXTRA_URL).endsWith("angst/aboutus"));

        // Row 4 both copies a fixed account name to the clipboard and shows a
        // UserCenterWarnDialog, which confirming must dismiss.
        tap(me, 4);
        ClipboardManager clip = (ClipboardManager) me.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_support", clip.getPrimaryClip().getItemAt(0).getText().toString());
        Dialog warn = ShadowDialog.getLatestDialog();
        assertTrue(warn instanceof UserCenterWarnDialog && warn.isShowing());
        assertEquals("请前往微信粘贴搜索", text(warn.findViewById(R.id.user_warn_message)));
        warn.findViewById(R.id.user_warn_confirm).performClick();
        assertFalse(warn.isShowing());

        // Registering before login and reopening the page lets onReplies catch the Integer posted
        // for the signed-in user. The wait allows up to 5000 ms and requires the value 1.
        EventBus.getDefault().register(this);
        TestSupport.logIn();
        me = openMe();
        assertTrue(TestSupport.waitFor(() -> replies != null && replies == 1, 5000));
        tap(me, 1);
        opened(SuggestFeedbackActivity.class);
    }

    @Test
    public void inviteImageOpensInvitePageWhoseShareNeedsLogin() {
        openMe().findViewById(R.id.iv_invite_friends).performClick();
        Intent intent = opened(InviteFriendsActivity.class);
        // The invite screen is built from the intent the click queued, so it starts with whatever
        // extras the page put in.
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class, intent).setup().get();
        // The first click happens while logged out, so it must start LoginActivity instead of
        // sharing.
        invite.findViewById(R.id.Aq).performClick();
        opened(LoginActivity.class);

        TestSupport.logIn();
        invite.findViewById(R.id.Aq).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        // Clicking this view in the share dialog must close it and leave AppStr.isSharing true,
        // which tearDown then resets.
        share.findViewById(R.id.Cs).performClick();
        assertFalse(share.isShowing());
        assertTrue(AppStr.isSharing);
    }
}
