/*
 * Checks MainActivity as a whole: what starting it sets up in the application, the views that
 * switch its pages and its fixed pager, the double back press that exits, and the broadcast that
 * switches page. start() builds the activity through setup() and idles 300 ms so posted start-up
 * work runs; tearDown destroys it after every test.
 */
package britenex.anxious;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import britenex.anxious.config.AppStr;
import britenex.anxious.helper.NightModeHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleFor(300);
        return controller.get();
    }

    @Test
    public void startRunsApplicationSetupAndShowsMainScreen() {
        MainActivity activity = start();
        // Start-up is checked through its effects on shared state: version name, image loader,
        // public key, a default night mode matching NightModeHelper, and the activity registry's
        // top activity.
        assertEquals("1.0.0", MainApplication.versionName);
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(MainApplication.publicKey);
        assertEquals(NightModeHelper.isNightMode() ? AppCompatDelegate.MODE_NIGHT_YES
                : AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertSame(activity, MyActivityManager.getInstance().getTopActivity());
        assertTrue(activity.findViewById(R.id.fj).isShown());
    }

    @Test
    public void tabsSwitchPagesAndThePagerDoesNotSwipe() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.fj);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.Yc).isSelected());

        activity.findViewById(R.id.Zc).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.Zc).isSelected());
        assertFalse(activity.findViewById(R.id.Yc).isSelected());

        activity.findViewById(R.id.Xc).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.Xc).isSelected());

        // A 280px leftward drag that a normal ViewPager would turn into a page change; neither the
        // intercept nor the touch handler may claim it, and the page must stay 1.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0);
        MotionEvent move = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 20, 100, 0);
        assertFalse(pager.onInterceptTouchEvent(down) || pager.onTouchEvent(move));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        MainActivity activity = start();
        // No time passes between the two presses in the test, so the second falls inside the
        // window the first one opens.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabJumpBroadcastSwitchesPage() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.fj);
        // The extra is not used as a page index as it stands: 1 lands on page 1, 5 is ignored and
        // leaves page 1, and 2 lands on page 0.
        activity.sendBroadcast(new Intent(MainActivity.ACTION_SOUND_CONTROL).putExtra(AppStr.SKIP_PAGE, 1));
        // Broadcast delivery is posted, so the looper is idled before the page is read.
        TestSupport.idleFor(50);
        assertEquals(1, pager.getCurrentItem());
        activity.sendBroadcast(new Intent(MainActivity.ACTION_SOUND_CONTROL).putExtra(AppStr.SKIP_PAGE, 5));
        TestSupport.idleFor(50);
        assertEquals(1, pager.getCurrentItem());
        activity.sendBroadcast(new Intent(MainActivity.ACTION_SOUND_CONTROL).putExtra(AppStr.SKIP_PAGE, 2));
        TestSupport.idleFor(50);
        assertEquals(0, pager.getCurrentItem());
    }
}
