/*
 * Backs a selectable, reorderable list of prepare items in which the user may pick at most three,
 * and each picked row shows its pick order. Rows bind through DailyTaskViewHolder, which reads
 * both the items list and the selectedItems list kept by the adapter. A click adds or removes the
 * row's item in selectedItems, tells any OnSelectChangeListener and redraws every row so the
 * numbers stay in step. Drag callbacks from ItemDragTouchHelper enlarge a held row, swap two
 * entries in items on a move, then restore the row's scale.
 */
package britenex.anxious.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.adapter.commonadapter.BaseRecyclerViewHolder;
import britenex.anxious.bean.BetTimeBean;
import britenex.anxious.common.ImageLoadUtils;
import britenex.anxious.common.TextUtils;
import britenex.anxious.interf.ItemDragTouchHelper;

import com.example.common.utils.ToastyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BadTimeAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> implements ItemDragTouchHelper {
    /**
     * Held as passed in, with no copy made, so the swaps done by onItemMove change the caller's
     * list too.
     */
    private List<BetTimeBean.PrepareItemsDTO> items;
    /**
     * Selected items in the order they were picked; an item's index plus one is the number shown
     * on its row. Clicks keep it at three or fewer.
     */
    private ArrayList<BetTimeBean.PrepareItemsDTO> selectedItems = new ArrayList<>();

    private OnSelectChangeListener selectListener;


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Replaces the data and drops every selection. No notify call is made here, so the caller has
     * to refresh the list.
     */
    public void setItems(List<BetTimeBean.PrepareItemsDTO> items) {
        this.items = items;
        selectedItems.clear();
    }

    /**
     * Appends picks directly. Unlike a click, it checks neither the three-item limit nor
     * duplicates, and no listener is told.
     */
    public void addSelectedItems(List<BetTimeBean.PrepareItemsDTO> items) {
        selectedItems.addAll(items);
    }


    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ba, parent, false);
        return new DailyTaskViewHolder(view);
    }

    /**
     * Drag start scales the held row to 120%; onItemClear sets it back to 100%.
     */
    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1.2f);
        viewHolder.itemView.setScaleY(1.2f);
    }

    /**
     * Returns the adapter's own list, so changes the caller makes to it alter what rows show on
     * the next bind.
     */
    public ArrayList<BetTimeBean.PrepareItemsDTO> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Swaps the two entries in items and reports the row move. For example, moving from 1 to 2
     * swaps entries 1 and 2 and tells RecyclerView that row 1 moved to 2. The scale is reset after
     * each call, whether or not a swap happened.
     */
    @Override
    public void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Both positions must be below the item count; otherwise data and view are left unchanged.
        if (fromPosition < items.size() && toPosition < items.size()) {
            Collections.swap(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
        onItemClear(source);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
    }

    /**
     * Row for one prepare item. It reads the outer adapter's items, selectedItems and
     * selectListener directly, so it only works as an inner class of this adapter.
     */
    public class DailyTaskViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final TextView descText;
        private final TextView nameText;
        private final TextView tipsText;
        private final TextView indexText;

        public DailyTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            // Set once per holder. onClick looks the item up by the holder's current adapter
            // position, so it follows the row after recycling or moves.
            itemView.setOnClickListener(this::onClick);
            icon = itemView.findViewById(R.id.Cc);
            nameText = itemView.findViewById(R.id.Nc);
            descText = itemView.findViewById(R.id.zc);
            indexText = itemView.findViewById(R.id.Mc);
            tipsText = itemView.findViewById(R.id.Bc);
        }

        @Override
        public void bind(int position) {
            BetTimeBean.PrepareItemsDTO item = items.get(position);
            ImageLoadUtils.loadImage(context, item.getIcon(), icon);
            nameText.setText(item.getItemName());
            descText.setText(item.getDescription());
            String flagTips = item.getFlagTips();
            // The tips label is shown only for non-empty flag tips and is GONE otherwise, so a
            // recycled row never keeps an earlier row's tip.
            if (!TextUtils.isEmpty(flagTips)) {
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText(flagTips);
            } else {
                tipsText.setVisibility(View.GONE);
            }

            // Membership uses the item class's equals. Unselected rows get an empty, unselected
            // label. Selected rows show their 1-based pick order: with selectedItems [A, B], B's
            // label reads 2.
            if (!selectedItems.contains(item)) {
                indexText.setSelected(false);
                indexText.setText("");
            } else {
                indexText.setSelected(true);
                for (int i = 0; i < selectedItems.size(); i++) {
                    if (selectedItems.get(i).equals(item)) {
                        indexText.setText(i + 1 + "");
                    }
                }
            }
        }

        /**
         * Toggles the clicked item: a selected item is removed, and an unselected one is added
         * only while fewer than three are picked. The listener gets the item and the selection
         * list after the change.
         */
        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            BetTimeBean.PrepareItemsDTO item = items.get(adapterPosition);
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
                if (selectListener != null) {
                    selectListener.onItemDeselected(item, selectedItems);
                }
            } else {
                // With three already picked, a toast says at most three may be chosen and one must
                // be removed first. Nothing is changed or redrawn.
                if (selectedItems.size() >= 3) {
                    ToastyUtil.showToast(context, "最多选三项，请先移除一项");
                    return;
                } else {
                    selectedItems.add(item);
                    if (selectListener != null) {
                        selectListener.onItemSelected(item, selectedItems);
                    }
                }
            }
            // Redraws all rows, not only the clicked one, because removing a pick renumbers those
            // after it: deselecting A from [A, B, C] makes B show 1 and C show 2.
            notifyDataSetChanged();
        }

    }

    public void setSelectListener(OnSelectChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Both methods receive the list after the change, so its size is already the new count of
     * picks.
     */
    public interface OnSelectChangeListener {
        void onItemSelected(BetTimeBean.PrepareItemsDTO itemsDTO, List<BetTimeBean.PrepareItemsDTO> selectedItems);

        void onItemDeselected(BetTimeBean.PrepareItemsDTO itemsDTO, List<BetTimeBean.PrepareItemsDTO> selectedItems);
    }

}
