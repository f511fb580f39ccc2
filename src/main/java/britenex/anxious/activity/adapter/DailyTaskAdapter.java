/*
 * Shows daily tasks, one row each, with an icon, a name, a reward and an action button whose
 * colors and label follow the task's state. The caller supplies the list through setTasks and an
 * OnJump listener through setJumpListener. Tapping the action button passes that row's task to the
 * listener. When a task carries both a finish point and a total, the row also shows a progress
 * pair; for unfinished tasks it then uses the item name and points as description and reward.
 */
package britenex.anxious.activity.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.adapter.commonadapter.BaseRecyclerViewHolder;
import britenex.anxious.bean.TaskBean;

import com.bumptech.glide.Glide;
import com.example.common.view.widget_helper.RTextView;

import java.util.List;

public class DailyTaskAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    /**
     * The only view type: getItemViewType returns it for every position, and onCreateViewHolder
     * ignores the type.
     */
    public static final int TYPE_TASK = 1;
    private List<TaskBean.TaskItemsDTO> tasks;
    private OnJump jumpListener;

    @Override
    public int getItemCount() {
        return tasks != null ? tasks.size() : 0;
    }


    /**
     * Keeps the given list as is and does not notify, so the caller must refresh the adapter after
     * setting it.
     */
    public void setTasks(List<TaskBean.TaskItemsDTO> tasks) {
        this.tasks = tasks;
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.na, parent, false);
        return new DailyTaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        holder.bind(position);
    }

    public class DailyTaskViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final TextView totalText;
        private final TextView finishPointText;
        private TextView descText;
        private TextView integralText;
        private TextView nameText;
        private RTextView actionButton;

        public DailyTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.yp);
            descText = itemView.findViewById(R.id.wp);
            integralText = itemView.findViewById(R.id.zp);
            nameText = itemView.findViewById(R.id.Ap);
            actionButton = itemView.findViewById(R.id.Bp);
            finishPointText = itemView.findViewById(R.id.xp);
            totalText = itemView.findViewById(R.id.Cp);
        }

        @Override
        public void bind(int position) {

            TaskBean.TaskItemsDTO task = tasks.get(position);
            // Glide shows one drawable while loading and a different one if the load fails.
            Glide.with(itemView)
                    .load(task.getImgUrl())
                    .placeholder(R.mipmap.ta)
                    .error(R.mipmap.N).into(icon);

            descText.setText(task.getDescription());
            // Reward text is a plus sign, the integral and 分 (points); an integral of 10 gives
            // +10分 with a trailing space.
            integralText.setText("+" + task.getIntegral() + "分 ");
            nameText.setText(task.getName());

            Resources resources = context.getResources();
            // State 0 reads 去完成 (go complete it), 1 reads 待领取 (to claim) and any other value reads
            // 已领取 (claimed), each with its own background and text colors.
            if (task.getState() == 0) {
                actionButton.getHelper().setBackgroundColor(context.getResources().getColor(R.color.W));
                actionButton.setTextColor(context.getResources().getColor(R.color.Df));
                actionButton.setText("去完成");
            } else if (task.getState() == 1) {
                actionButton.getHelper().setBackgroundColor(resources.getColor(R.color.uf));
                actionButton.setTextColor(resources.getColor(R.color.vf));
                actionButton.setText("待领取");
            } else {
                actionButton.getHelper().setBackgroundColor(resources.getColor(R.color.sf));
                actionButton.setTextColor(resources.getColor(R.color.tf));
                actionButton.setText("已领取");
            }

            Integer finishPoint = task.getFinishPoint();
            Integer total = task.getTotal();
            // Progress views appear only when finish point and total are both non-null; otherwise
            // they are GONE, so recycled rows drop old progress. The figure after the slash is the
            // task's integral.
            if (finishPoint != null && total != null) {
                totalText.setVisibility(View.VISIBLE);
                finishPointText.setVisibility(View.VISIBLE);
                totalText.setText("/" + task.getIntegral() + "分");
                finishPointText.setText(finishPoint + "");

                // With progress shown, an unfinished task (state 0) shows its item name and points
                // in place of description and integral. Other states rewrite the same defaults set
                // above.
                if (task.getState() == 0) {
                    descText.setText(task.getItemName());
                    integralText.setText("+" + task.getPoints() + "分 ");
                } else {
                    descText.setText(task.getDescription());
                    integralText.setText("+" + task.getIntegral() + "分 ");
                }

            } else {
                totalText.setVisibility(View.GONE);
                finishPointText.setVisibility(View.GONE);
            }

            // A new listener is set on each bind so that it captures this row's task. With no jump
            // listener set, the tap does nothing.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (jumpListener != null) {
                        jumpListener.onJump(task);
                    }
                }
            });

        }

        /**
         * Whole-row taps are not handled. The constructor never registers this method, so only the
         * action button reacts.
         */
        @Override
        public void onClick(View v) {

        }

    }

    public void setJumpListener(OnJump jumpListener) {
        this.jumpListener = jumpListener;
    }

    /**
     * Receives the task whose action button was tapped, whatever its state.
     */
    public interface OnJump {
        void onJump(TaskBean.TaskItemsDTO dto);
    }



    @Override
    public int getItemViewType(int position) {
        return TYPE_TASK;
    }
}
