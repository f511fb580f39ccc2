package com.flyco.tablayout.listener;

/**
 * One tab of CurtomSlidingTabLayout: a title and, when isShowIcon() is true, an icon (e.g. a
 * lock) beside it.
 */
public interface MyCustomTabEntity {
    String getTabTitle();

    boolean isShowIcon();

    int getTabIcon();
}
