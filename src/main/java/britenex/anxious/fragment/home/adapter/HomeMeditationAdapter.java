/*
 * Shows meditation courses as rows with a title, a lesson count, a rounded cover and a badge, and
 * forwards each row tap with its position and bean to the ItemClickListener. setItems copies the
 * given beans into the adapter's own list and then triggers a full refresh, so the caller's list
 * can change later without affecting the rows.
 */
package britenex.anxious.fragment.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.adapter.commonadapter.BaseRecyclerViewHolder;
import britenex.anxious.bean.MeditationBean;
import britenex.anxious.common.ImageLoadUtils;
import britenex.anxious.interf.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class HomeMeditationAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    protected static final String TAG = "HomeMeditationAdapter";
    private List<MeditationBean> items = new ArrayList<>();
    private Context context;

    /**
     * Called on every row tap without a null check, so the constructor must receive a non-null
     * listener.
     */
    private ItemClickListener<MeditationBean> listener = null;

    public HomeMeditationAdapter(Context mContext, ItemClickListener<MeditationBean> listener) {
        this.context = mContext;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.jb, parent, false);
        return new RelaxModuleHolder(view);
    }

    public void setItems(List<MeditationBean> items) {
        // Clears and refills the same list object instead of replacing it, so getItemCount always
        // reads the adapter's own copy.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public class RelaxModuleHolder extends BaseRecyclerViewHolder {
        private View container;
        private TextView durationText;
        private TextView titleText;
        private ImageView coverImage;
        private ImageView badgeIcon;

        private RelaxModuleHolder(View view) {
            super(view);
            container = view.findViewById(R.id.rj);
            durationText = view.findViewById(R.id.qn);
            titleText = view.findViewById(R.id.Sk);
            coverImage = view.findViewById(R.id.Gh);
            badgeIcon = view.findViewById(R.id.gd);
        }

        @Override
        public void bind(int position) {
            // Guards against binding while the list is empty, which would otherwise fail on
            // items.get.
            if (items.size() == 0) return;

            titleText.setText(items.get(position).getCourseName());
            /** 显示角标 */
            badgeIcon.setVisibility(View.VISIBLE);
            // Appends the suffix to the total, so a total of 12 shows as "12课时".
            durationText.setText(items.get(position).getTotal() + "课时");
            // Loads the course cover with 6 passed as the rounding value.
            ImageLoadUtils.loadRoundImage(context, (items.get(position).getAngstCover()), coverImage, 6);
            // The lambda captures the position from bind time. That position matches the list
            // until the row is bound again.
            container.setOnClickListener(view -> listener.onItemDataClick(position, items.get(position)));
        }
    }
}
