/*
 * Lists the weekly points ranking under a header row for the user held by UserProfileHelper.
 * Position 0 is the header, bound from the profile avatar and from rankData's user point. Each
 * later position p shows ranking entry p - 1 with an avatar, a name, points and either a rank
 * image or a rank number, and the first three entries' points are tinted apart. rankData must
 * carry a non-null list once set, since the row count reads its size.
 */
package britenex.anxious.activity.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.adapter.commonadapter.BaseRecyclerViewHolder;
import britenex.anxious.bean.IntegralWeekRankBean;
import britenex.anxious.common.ImageLoadUtils;
import britenex.anxious.common.TextUtils;
import britenex.anxious.helper.UserProfileHelper;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

public class MineIntegralAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    private IntegralWeekRankBean rankData;

    @Override
    public int getItemCount() {
        // One extra row for the header: 5 entries give 6 rows. No data gives 0, so not even the
        // header is drawn.
        return rankData != null ? rankData.getDataList().size() + 1 : 0;
    }

    /**
     * Stores the data without notifying; the caller must refresh the list.
     */
    public void setRankData(IntegralWeekRankBean rankData) {
        this.rankData = rankData;
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder holder;
        // Type 0 gets the header layout; type 1 and any unknown type fall through to the entry
        // layout.
        switch (viewType) {
            case TYPE_HEADER:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout._a, parent, false);
                holder = new MineIntegralHeaderViewHolder(view);
                break;
            case TYPE_ITEM:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ab, parent, false);
                holder = new MineIntegralViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        holder.bind(position);
    }

    public class MineIntegralHeaderViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener {

        private final ImageView avatarImage;
        private final TextView nameText;
        private final TextView rankText;
        private final TextView pointsText;

        public MineIntegralHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.Nr);
            nameText = itemView.findViewById(R.id.Sr);
            rankText = itemView.findViewById(R.id.Ur);
            pointsText = itemView.findViewById(R.id.Rr);
        }

        @Override
        public void bind(int position) {
            // The header ignores its position. All of its data comes from the profile singleton
            // and from rankData's user point.
            ImageLoadUtils.loadAvatar(context, UserProfileHelper.getInstance().getUserProfile().getFaceImg(), avatarImage);
            nameText.setText(rankData.getUserPoint().getUserName());
            // 第%s名 renders the rank as a place label: rank 4 gives 第4名 (4th place).
            rankText.setText(String.format(Locale.ENGLISH, "第%s名", rankData.getUserPoint().getRank()));
            pointsText.setText(rankData.getUserPoint().getPoints() + "");
        }

        @Override
        public void onClick(View v) {

        }

    }

    public class MineIntegralViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener {
        private final ImageView avatarImage;
        private final TextView nameText;
        private final TextView pointsText;
        private final ImageView rankImage;
        private final TextView rankText;

        public MineIntegralViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.Yh);
            nameText = itemView.findViewById(R.id._h);
            pointsText = itemView.findViewById(R.id.Zh);
            rankImage = itemView.findViewById(R.id.lm);
            rankText = itemView.findViewById(R.id.mm);
        }

        @Override
        public void bind(int position) {
            List<IntegralWeekRankBean.DataListDTO> dataList = rankData.getDataList();
            // Subtracts one to skip the header, so adapter position 1 maps to entry 0.
            IntegralWeekRankBean.DataListDTO dataListDTO = dataList.get(position - 1);

            ImageLoadUtils.loadAvatar(context, dataListDTO.getAvatarUrl(), avatarImage);
            nameText.setText(dataListDTO.getUserName());
            pointsText.setText(dataListDTO.getPoints() + "");

            // A non-empty rank image URL replaces the number. Otherwise the number shown equals
            // the adapter position: position 3 is entry 2 and shows 3.
            if (!TextUtils.isEmpty(dataListDTO.getRankImg())) {
                Glide.with(context).load(dataListDTO.getRankImg()).into(rankImage);
                rankImage.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
            } else {
                rankText.setText(position - 1 + 1 + "");
                rankImage.setVisibility(View.GONE);
                rankText.setVisibility(View.VISIBLE);
            }

            // Entries 0, 1 and 2 (ranks 1 to 3) get fixed point colors, and all others use a color
            // resource. The color is set on every bind, so recycled rows lose top-three tints.
            switch (position - 1) {
                case 0:
                    pointsText.setTextColor(Color.parseColor("#FFB84B"));
                    break;
                case 1:
                    pointsText.setTextColor(Color.parseColor("#D5D8E1"));
                    break;
                case 2:
                    pointsText.setTextColor(Color.parseColor("#FDA069"));
                    break;
                default:
                    pointsText.setTextColor(context.getResources().getColor(R.color.Bf));
                    break;
            }

        }

        @Override
        public void onClick(View v) {

        }

    }

    /**
     * Only position 0 is the header; all other positions are entries.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }
}
