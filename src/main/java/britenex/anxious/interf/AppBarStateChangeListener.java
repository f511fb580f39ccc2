/*
 * Turns an AppBarLayout's scroll offsets into three states and calls the abstract onStateChanged
 * only when the state differs from the last one seen, so repeated offsets within one state fire
 * nothing.
 */
package britenex.anxious.interf;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Starts as IDLE, so a first offset partway through collapsing fires no callback.
     */
    private State currentState = State.IDLE;

    public enum State {
        EXPANDED,    // 完全展开
        COLLAPSED,   // 完全折叠
        IDLE         // 中间状态
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (offset == 0) {
            if (currentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            currentState = State.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            currentState = State.COLLAPSED;
        } else {
            if (currentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            currentState = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
