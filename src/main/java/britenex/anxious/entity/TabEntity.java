/*
 * Fixed tab description for the tab layout: the title, lock flag and icon are set once at
 * construction, and isShowIcon returns the lock flag, so the layout is told to show the icon
 * exactly when the tab is locked.
 */
package britenex.anxious.entity;

import com.flyco.tablayout.listener.MyCustomTabEntity;

/**
 * A tab with a title; a locked tab shows the given icon.
 */
public class TabEntity implements MyCustomTabEntity {
    private final String title;
    private final boolean lock;
    private final int iconRes;

    public TabEntity(String title, boolean lock, int iconRes) {
        this.title = title;
        this.lock = lock;
        this.iconRes = iconRes;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public boolean isShowIcon() {
        return lock;
    }

    @Override
    public int getTabIcon() {
        return iconRes;
    }
}
