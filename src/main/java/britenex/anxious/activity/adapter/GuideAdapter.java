/*
 * Drives a three-page onboarding pager. Each page pairs a background image, a title and a subtitle
 * taken from three parallel resource arrays at the same index. Earlier pages offer a skip link,
 * and the last page shows a start button instead. Both open MainActivity, store the preference
 * guided as 1 and report the page position to the ItemClick callback.
 */
package britenex.anxious.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.MainActivity;
import britenex.anxious.R;
import britenex.anxious.common.PreferencesUtil;
import britenex.anxious.interf.ItemClick;

public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideViewHolder> {
    Context context;
    ItemClick itemClick;

    public GuideAdapter(Context context, ItemClick itemClick) {
        this.context = context;
        this.itemClick = itemClick;
    }

    /**
     * The three arrays are read at the same position, so they must keep equal length; getItemCount
     * follows images only.
     */
    int[] images = new int[]{R.mipmap.B, R.mipmap.D, R.mipmap.C};
    int[] titles = new int[]{R.string.ed, R.string.id, R.string.gd};
    int[] subtitles = new int[]{R.string.fd, R.string.jd, R.string.hd};

    @Override
    public void onBindViewHolder(@NonNull GuideViewHolder holder, final int position) {
        holder.pageLayout.setBackgroundResource(images[position]);
        holder.titleText.setText(titles[position]);
        holder.subtitleText.setText(subtitles[position]);
        // On the last page the start button is visible and the skip text is hidden but keeps its
        // space (INVISIBLE). Earlier pages are the reverse.
        if (position == getItemCount() - 1) {
            holder.startButton.setVisibility(View.VISIBLE);
            holder.skipText.setVisibility(View.INVISIBLE);
            // Starts MainActivity, then saves the guided flag, then calls back. The skip handler
            // below calls back first and then does the same two steps.
            holder.startButton.setOnClickListener(v -> {
                context.startActivity(new Intent(context, MainActivity.class));
                PreferencesUtil.putString(context, "guided", "1");
                itemClick.onItemClick(position);
            });
        } else {
            holder.startButton.setVisibility(View.INVISIBLE);
            holder.skipText.setVisibility(View.VISIBLE);
        }
        // Set on every page, including the last one, where the text is invisible.
        holder.skipText.setOnClickListener(v -> {
            itemClick.onItemClick(position);
            context.startActivity(new Intent(context, MainActivity.class));
            PreferencesUtil.putString(context, "guided", "1");
        });
    }


    @Override
    public int getItemCount() {
        return images.length;
    }

    @NonNull
    @Override
    public GuideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates with the constructor's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.Wa, parent, false);
        return new GuideViewHolder(view);
    }

    public static class GuideViewHolder extends RecyclerView.ViewHolder {

        TextView skipText, titleText, subtitleText, startButton;
        ViewGroup pageLayout;

        public GuideViewHolder(@NonNull View itemView) {
            super(itemView);
            skipText = itemView.findViewById(R.id.ei);
            pageLayout = itemView.findViewById(R.id.gh);
            titleText = itemView.findViewById(R.id.hh);
            subtitleText = itemView.findViewById(R.id.ih);
            startButton = itemView.findViewById(R.id.Qh);
        }
    }
}
