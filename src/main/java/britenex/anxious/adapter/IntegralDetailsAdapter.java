/*
 * Lists points history rows, each showing the signed points, the item name and the task date. The
 * caller hands a list to setItems. onCreateViewHolder inflates item_integral_details into an
 * ItemHolder, and onBindViewHolder passes the position to its bind, which reads the adapter's list
 * directly.
 */
package britenex.anxious.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.adapter.commonadapter.BaseRecyclerViewHolder;
import britenex.anxious.bean.IntegralDetailsBean;

import java.util.List;

/**
 * 积分明细
 */

public class IntegralDetailsAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    /**
     * Null until setItems is called, and getItemCount then reports 0 rows.
     */
    private List<IntegralDetailsBean> items;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<IntegralDetailsBean> items) {
        // Only keeps the reference. Nothing is redrawn until the caller notifies the adapter.
        this.items = items;
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_integral_details, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        holder.bind(position);
    }


    public class ItemHolder extends BaseRecyclerViewHolder {
        private final TextView pointsText, nameText, dateText;

        private ItemHolder(View itemView) {
            super(itemView);
            pointsText = itemView.findViewById(R.id.tv_integral_points);
            nameText = itemView.findViewById(R.id.tv_integral_name);
            dateText = itemView.findViewById(R.id.tv_integral_date);
        }

        @Override
        public void bind(int position) {
            IntegralDetailsBean item = items.get(position);
            int points = item.getPoints();
            // Gains get a plus sign and the positive color from resources, for example 5 shows
            // "+5". Zero and losses show as is, such as "0" or "-3", in a fixed color parsed from
            // a hex string.
            if (points>0) {
                pointsText.setText("+" + points);
                pointsText.setTextColor(context.getResources().getColor(R.color.integral_points_positive));
            }else {
                pointsText.setText(""+points);
                pointsText.setTextColor(Color.parseColor("#ff62c3d5"));
            }

            nameText.setText(item.getItemName());
            dateText.setText(item.getTaskDate());

        }
    }
}
