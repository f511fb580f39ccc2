/*
 * Delegate that ItemDragTouchHelperCallback calls on each drag move, on non-idle selection, and on
 * view clearing.
 */
package britenex.anxious.interf;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemDragTouchHelper {
    /**拖动顺序改变*/
    void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);
    /**拖动完成*/
    void onItemClear(RecyclerView.ViewHolder viewHolder);
    /**拖动选中*/
    void onItemSelected(RecyclerView.ViewHolder viewHolder);
}
