/*
 * Shows the user's submitted suggestions followed by one footer row. Each suggestion row shows a
 * date, the content and a status badge derived from reply and read status. Tapping a row opens
 * SuggestDetailActivity with the suggestion's id. setSuggestions replaces the list and refreshes,
 * but ignores an empty list. Before the first non-empty list the adapter is therefore empty, and
 * afterwards an empty list keeps the old rows.
 */
package britenex.anxious.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.activity.SuggestDetailActivity;
import britenex.anxious.adapter.commonadapter.BaseRecyclerViewHolder;
import britenex.anxious.entity.MySuggestList;

import com.example.common.view.widget_helper.RTextView;

import java.util.List;

public class MySuggestAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    List<MySuggestList> suggestions;

    private final Context context;


    public MySuggestAdapter(Context context) {
        this.context = context;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all; otherwise a footer is added, so 4 suggestions give 5
        // rows.
        if (suggestions == null) return 0;
        return suggestions.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits right after the last suggestion, at index size, and is type 1;
        // suggestions are type 0. This reads suggestions, which is set whenever the count is above
        // zero.
        if (position == suggestions.size()) return 1;
        return 0;
    }


    public void setSuggestions(List<MySuggestList> list) {
        // Empty lists are dropped without a refresh, so rows shown earlier stay.
        if (list.size() == 0) return;
        suggestions = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 1 gets the suggestion layout.
        if (viewType != 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.pb, parent, false);
            return new ViewHolderSuggest(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.qd, parent, false);
            return new ViewHolderSuggestBottom(view);
        }
    }

    /**
     * Footer row with a static layout; binding has nothing to fill.
     */
    static class ViewHolderSuggestBottom extends BaseRecyclerViewHolder {


        public ViewHolderSuggestBottom(@NonNull View view) {
            super(view);
        }

        @Override
        public void bind(int position) {

        }


    }


    public class ViewHolderSuggest extends BaseRecyclerViewHolder {

        private final RTextView statusText;
        public LinearLayout container;
        TextView contentText;
        TextView dateText;

        public ViewHolderSuggest(@NonNull View view) {
            super(view);
            statusText = view.findViewById(R.id.Xo);
            contentText = view.findViewById(R.id.So);
            dateText = view.findViewById(R.id.Yo);
            container = view.findViewById(R.id.To);
        }

        @Override
        public void bind(int position) {
            MySuggestList suggest = suggestions.get(position);
            //0待回复
            dateText.setText(suggest.getCreatedAt());
            contentText.setText(suggest.getContent());

            // replyStatus 0 shows 待回复 (awaiting reply). Otherwise readStatus 0 shows 新回复 (new
            // reply), and any other value shows 已回复 (replied). Each badge background uses the
            // text's RGB with an 0x80 alpha byte, about half opacity.
            if (suggest.getReplyStatus() == 0) {
                statusText.setTextColor(Color.parseColor("#F04B77"));
                statusText.getHelper().setBackgroundColor(Color.parseColor("#80F04B77"));
                statusText.setText("待回复");
            } else {
                //0未读
                if (suggest.getReadStatus() == 0) {
                    statusText.setTextColor(Color.parseColor("#F0B64B"));
                    statusText.getHelper().setBackgroundColor(Color.parseColor("#80F0B64B"));
                    statusText.setText("新回复");

                } else {
                    statusText.setTextColor(Color.parseColor("#2F84E7"));
                    statusText.getHelper().setBackgroundColor(Color.parseColor("#802F84E7"));
                    statusText.setText("已回复");
                }
            }

            // The listener is reset on each bind so that it captures this row's suggestion. The
            // detail screen gets the id under the key suggest_id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), SuggestDetailActivity.class);
                    intent.putExtra("suggest_id", suggest.getId());
                    view.getContext().startActivity(intent);
                }
            });

        }
    }
}
