package britenex.anxious.audio.demo;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * JzvdStd that tells its screen when the player's own back button was used: the listener gets
 * the screen mode the player is left in (Jzvd.SCREEN_NORMAL = 0 after leaving full screen).
 */
public class MyJzvdStd extends JzvdStd {
    public interface OnBackPressListener {
        void onBackPress(int screen);
    }

    private OnBackPressListener backPressListener;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setbackPressFinish(OnBackPressListener listener) {
        this.backPressListener = listener;
    }

    @Override
    protected void clickBack() {
        super.clickBack();
        if (backPressListener != null) {
            backPressListener.onBackPress(screen);
        }
    }
}
