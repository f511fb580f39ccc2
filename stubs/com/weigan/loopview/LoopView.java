/*
 * Stand-in for LoopView (com.weigan:loopview), which Maven Central does not serve: a picker
 * wheel of strings with only the members this app calls.
 */
package com.weigan.loopview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel of strings: the items scroll past a centre band framed by two divider
 * lines. Drag or fling it; it always comes to rest on an item, which getSelectedItem() reports.
 */
public class LoopView extends View {

    private final List<String> items = new ArrayList<>();
    private int itemsVisibleCount = 7;
    private final float lineSpacingMultiplier = 2.0f;
    private final int textColorOut = Color.parseColor("#AFAFAF");
    private int textColorCenter = Color.parseColor("#313131");
    private final int dividerColor = Color.parseColor("#C5C5C5");
    private float textSize;

    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float lastY;
    private boolean dragging;

    /** Scroll position in px: item i is centred when scrollOffset == i * itemHeight. */
    private float scrollOffset;
    private int pendingIndex;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintDivider.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        scroller.forceFinished(true);
        pendingIndex = clampIndex(pendingIndex);
        scrollOffset = pendingIndex * itemHeight();
        invalidate();
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(float size) {
        if (size > 0) {
            textSize = size * getResources().getDisplayMetrics().scaledDensity;
            scrollOffset = pendingIndex * itemHeight();
            requestLayout();
            invalidate();
        }
    }

    /**
     * How many items show at once; an even count is raised to the next odd one.
     */
    public void setItemsVisibleCount(int count) {
        if (count % 2 == 0) {
            count++;
        }
        itemsVisibleCount = Math.max(1, count);
        requestLayout();
    }

    /**
     * The item shown first.
     */
    public void setInitPosition(int position) {
        scroller.forceFinished(true);
        pendingIndex = clampIndex(position);
        scrollOffset = pendingIndex * itemHeight();
        invalidate();
    }

    public void setCenterTextColor(int color) {
        textColorCenter = color;
        invalidate();
    }

    /**
     * The index of the item in the centre.
     */
    public final int getSelectedItem() {
        if (itemCount() == 0) {
            return 0;
        }
        return clampIndex(Math.round(scrollOffset / itemHeight()));
    }

    private int itemCount() {
        return items.size();
    }

    private int clampIndex(int index) {
        int count = itemCount();
        if (count == 0) {
            return Math.max(0, index);
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    private float itemHeight() {
        return textSize * lineSpacingMultiplier;
    }

    private float maxOffset() {
        return Math.max(0, (itemCount() - 1) * itemHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemsVisibleCount * itemHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centreY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centreX = getWidth() / 2f;
        paintOuter.setTextSize(textSize);
        paintOuter.setColor(textColorOut);
        paintCenter.setTextSize(textSize);
        paintCenter.setColor(textColorCenter);
        int count = itemCount();
        int centreIndex = Math.round(scrollOffset / itemHeight);
        int half = itemsVisibleCount / 2 + 1;
        for (int i = centreIndex - half; i <= centreIndex + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            float y = centreY + i * itemHeight - scrollOffset;
            float distance = Math.abs(y - centreY);
            Paint paint = distance < itemHeight / 2 ? paintCenter : paintOuter;
            int alpha = (int) (255 * Math.max(0.3f, 1f - distance / (itemHeight * half)));
            paint.setAlpha(alpha);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(items.get(i), centreX, y - (fm.ascent + fm.descent) / 2, paint);
        }
        paintDivider.setColor(dividerColor);
        float top = centreY - itemHeight / 2;
        float bottom = centreY + itemHeight / 2;
        canvas.drawLine(0, top, getWidth(), top, paintDivider);
        canvas.drawLine(0, bottom, getWidth(), bottom, paintDivider);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = lastY - event.getY();
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollOffset = Math.max(-itemHeight(), Math.min(scrollOffset + dy, maxOffset() + itemHeight()));
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float vy = velocityTracker.getYVelocity();
                if (dragging && Math.abs(vy) > minFlingVelocity) {
                    scroller.fling(0, (int) scrollOffset, 0, (int) -vy, 0, 0,
                            (int) -itemHeight(), (int) (maxOffset() + itemHeight()));
                    int finalY = Math.round(scroller.getFinalY() / itemHeight()) * (int) itemHeight();
                    scroller.setFinalY(Math.max(0, Math.min(finalY, (int) maxOffset())));
                    postInvalidateOnAnimation();
                } else if (!dragging) {
                    float centreY = getHeight() / 2f;
                    int steps = Math.round((event.getY() - centreY) / itemHeight());
                    snapTo(clampIndex(getSelectedItem() + steps));
                    performClick();
                } else {
                    snapTo(getSelectedItem());
                }
                recycleTracker();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                snapTo(getSelectedItem());
                recycleTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void snapTo(int index) {
        int target = (int) (index * itemHeight());
        scroller.startScroll(0, (int) scrollOffset, 0, target - (int) scrollOffset, 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            if (scroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
            invalidate();
        }
    }

    private void settle() {
        int index = getSelectedItem();
        scrollOffset = index * itemHeight();
        pendingIndex = index;
    }
}
