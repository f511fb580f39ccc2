/*
 * Shows a list of audio lessons, with one row per item in `items`, and decides what a tap on a row
 * opens. `SoundHolder.bind` builds each row from its bean and from three outside sources: playback
 * records give the played icon, `Command` gives the current track and position, and
 * `UserProfileHelper` gives login and lock state. A tap sends an analytics event, then opens
 * either the login screen or the detail screen, passing the tapped bean and the whole list. Rows
 * are recycled, so each state `bind` sets has a matching branch that undoes it.
 */
package britenex.anxious.fragment.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.activity.LoginActivity;
import britenex.anxious.activity.MediationDetailActivity;
import britenex.anxious.adapter.commonadapter.BaseRecyclerViewHolder;
import britenex.anxious.bean.MeditationListDataBean;
import britenex.anxious.common.CommExtKt;
import britenex.anxious.common.TextUtils;
import britenex.anxious.helper.PlaybackRecordHelper;
import britenex.anxious.helper.UMengEventBuilder;
import britenex.anxious.helper.UserProfileHelper;

import com.britenex.music.common.Command;
import com.example.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeditationListAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    /**
     * Shared by `getItemCount`, `bind` and the click handler, which sends this whole list to the
     * detail screen as a parcelable extra.
     */
    ArrayList<MeditationListDataBean.SubAudiosDTO> items = new ArrayList<>();
    /**
     * Used to inflate rows, read resources, query the player and start activities.
     */
    Context context;


    public void setItems(ArrayList<MeditationListDataBean.SubAudiosDTO> items){
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (items!=null)
            return items.size();
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (items.size()==0)
            return;
        holder.bind(position);
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same layout; `viewType` is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.lb, parent, false);
        return new SoundHolder(view);
    }

    public MeditationListAdapter(Context context) {
        this.context = context;
    }

    public class SoundHolder extends BaseRecyclerViewHolder{
        private TextView titleView,timeView,lessonIndex;
        private RelativeLayout itemLayout;
        private ImageView statusIcon,indicatorIcon;
        private View unlockedMark;

        private SoundHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.Gq);
            timeView = itemView.findViewById(R.id.pj);
            itemLayout = itemView.findViewById(R.id.rj);
            statusIcon = itemView.findViewById(R.id.Hl);
            indicatorIcon = itemView.findViewById(R.id.Ib);
            unlockedMark = itemView.findViewById(R.id.ec);
            lessonIndex = itemView.findViewById(R.id.Pp);
        }

        @Override
        public void bind(int pos) {

            // The click lambda below captures this bean, so a tap opens the item the row was last
            // bound to.
            MeditationListDataBean.SubAudiosDTO bean = items.get(pos);
            titleView.setText(bean.getAudioName());
            // Missing or empty play time is written as blank text, so a recycled row never keeps
            // the previous item's time.
            if (!TextUtils.isEmpty(bean.getPlayTime()))
            timeView.setText(bean.getPlayTime());
            else timeView.setText("");
            itemLayout.setOnClickListener(v -> {

                HashMap<String, String > map = new HashMap();
                map.put("step", "1" + context.getResources().getString(R.string.Xc));
                map.put("audio_name",  "" + bean.getAudioName());
                new UMengEventBuilder().setEventId("Audio_Detail")
                        .putParams(map)
                        .send();

                // Only locked items need a login; guests can still open unlocked items.
                if (!UserProfileHelper.isLoggedIn() && bean.getLock()){
                    Intent it = new Intent(context, LoginActivity.class);
                    context.startActivity(it);
                    return;
                }

                Intent it = new Intent(context, MediationDetailActivity.class);
                it.putExtra("data_key", bean);
                // The full list goes along with the tapped item, so the detail screen also gets
                // the items around it.
                it.putParcelableArrayListExtra("data_list_key",items);
                it.putExtra("music_type_key",0);
                context.startActivity(it);
            });

            // The icon shows "played" when this item's audio URL is in the playback records; the
            // current-track check below may then replace it.
            List<String> playedUrls = PlaybackRecordHelper.getInstance().getRecords();

            String playableUrl = bean.getAudioUrl();
            // The lesson number is 1-based: position 0 shows lesson 1.
            lessonIndex.setText(String.format("第%s课时", (pos+1)));

            if(playedUrls.contains(playableUrl)){
                statusIcon.setImageResource(R.mipmap.Ha);
            }else {
                statusIcon.setImageResource(R.mipmap.sa);
            }

            // For the track now playing, the row is highlighted and the time text becomes
            // elapsed/total, for example the formatted current position, then "/", then the play
            // time. The else branch restores the normal colours and icons for recycled rows.
            if (Command.isCurrent(context, bean.getAudioUrl())) {
                statusIcon.setImageResource(R.mipmap.M);
                statusIcon.setSelected(true);
                Drawable drawable = context.getResources().getDrawable(R.mipmap.L);
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                titleView.setTextColor(Color.parseColor("#2F84E7"));
                indicatorIcon.setImageResource(R.mipmap.f);
                timeView.setTextColor(Color.parseColor("#802F84E7"));
                timeView.setText(CommExtKt.formatTime(Command.getCurrentPosition(context)) + "/" +  bean.getPlayTime());
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                titleView.setTextColor(Color.parseColor("#FFFFFF"));
                indicatorIcon.setImageResource(R.mipmap.d);
                timeView.setTextColor(Color.parseColor("#B3FFFFFF"));
            }

            // The last row gets 100dp of extra bottom padding, added once even when the row is
            // bound again.
            int lastRowPadding = ScreenUtils.dp2px(context, 100f);

            if (items.size() ==  (pos + 1)){ //最后一条
                int bottomPadding = itemLayout.getPaddingBottom();
                int leftPadding = itemLayout.getPaddingLeft();
                int rightPadding = itemLayout.getPaddingRight();
                int topPadding = itemLayout.getPaddingTop();
                // Worked example: with a layout bottom padding of 8 px and 100dp = 300 px, the
                // last row gets 308 px. Binding it again sees 308 ≥ 300 and adds nothing.
                if (bottomPadding < lastRowPadding)
                itemLayout.setPadding(leftPadding,topPadding,rightPadding,bottomPadding + lastRowPadding);
            }
            else {
                int bottomPadding = itemLayout.getPaddingBottom();
                int leftPadding = itemLayout.getPaddingLeft();
                int rightPadding = itemLayout.getPaddingRight();
                int topPadding = itemLayout.getPaddingTop();

                // Undoes the extra padding when a row that was last is reused at another position.
                // For example, 308 px becomes 308 − 300 = 8 px.
                if (bottomPadding >= lastRowPadding){
                    int resultBpadding = bottomPadding - lastRowPadding;
                    itemLayout.setPadding(leftPadding,topPadding,rightPadding,resultBpadding);
                }
            }
            boolean isLoggedIn = UserProfileHelper.isLoggedIn();
            // For guests, a locked row shows the status icon and a dimmed title and hides the
            // unlocked mark; an unlocked row does the opposite. Logged-in users always see the
            // unlocked look.
            if (!isLoggedIn){
                unlockedMark.setVisibility(bean.getLock() ? View.GONE : View.VISIBLE);
                statusIcon.setVisibility(bean.getLock() ? View.VISIBLE: View.GONE);
                if (bean.getLock()){
                    titleView.setAlpha(0.6f);
                }else {
                    statusIcon.setAlpha(1f);
                    titleView.setAlpha(1f);
                }
            }else {
                statusIcon.setVisibility(View.VISIBLE);
                unlockedMark.setVisibility(View.GONE);
                statusIcon.setAlpha(1f);
                titleView.setAlpha(1f);
            }
        }
    }

}
