/*
 * Clips the image drawing to a rounded rectangle, rebuilt on each draw from the view's current
 * size and the corner radii.
 */
package britenex.anxious.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView clipped to rounded corners. roundWidth/roundHeight (px) round all four corners;
 * setRadius sets each corner on its own and takes precedence.
 */
public class RoundAngleImageView extends AppCompatImageView {
    public int roundWidth;
    public int roundHeight;
    private float[] radii;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundAngleImageView(Context context) {
        super(context);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        // Path.addRoundRect takes an x and a y radius for each corner, in the order top-left,
        // top-right, bottom-right, bottom-left, so each value is doubled.
        radii = new float[]{leftTop, leftTop, rightTop, rightTop,
                rightBottom, rightBottom, leftBottom, leftBottom};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] cornerRadii = radii;
        if (cornerRadii == null) {
            // Without per-corner radii, roundWidth is every corner's x radius and roundHeight its
            // y radius; both at 0 give square corners.
            cornerRadii = new float[]{roundWidth, roundHeight, roundWidth, roundHeight,
                    roundWidth, roundHeight, roundWidth, roundHeight};
        }
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, cornerRadii, Path.Direction.CW);
        // The save and restore around the clip limit it to the image, so later drawing on the
        // canvas is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
