/*
 * Shows one tab per ViewPager page in a horizontally scrolling row and draws a short indicator
 * under the current tab. setViewPager must come first: it checks the entities against the page
 * count, registers this view as the pager's page-change listener and rebuilds the tabs.
 * onPageScrolled stores the page and swipe fraction in currentTab and currentPositionOffset, which
 * scrollToCurrentTab and onDraw both read, so row and indicator slide with a swipe. Title styles
 * change only in onPageSelected. Tab taps go to the listener when one is set, and otherwise move
 * the pager directly.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.MyCustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A scrollable strip of tab titles over a ViewPager, with an indicator line under the current
 * tab. A tab whose entity has isShowIcon() shows the entity's icon (a lock) after its title.
 * A tap on another tab calls onTabSelect, which decides whether the pager moves (a locked tab
 * may stay shut); without a listener the tap moves the pager. A tap on the current tab calls
 * onTabReselect. The strip follows the pager's swipes.
 */
public class CurtomSlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final int TEXT_SELECT_COLOR = Color.WHITE;
    /**
     * White with alpha 0xAA, about two thirds opaque, for the titles of tabs that are not
     * selected.
     */
    private static final int TEXT_UNSELECT_COLOR = Color.parseColor("#AAFFFFFF");
    private static final int INDICATOR_COLOR = Color.WHITE;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ViewPager viewPager;
    private final ArrayList<MyCustomTabEntity> entities = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;
    private float currentPositionOffset;
    private int lastScrollX;

    public CurtomSlidingTabLayout(Context context) {
        this(context, null);
    }

    public CurtomSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Stretches the tab row to at least the view's width when the tabs are narrower than it.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the indicator would never be painted.
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        // Wrap-content width lets the row grow past the view's width, which is what makes it
        // scroll.
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(INDICATOR_COLOR);
    }

    public void setViewPager(ViewPager viewPager, ArrayList<MyCustomTabEntity> tabEntities) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or its adapter can not be null");
        }
        // Tab index doubles as page index, so the counts must match exactly.
        if (tabEntities == null || tabEntities.size() != viewPager.getAdapter().getCount()) {
            throw new IllegalStateException("Tab entities must match the pager's page count");
        }
        this.viewPager = viewPager;
        entities.clear();
        entities.addAll(tabEntities);
        // Removing first keeps a repeated call with the same pager from registering this listener
        // twice and getting every event twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // Starts on whatever page the pager already shows rather than on tab 0.
        currentTab = viewPager.getCurrentItem();
        currentPositionOffset = 0;
        for (int i = 0; i < entities.size(); i++) {
            tabsContainer.addView(createTab(i, entities.get(i)),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabStyles(currentTab);
        invalidate();
    }

    private View createTab(final int position, MyCustomTabEntity entity) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(LinearLayout.HORIZONTAL);
        tab.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        tab.setPadding(pad, 0, pad, 0);
        TextView title = new TextView(getContext());
        title.setText(entity.getTabTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setSingleLine(true);
        // The title must stay child 0 of each tab, since updateTabStyles casts that child to
        // TextView.
        tab.addView(title);
        if (entity.isShowIcon()) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(entity.getTabIcon());
            int size = (int) (12 * density);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = (int) (3 * density);
            tab.addView(icon, lp);
        }
        tab.setOnClickListener(v -> {
            // With a listener set, the layout never moves the pager itself; onTabSelect must call
            // setCurrentItem or leave the page as it is.
            if (viewPager.getCurrentItem() != position) {
                if (listener != null) {
                    listener.onTabSelect(position);
                } else {
                    viewPager.setCurrentItem(position);
                }
            } else if (listener != null) {
                listener.onTabReselect(position);
            }
        });
        return tab;
    }

    private void updateTabStyles(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView title = (TextView) ((LinearLayout) tabsContainer.getChildAt(i)).getChildAt(0);
            boolean isSelected = i == selected;
            title.setTextColor(isSelected ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
            title.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    private void scrollToCurrentTab() {
        if (tabsContainer.getChildCount() == 0 || currentTab >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentTab);
        // The target puts the tab's centre, moved on by the swipe fraction of its width, at the
        // view's centre: left 300, width 100, fraction 0.5 in a 400px view with no padding gives
        // 350 - 200 + 50 = 200. The first tab with no swipe keeps its left edge at 0.
        int offset = (int) (currentPositionOffset * tab.getWidth());
        int newScrollX = tab.getLeft() + offset;
        if (currentTab > 0 || offset > 0) {
            newScrollX -= getWidth() / 2 - getPaddingLeft();
            newScrollX += tab.getWidth() / 2;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, position is the left-hand of the two pages on screen and positionOffset
        // the fraction towards the next, from 0 up to just under 1.
        currentTab = position;
        currentPositionOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Title colour and weight switch only on selection, not while the swipe is under way.
        updateTabStyles(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0 || currentTab >= count) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentTab);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Slides both edges towards the next tab by the swipe fraction: tab 0..100, next 100..260
        // and fraction 0.25 give 25..140, centre 82.5.
        if (currentPositionOffset > 0 && currentTab < count - 1) {
            View next = tabsContainer.getChildAt(currentTab + 1);
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
        }
        float width = 16 * density;
        // Tab edges are relative to the row, which sits after the left padding, so adding it gives
        // this view's own content coordinates; the canvas already carries the scroll.
        float centre = (left + right) / 2 + getPaddingLeft();
        float height = 2 * density;
        // A fixed 16dp by 2dp bar lifted 2dp off the bottom, with a corner radius of half its
        // height so both ends are round.
        float bottom = getHeight() - 2 * density;
        canvas.drawRoundRect(centre - width / 2, bottom - height, centre + width / 2, bottom,
                height / 2, height / 2, indicatorPaint);
    }
}
