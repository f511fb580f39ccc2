package britenex.anxious.adapter.commonadapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.activity.adapter.OnBindHolder;

/**
 * Base of the app's list holders: the adapter calls bind(position) to fill the row.
 */
public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder implements OnBindHolder {
    protected Context context;

    public BaseRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    @Override
    public abstract void bind(int position);
}
