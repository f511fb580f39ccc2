/*
 * The setters store layout and colour values that onMeasure, onDraw and the position helpers read
 * on each pass, which is why applay() asks for a new layout and a redraw. During a touch, the
 * thumb follows a floating position, thumbX. On release, settle() chooses a tick, then either
 * animates thumbX to it or clears thumbX, and calls the listener when the index changed. Every
 * coordinate comes from the padding, text size, thumb radius and view width through the same
 * helpers, so drawing and hit-testing agree.
 */
package britenex.anxious.view.fontsliderbar;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A font-size slider: a bar with evenly spaced ticks, a label over the first tick ("A"), over
 * the standard tick ("标准") and over the last tick (a larger "A"), and a round thumb. Tap a
 * tick or drag the thumb; on release the thumb settles on the nearest tick and the listener
 * hears the new index. Configure with the setters, then call applay().
 */
public class FontSliderBar extends View {

    /**
     * Receives the new tick index after a touch moves the thumb to a different tick; setThumbIndex
     * does not call it.
     */
    public interface OnSliderBarChangeListener {
        void onIndexChanged(FontSliderBar slider, int index);
    }

    private int tickCount = 5;
    private int normalCount = 0;
    private int tickHeight;
    private int barColor = Color.GRAY;
    private int textColor = Color.DKGRAY;
    private int textPadding;
    private int textSize;
    private int thumbRadius;
    private int thumbColorNormal = Color.WHITE;
    private int thumbColorPressed = Color.LTGRAY;
    private boolean animation = true;
    private OnSliderBarChangeListener listener;

    private int currentIndex;
    /** Thumb centre x while dragging or animating; negative when it sits on its tick. */
    private float thumbX = -1;
    private boolean pressed;
    private ValueAnimator animator;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FontSliderBar(Context context) {
        this(context, null);
    }

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        tickHeight = (int) (15 * density);
        textPadding = (int) (10 * density);
        textSize = (int) (14 * density);
        thumbRadius = (int) (10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public FontSliderBar setTickCount(int tickCount) {
        // There must be at least two ticks because tickX and nearestIndex divide by tickCount - 1;
        // the current index is pulled back if it no longer exists.
        this.tickCount = Math.max(2, tickCount);
        currentIndex = Math.min(currentIndex, this.tickCount - 1);
        return this;
    }

    public FontSliderBar setNormalCount(int normalCount) {
        this.normalCount = normalCount;
        return this;
    }

    public FontSliderBar setTickHeight(int tickHeight) {
        this.tickHeight = tickHeight;
        return this;
    }

    public FontSliderBar setBarColor(int barColor) {
        this.barColor = barColor;
        return this;
    }

    public FontSliderBar setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public FontSliderBar setTextPadding(int textPadding) {
        this.textPadding = textPadding;
        return this;
    }

    public FontSliderBar setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public FontSliderBar setThumbRadius(int thumbRadius) {
        this.thumbRadius = thumbRadius;
        return this;
    }

    public FontSliderBar setThumbColorNormal(int thumbColorNormal) {
        this.thumbColorNormal = thumbColorNormal;
        return this;
    }

    public FontSliderBar setThumbColorPressed(int thumbColorPressed) {
        this.thumbColorPressed = thumbColorPressed;
        return this;
    }

    public FontSliderBar setOnSliderBarChangeListener(OnSliderBarChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Moves the thumb to the tick without telling the listener.
     */
    public FontSliderBar setThumbIndex(int index) {
        currentIndex = Math.max(0, Math.min(index, tickCount - 1));
        // Clearing thumbX makes onDraw place the thumb on the chosen tick.
        thumbX = -1;
        invalidate();
        return this;
    }

    /**
     * Whether the thumb glides to its tick on release (true) or jumps (false).
     */
    public FontSliderBar withAnimation(boolean animation) {
        this.animation = animation;
        return this;
    }

    /**
     * Applies the settings made through the setters.
     */
    public void applay() {
        // Tick height, text size and thumb radius change the measured height, so the view needs a
        // new layout and not only a redraw.
        requestLayout();
        invalidate();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private float barLeft() {
        // The bar is inset on each side by the larger of the thumb radius and the text size, so
        // the thumb and the end labels fit inside the view.
        return getPaddingLeft() + Math.max(thumbRadius, textSize);
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - Math.max(thumbRadius, textSize);
    }

    private float tickX(int index) {
        // Ticks are evenly spaced: with a bar from 42 to 258 px and 5 ticks the step is 54, so
        // tick 2 sits at 150.
        return barLeft() + (barRight() - barLeft()) * index / (tickCount - 1);
    }

    private float barY() {
        // Above the bar there is room for a label one and a half text sizes tall (the larger last
        // "A"), then the text padding, then half of the taller of the thumb and the tick.
        return getPaddingTop() + textSize * 1.5f + textPadding + Math.max(thumbRadius, tickHeight / 2f);
    }

    private int nearestIndex(float x) {
        float step = (barRight() - barLeft()) / (tickCount - 1);
        // A view too narrow for the insets has no positive step, so the index stays where it is
        // instead of being rounded from that step.
        if (step <= 0) {
            return currentIndex;
        }
        // With the numbers above, x = 190 gives (190 - 42) / 54 = 2.74, which rounds to tick 3.
        int index = Math.round((x - barLeft()) / step);
        return Math.max(0, Math.min(index, tickCount - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is the space above the bar from barY plus the same half of the thumb or tick
        // below it, so the thumb is not cut off at the bottom.
        int height = (int) (getPaddingTop() + textSize * 1.5f + textPadding
                + 2 * Math.max(thumbRadius, tickHeight / 2f) + getPaddingBottom());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = barY();
        barPaint.setColor(barColor);
        barPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        canvas.drawLine(barLeft(), y, barRight(), y, barPaint);
        for (int i = 0; i < tickCount; i++) {
            float x = tickX(i);
            canvas.drawLine(x, y - tickHeight / 2f, x, y + tickHeight / 2f, barPaint);
        }
        textPaint.setColor(textColor);
        // Labels sit the text padding above the top of the thumb or the tick, whichever reaches
        // higher.
        float textBaseline = y - Math.max(thumbRadius, tickHeight / 2f) - textPadding;
        drawLabel(canvas, 0, textSize, textBaseline);
        drawLabel(canvas, tickCount - 1, textSize * 1.5f, textBaseline);
        if (normalCount > 0 && normalCount < tickCount - 1) {
            drawLabel(canvas, normalCount, textSize, textBaseline);
        }
        thumbPaint.setColor(pressed ? thumbColorPressed : thumbColorNormal);
        // A non-negative thumbX is a drag or glide position; otherwise the thumb is drawn on its
        // tick.
        float cx = thumbX >= 0 ? thumbX : tickX(currentIndex);
        canvas.drawCircle(cx, y, thumbRadius, thumbPaint);
    }

    private void drawLabel(Canvas canvas, int index, float size, float baseline) {
        textPaint.setTextSize(size);
        canvas.drawText(index == normalCount ? "标准" : "A", tickX(index), baseline, textPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The touch x is clamped to the bar, so the thumb cannot be dragged past the end ticks.
        float x = Math.max(barLeft(), Math.min(event.getX(), barRight()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The cancel must come first: it fires onAnimationEnd, which resets thumbX to -1,
                // and the lines after it then put the thumb under the finger.
                if (animator != null) {
                    animator.cancel();
                }
                pressed = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                thumbX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                thumbX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                pressed = false;
                settle(nearestIndex(x));
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                // A cancelled gesture sends the thumb back to the tick it had, so the listener is
                // not called.
                settle(currentIndex);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void settle(int index) {
        boolean changed = index != currentIndex;
        // The index changes before any glide starts, so getCurrentIndex already reports the new
        // tick while the thumb is still moving, and the listener is called at once.
        currentIndex = index;
        // With animation off, or with no floating position to start from, the thumb jumps straight
        // to its tick.
        if (animation && thumbX >= 0) {
            animator = ValueAnimator.ofFloat(thumbX, tickX(index));
            animator.setDuration(150);
            animator.addUpdateListener(a -> {
                thumbX = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator a) {
                    // When the glide ends, thumbX returns to -1, so the thumb follows its tick if
                    // the view is resized later.
                    thumbX = -1;
                    invalidate();
                }
            });
            animator.start();
        } else {
            thumbX = -1;
            invalidate();
        }
        if (changed && listener != null) {
            listener.onIndexChanged(this, index);
        }
    }
}
