/*
 * Shows meditation courses in a list that ends with one extra footer row. setItems appends a bean
 * with courseId -1 to the given list, getItemViewType maps that id to view type 1, and
 * onCreateViewHolder inflates an empty footer holder for it. Every other row is type 0, with a
 * title, a rounded image, and a click that passes the position and bean to the listener. setItems
 * changes the caller's own list, and each call adds one more footer bean to it.
 */
package britenex.anxious.fragment.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.adapter.commonadapter.BaseRecyclerViewHolder;
import britenex.anxious.bean.MeditationBean;
import britenex.anxious.common.ImageLoadUtils;
import britenex.anxious.interf.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class TabAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    protected static String TAG = "TabAdapter";
    private List<MeditationBean> items = new ArrayList<>();
    private Context context;
    private ItemClickListener<MeditationBean> listener;

    public TabAdapter(Context context, ItemClickListener<MeditationBean> listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Any bean whose courseId is -1 is treated as the footer. For example, with three courses
        // the list holds four beans, and position 3 returns 1.
        if (items.get(position).getCourseId() == -1) {
            return 1;
        }
        return 0;
    }


    /**
     * Returns the live list, footer included, so its size is one more than the number of courses
     * passed to setItems.
     */
    public List<MeditationBean> getItems() {
        return items;
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.hb, parent, false);
            return new ViewHolderAudio(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.nd, parent, false);
            return new ViewHolderWhiteBottom(view);
        }

    }

    public void setItems(List<MeditationBean> items) {
        // The list is kept and appended to in place, so it must be mutable; an unmodifiable list
        // makes the add call throw.
        this.items = items;
        // 末尾追加 courseId 为 -1 的底部占位项
        MeditationBean bottomBean = new MeditationBean();
        bottomBean.setCourseId(-1);
        this.items.add(bottomBean);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        // Skips binding when the list is empty. After any setItems call the list holds at least
        // the footer.
        if (items.size() == 0) return;
        holder.bind(position);
    }

    class ViewHolderAudio extends BaseRecyclerViewHolder {
        ConstraintLayout container;
        private ImageView cover;
        private TextView titleText;

        public ViewHolderAudio(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.Gh);
            titleText = itemView.findViewById(R.id.Sk);
            container = itemView.findViewById(R.id.Wh);
        }

        @Override
        public void bind(int position) {
            // The listener is optional; with none set, the tap does nothing.
            container.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemDataClick(position, items.get(position));
                }
            });

            titleText.setText((items.get(position).getCourseName()));
            String angstImage = items.get(position).getAngstImage();
            ImageLoadUtils.loadRoundImage(context, angstImage, cover, 6);
        }

    }

    /**
     * Footer holder. bind does nothing, so the inflated layout alone makes up the row.
     */
    static class ViewHolderWhiteBottom extends BaseRecyclerViewHolder {

        public ViewHolderWhiteBottom(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position) {

        }
    }
}
