/*
 * Adapts ItemTouchHelper's drag callbacks to an ItemDragTouchHelper delegate: movement flags allow
 * dragging in all four directions with no swipe directions, and each move, non-idle selection and
 * view clearing is forwarded to the delegate.
 */
package britenex.anxious.interf;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemDragTouchHelperCallback extends ItemTouchHelper.Callback {
    private ItemDragTouchHelper dragHelper;
    public ItemDragTouchHelperCallback(ItemDragTouchHelper helper) {
        dragHelper = helper;
    }

    /**
     * Long-press dragging is off, so a drag starts only when ItemTouchHelper.startDrag is called
     * for a holder.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override // 允许滑动
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // 滑动不做处理
    }

    @Override // 可拖动方向
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override // 拖动
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move happened, so the delegate has to reorder
        // its data to keep the list consistent.
        dragHelper.onItemMove(viewHolder, target);
        return true;
    }

    @Override // 拖动选中事件
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // An IDLE state arrives with a null holder when a drag ends, so only active states reach
        // the delegate.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            dragHelper.onItemSelected(viewHolder);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Adapter notifications are not allowed while RecyclerView computes layout, so clearing is
        // skipped then.
        if (!recyclerView.isComputingLayout()) {
            dragHelper.onItemClear(viewHolder);
        }
    }
}
