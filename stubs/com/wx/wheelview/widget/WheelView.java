/*
 * Stand-in for WheelView (com.wx.wheelview), which Maven Central does not serve: a picker wheel
 * with only the members this app calls.
 */
package com.wx.wheelview.widget;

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

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * A vertical picker wheel showing wheelSize rows of its adapter's data, the middle row being
 * the selection. Drag or fling it; it comes to rest on an item and tells the
 * OnWheelItemSelectedListener when the selected position (or the data) changed. With loop on,
 * the data repeats endlessly in both directions.
 */
public class WheelView<T> extends View {

    public enum Skin {
        Common, Holo, None
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    /**
     * Look of the wheel. Sizes are in sp; -1 keeps the default.
     */
    public static class WheelViewStyle {
        public int backgroundColor = -1;
        public int holoBorderColor = -1;
        public int textColor = -1;
        public int selectedTextColor = -1;
        public int textSize = -1;
        public int selectedTextSize = -1;
    }

    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#A8A8A8");
    private static final int DEFAULT_SELECTED_TEXT_COLOR = Color.BLACK;
    private static final int DEFAULT_TEXT_SIZE = 16;
    private static final int DEFAULT_BORDER_COLOR = Color.parseColor("#D5D5D5");
    private static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#F5F5F5");

    private ArrayWheelAdapter<T> adapter;
    private OnWheelItemSelectedListener<T> listener;
    private Skin skin = Skin.None;
    private WheelViewStyle style = new WheelViewStyle();
    private int wheelSize = 3;
    private boolean loop;
    private int selection;
    private int currentPosition = -1;

    private final float itemHeight;
    private final Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float lastY;
    private boolean dragging;
    /** Scroll position in px: row i is in the middle when scrollOffset == i * itemHeight. */
    private float scrollOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = 45 * getResources().getDisplayMetrics().density;
        paintText.setTextAlign(Paint.Align.CENTER);
        paintLine.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setWheelData(List<T> list) {
        if (adapter == null) {
            throw new IllegalStateException("setWheelAdapter must come first");
        }
        adapter.setData(list);
        scroller.forceFinished(true);
        scrollOffset = clampPosition(Math.round(scrollOffset / itemHeight)) * itemHeight;
        invalidate();
    }

    /**
     * Number of visible rows; an even number is raised to the next odd one.
     */
    public void setWheelSize(int wheelSize) {
        if (wheelSize % 2 == 0) {
            wheelSize++;
        }
        this.wheelSize = Math.max(1, wheelSize);
        requestLayout();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style == null ? new WheelViewStyle() : style;
        invalidate();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        invalidate();
    }

    /**
     * Moves to the position at once; the listener hears it if the selection changed.
     */
    public void setSelection(int selection) {
        this.selection = selection;
        scroller.forceFinished(true);
        scrollOffset = clampPosition(selection) * itemHeight;
        invalidate();
        reportPosition(false);
    }

    /**
     * The position last passed to setSelection.
     */
    public int getSelection() {
        return selection;
    }

    public int getCurrentPosition() {
        return positionAt(scrollOffset);
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Replaces the data and moves to its first item; the listener hears the new first item.
     */
    public void resetDataFromTop(List<T> list) {
        setWheelData(list);
        scroller.forceFinished(true);
        scrollOffset = 0;
        invalidate();
        reportPosition(true);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private int clampPosition(int position) {
        int count = count();
        if (count == 0) {
            return 0;
        }
        return loop ? Math.floorMod(position, count) : Math.max(0, Math.min(position, count - 1));
    }

    private int positionAt(float offset) {
        if (count() == 0) {
            return -1;
        }
        return clampPosition(Math.round(offset / itemHeight));
    }

    private void reportPosition(boolean dataChanged) {
        int position = getCurrentPosition();
        if (position < 0 || (!dataChanged && position == currentPosition)) {
            return;
        }
        currentPosition = position;
        if (listener != null) {
            listener.onItemSelected(position, adapter.getItem(position));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (wheelSize * itemHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        float centreY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float top = centreY - itemHeight / 2;
        float bottom = centreY + itemHeight / 2;
        if (skin != Skin.None) {
            int bg = style.backgroundColor != -1 ? style.backgroundColor : DEFAULT_BACKGROUND_COLOR;
            canvas.drawColor(bg);
        }
        int count = count();
        int centreRow = Math.round(scrollOffset / itemHeight);
        int half = wheelSize / 2 + 1;
        for (int row = centreRow - half; row <= centreRow + half; row++) {
            if (count == 0 || (!loop && (row < 0 || row >= count))) {
                continue;
            }
            int position = Math.floorMod(row, count);
            float y = centreY + row * itemHeight - scrollOffset;
            boolean selected = Math.abs(y - centreY) < itemHeight / 2;
            int sizeSp = selected ? style.selectedTextSize : style.textSize;
            paintText.setTextSize((sizeSp > 0 ? sizeSp : DEFAULT_TEXT_SIZE) * scaled);
            int color = selected ? style.selectedTextColor : style.textColor;
            paintText.setColor(color != -1 ? color
                    : (selected ? DEFAULT_SELECTED_TEXT_COLOR : DEFAULT_TEXT_COLOR));
            T item = adapter.getItem(position);
            Paint.FontMetrics fm = paintText.getFontMetrics();
            canvas.drawText(item == null ? "" : item.toString(), getWidth() / 2f,
                    y - (fm.ascent + fm.descent) / 2, paintText);
        }
        if (skin != Skin.None) {
            int border = skin == Skin.Holo && style.holoBorderColor != -1
                    ? style.holoBorderColor : DEFAULT_BORDER_COLOR;
            paintLine.setColor(border);
            canvas.drawLine(0, top, getWidth(), top, paintLine);
            canvas.drawLine(0, bottom, getWidth(), bottom, paintLine);
        }
    }

    private float minOffset() {
        return loop ? -Integer.MAX_VALUE / 4f : 0;
    }

    private float maxOffset() {
        return loop ? Integer.MAX_VALUE / 4f : Math.max(0, (count() - 1) * itemHeight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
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
                    scrollOffset = Math.max(minOffset() - itemHeight,
                            Math.min(scrollOffset + dy, maxOffset() + itemHeight));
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
                            (int) (minOffset() - itemHeight), (int) (maxOffset() + itemHeight));
                    float finalRow = Math.round(scroller.getFinalY() / itemHeight);
                    float finalY = Math.max(minOffset(), Math.min(finalRow * itemHeight, maxOffset()));
                    scroller.setFinalY((int) finalY);
                    postInvalidateOnAnimation();
                } else {
                    int steps = dragging ? 0 : Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    float row = Math.round(scrollOffset / itemHeight) + steps;
                    snapTo(Math.max(minOffset(), Math.min(row * itemHeight, maxOffset())));
                    if (!dragging) {
                        performClick();
                    }
                }
                recycleTracker();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                snapTo(Math.max(minOffset(), Math.min(Math.round(scrollOffset / itemHeight) * itemHeight, maxOffset())));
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

    private void snapTo(float target) {
        scroller.startScroll(0, (int) scrollOffset, 0, (int) (target - scrollOffset), 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            if (scroller.isFinished()) {
                scrollOffset = Math.round(scrollOffset / itemHeight) * itemHeight;
                reportPosition(false);
            } else {
                postInvalidateOnAnimation();
            }
            invalidate();
        }
    }
}
