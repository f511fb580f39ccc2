/*
 * The whole scroll state is one pixel offset, scrollOffset, from which onDraw works out which rows
 * to draw and getCurrentItem works out the selected index. While dragging, touch moves the offset
 * directly. On release a Scroller runs a fling or a short snap, and computeScroll copies its
 * position into the offset on each frame. When the Scroller finishes, settle() lines the offset up
 * on a row and calls the listener. pendingIndex remembers the last chosen index, so changes to the
 * text size, line spacing or adapter can rebuild the offset. setCurrentItem and setAdapter stop
 * the Scroller first, so a running animation cannot overwrite the new position.
 */
package britenex.anxious.wheelview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import britenex.anxious.wheelview.listener.OnItemSelectedListener;

/**
 * A vertical picker wheel: the items of an ArrayWheelAdapter scroll past a centre band framed by
 * two divider lines. Drag or fling it; it always comes to rest on an item and then tells the
 * OnItemSelectedListener. The centre item is drawn in the centre colour. With loop on, the items
 * repeat endlessly in both directions.
 */
public class WheelView extends View {

    public enum DividerType {
        /** Divider lines across the whole width. */
        FILL,
        /** Divider lines as wide as the centre item's text. */
        WRAP
    }

    private ArrayWheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private DividerType dividerType = DividerType.FILL;
    private int itemsVisibleCount = 5;
    private float lineSpacingMultiplier = 1.6f;
    protected int textColorOut = Color.parseColor("#A8A8A8");
    private int textColorCenter = Color.parseColor("#2A2A2A");
    protected int dividerColor = Color.parseColor("#D5D5D5");
    /**
     * With loop on, indexes wrap around the item count, and the offset may run far past the list
     * in either direction.
     */
    protected boolean loop;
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
    /**
     * The last settled or set index; setters that change the row height rebuild scrollOffset from
     * it so the same item stays centred.
     */
    private int pendingIndex;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 20 * getResources().getDisplayMetrics().scaledDensity;
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintDivider.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(float size) {
        textSize = size * getResources().getDisplayMetrics().scaledDensity;
        scrollOffset = pendingIndex * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        paintOuter.setTypeface(typeface);
        paintCenter.setTypeface(typeface);
        invalidate();
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
        invalidate();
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
     * Row height as a multiple of the text size, kept within 1.0..4.0.
     */
    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = Math.max(1.0f, Math.min(multiplier, 4.0f));
        scrollOffset = pendingIndex * itemHeight();
        requestLayout();
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        // A new adapter may have fewer items, so the remembered index is clamped to it before the
        // offset is rebuilt.
        pendingIndex = clampIndex(pendingIndex);
        scrollOffset = pendingIndex * itemHeight();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the item at once, without telling the listener.
     */
    public void setCurrentItem(int index) {
        // Stopping the Scroller first keeps a running fling or snap from moving the wheel off the
        // new item, and because computeScroll then finds no scroll running, settle and the
        // listener are not reached.
        scroller.forceFinished(true);
        pendingIndex = clampIndex(index);
        scrollOffset = pendingIndex * itemHeight();
        invalidate();
    }

    public int getCurrentItem() {
        int count = itemCount();
        if (count == 0) {
            return 0;
        }
        // Rounds the offset to the nearest row; with loop on the row wraps, so row 7 of 5 items
        // gives index 2.
        return clampIndex(Math.round(scrollOffset / itemHeight()));
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int clampIndex(int index) {
        int count = itemCount();
        if (count == 0) {
            // With no items yet, a non-negative index is kept as it is so it can be applied once
            // an adapter arrives.
            return Math.max(0, index);
        }
        return loop ? Math.floorMod(index, count) : Math.max(0, Math.min(index, count - 1));
    }

    private float itemHeight() {
        return textSize * lineSpacingMultiplier;
    }

    private float minOffset() {
        // With loop on, the bounds lie a quarter of the int range out, which leaves room for the
        // one-row overshoot without overflowing the int casts in the fling.
        return loop ? -Integer.MAX_VALUE / 4f : 0;
    }

    private float maxOffset() {
        return loop ? Integer.MAX_VALUE / 4f : Math.max(0, (itemCount() - 1) * itemHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the visible rows plus padding: 5 rows of 88 px give 440 px.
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
        // One row beyond each half of the visible count is drawn, so rows sliding in at the edges
        // show before they are fully inside.
        int half = itemsVisibleCount / 2 + 1;
        for (int i = centreIndex - half; i <= centreIndex + half; i++) {
            if (count == 0 || (!loop && (i < 0 || i >= count))) {
                continue;
            }
            // A row's y is the centre line plus its distance in rows from the scroll position: row
            // 3 at offset 264 with 88 px rows sits exactly on the centre.
            float y = centreY + i * itemHeight - scrollOffset;
            float distance = Math.abs(y - centreY);
            Paint paint = distance < itemHeight / 2 ? paintCenter : paintOuter;
            // Rows fade with distance. With 5 visible rows, half is 3, so a row one away gets 255
            // * 2/3 = 170, two away about 85, and rows further out stay at the 0.3 floor, 76.
            int alpha = (int) (255 * Math.max(0.3f, 1f - distance / (itemHeight * half)));
            paint.setAlpha(alpha);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting the mean of ascent and descent puts the middle of the text on y rather
            // than its baseline; floorMod maps looped rows back onto the items.
            canvas.drawText(adapter.getLabel(Math.floorMod(i, count)), centreX, y - (fm.ascent + fm.descent) / 2, paint);
        }
        paintDivider.setColor(dividerColor);
        float top = centreY - itemHeight / 2;
        float bottom = centreY + itemHeight / 2;
        float left = 0;
        float right = getWidth();
        if (dividerType == DividerType.WRAP && count > 0) {
            float w = paintCenter.measureText(adapter.getLabel(getCurrentItem()));
            // WRAP lines span the selected label's width plus half a text size on each side.
            left = centreX - w / 2 - textSize / 2;
            right = centreX + w / 2 + textSize / 2;
        }
        canvas.drawLine(left, top, right, top, paintDivider);
        canvas.drawLine(left, bottom, right, bottom, paintDivider);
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
                // The wheel keeps the whole gesture, so a scrolling parent cannot take a vertical
                // drag away from it.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = lastY - event.getY();
                // Movement within the touch slop is not yet a drag, so a tap does not scroll the
                // wheel.
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A drag may run one row past either end; the snap on release pulls it back to
                    // the first or last item.
                    scrollOffset = Math.max(minOffset() - itemHeight(), Math.min(scrollOffset + dy, maxOffset() + itemHeight()));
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
                            (int) (minOffset() - itemHeight()), (int) (maxOffset() + itemHeight()));
                    // The fling's end is rounded to a whole row so it stops on an item (an end at
                    // 300 with 88 px rows becomes row 3, at 264) and is then clamped into the
                    // offset range.
                    int finalY = Math.round(scroller.getFinalY() / itemHeight()) * (int) itemHeight();
                    scroller.setFinalY(Math.max((int) minOffset(), Math.min(finalY, (int) maxOffset())));
                    postInvalidateOnAnimation();
                } else if (!dragging) {
                    float centreY = getHeight() / 2f;
                    // A tap picks the row under the finger: 100 px below the middle with 88 px
                    // rows rounds to 1 step, the next item down.
                    int steps = Math.round((event.getY() - centreY) / itemHeight());
                    snapTo(nearestRow(steps));
                    performClick();
                } else {
                    snapTo(nearestRow(0));
                }
                recycleTracker();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                snapTo(nearestRow(0));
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

    /** The row steps rows from the centre one; with loop off, kept on the items. */
    private int nearestRow(int steps) {
        int row = Math.round(scrollOffset / itemHeight()) + steps;
        // With loop on, the row is left unwrapped so the snap runs from the current offset to the
        // nearby row; getCurrentItem wraps it later.
        return loop ? row : clampIndex(row);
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
                // The listener is called only when the animation ends, not on every frame.
                settle();
            } else {
                postInvalidateOnAnimation();
            }
            invalidate();
        }
    }

    private void settle() {
        int index = getCurrentItem();
        // Resetting the offset to the wrapped index keeps a looped offset within one pass of the
        // items, and the labels shown stay the same.
        scrollOffset = index * itemHeight();
        pendingIndex = index;
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }
}
