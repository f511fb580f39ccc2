package britenex.anxious.activity;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.common.utils.ScreenUtils;

/**
 * Gaps for a horizontal list: 16dp before the first item, 12dp between items and 16dp after the
 * last one. itemCount says which item is last; 0 means the adapter's current count.
 */
public class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {
    private final int itemCount;
    private final int edge;
    private final int gap;

    public SpaceItemDecoration2(Context context, int itemCount) {
        this.itemCount = itemCount;
        edge = ScreenUtils.dp2px(context, 16);
        gap = ScreenUtils.dp2px(context, 12);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = itemCount > 0 ? itemCount : state.getItemCount();
        outRect.left = position == 0 ? edge : gap;
        outRect.right = position == count - 1 ? edge : 0;
    }
}
