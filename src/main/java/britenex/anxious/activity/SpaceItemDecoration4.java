package britenex.anxious.activity;

import android.content.Context;

/**
 * The grid spacing of SpaceItemDecoration, with margin pixels between columns and rows.
 */
public class SpaceItemDecoration4 extends SpaceItemDecoration {
    public SpaceItemDecoration4(Context context, int margin, int spanCount) {
        super(context, margin, spanCount);
    }
}
