/*
 * Lists stored alarms, each row showing a title, an "HH:mm" time, HTML-formatted extra text and an
 * on/off icon, and keeps the app database and the system clock app in step with what the user
 * does. setAlarms fills both the alarm list and repeatDays and redraws; onBindViewHolder styles
 * each row from its alarmInfo and wires two click handlers. Switching on writes the switch through
 * alarmDao, restyles the time, calls ItemClickWithTime and sends ACTION_SET_ALARM repeating on
 * every weekday. Switching off writes the switch and asks the clock app to dismiss an alarm at
 * that time, falling back to its alarm list. The edit button opens a time picker whose result
 * updates the row, the entity and the listener, and re-sets the system alarm only when the alarm
 * is on.
 */
package britenex.anxious.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.AlarmClock;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.common.DialogUtils;
import britenex.anxious.common.TextUtils;
import britenex.anxious.config.AppStr;
import britenex.anxious.db.alarmDao;
import britenex.anxious.entity.alarmInfo;
import britenex.anxious.interf.ItemClickWithTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 智能闹钟页面适配器
 */

public class SmartAlarmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Owned copy of the caller's alarms; on_off and time on these entities are changed in place by
     * the click handlers.
     */
    List<alarmInfo> alarms = new ArrayList<>();
    ItemClickWithTime timeListener = null;
    /**
     * Holds Calendar.SUNDAY through Calendar.SATURDAY once setAlarms runs, and is sent as
     * EXTRA_DAYS so the system alarm repeats every day of the week; it stays empty until then.
     */
    ArrayList<Integer> repeatDays = new ArrayList<>();
    /**
     * Created only by the two-argument constructor.
     */
    alarmDao dao;

    /**
     * Leaves dao and timeListener null; both are used by the click handlers in onBindViewHolder,
     * so rows that will be tapped need the two-argument constructor.
     */
    public SmartAlarmAdapter(Context context) {
        this.context = context;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The row is inflated against viewGroup without attaching, so it gets RecyclerView layout
        // params.
        View root = LayoutInflater.from(context).inflate(R.layout.fb, viewGroup, false);
        return new ViewAlarmHolder(root);
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    public SmartAlarmAdapter(Context context, ItemClickWithTime timeListener) {
        this.context = context;
        this.timeListener = timeListener;
        dao = new alarmDao(context);
    }

    public void setAlarms(List<alarmInfo> alarms) {
        this.alarms.clear();
        this.alarms.addAll(alarms);
        // Cleared before refilling so repeated setAlarms calls keep exactly seven days instead of
        // appending duplicates.
        repeatDays.clear();
        repeatDays.add(Calendar.SUNDAY);
        repeatDays.add(Calendar.MONDAY);
        repeatDays.add(Calendar.TUESDAY);
        repeatDays.add(Calendar.WEDNESDAY);
        repeatDays.add(Calendar.THURSDAY);
        repeatDays.add(Calendar.FRIDAY);
        repeatDays.add(Calendar.SATURDAY);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewAlarmHolder viewHolder = (ViewAlarmHolder) holder;
        // The cast above runs first, so any holder not created by onCreateViewHolder fails even on
        // an empty list.
        if (alarms.size() == 0) {
            return;
        }
        // Night colours are applied only when the flag is on at bind time.
        if (AppStr.nightMode){
            viewHolder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.bd));
            viewHolder.cardLayout.setBackground(context.getResources().getDrawable(R.drawable.Nk));
            viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.Df));
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.Df));
        }
        //设置图标状态
        viewHolder.toggleIcon.setSelected(alarms.get(position).getOn_off());
        //图标点击事件
        viewHolder.toggleIcon.setOnClickListener(v -> {
            // The stored time is split at click time, e.g. "07:30" gives hour 7 and minute 30; a
            // value without a colon or with non-digits makes parseInt or the index throw.
            String[] strings = alarms.get(position).getTime().split(":");
            int hour = Integer.parseInt(strings[0]);
            int minute = Integer.parseInt(strings[1]);
            // Branches on the icon's current selection; the entity's on_off flag follows it.
            if (viewHolder.toggleIcon.isSelected()) {
                //已经是打开状态，修改状态为关闭
                dao.updateSwitch(alarms.get(position).getId(), false);
                // Entity, icon and database are all set to off so a later rebind of this row shows
                // the same state.
                alarms.get(position).setOn_off(false);
                viewHolder.toggleIcon.setSelected(false);
                if (AppStr.nightMode){
                    viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.Vf));
                }else {
                    viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.Ha));
                }
                // The time is drawn normal-weight when off and bold when on, matching the styling
                // done at bind.
                viewHolder.timeText.getPaint().setFakeBoldText(false);
                // ACTION_DISMISS_ALARM exists only from API 23, so older devices can only open the
                // clock app's alarm list.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                    context.startActivity(intent);
                } else {
                    //API 23以上可以通过关键字取消正在运行的闹钟，否则就跳转到系统闹钟页面
                    try {
                        // Searches the clock app's alarms by time using EXTRA_HOUR and
                        // EXTRA_MINUTES; if no app handles it, startActivity throws and the catch
                        // opens the alarm list instead.
                        Intent intent = new Intent(AlarmClock.ACTION_DISMISS_ALARM);
                        intent.putExtra(AlarmClock.EXTRA_ALARM_SEARCH_MODE, AlarmClock.ALARM_SEARCH_MODE_TIME);
                        intent.putExtra(AlarmClock.EXTRA_HOUR, hour);
                        intent.putExtra(AlarmClock.EXTRA_MINUTES, minute);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                        context.startActivity(intent);
                        e.printStackTrace();
                    }
                }
            } else {
                //已经是关闭状态，修改状态为打开
                viewHolder.toggleIcon.setSelected(true);
                //存入数据库
                dao.updateSwitch(alarms.get(position).getId(), true);
                // Entity flag follows the database write so later binds restyle this row as on.
                alarms.get(position).setOn_off(true);
                if (AppStr.nightMode){
                    viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.Df));
                }else {
                    viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.Af));
                }
                viewHolder.timeText.getPaint().setFakeBoldText(true);
                // The listener hears the new time before the system alarm intent is sent.
                timeListener.onItemClickWithTime(position, hour, minute);
                //调用系统闹钟设置
                Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
                // EXTRA_SKIP_UI asks the clock app to create the alarm without showing its screen;
                // FLAG_ACTIVITY_NEW_TASK allows starting it from a context that is not an
                // Activity.
                intent.putExtra(AlarmClock.EXTRA_HOUR, hour);
                intent.putExtra(AlarmClock.EXTRA_MINUTES, minute);
                intent.putExtra(AlarmClock.EXTRA_DAYS, repeatDays);
                intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
                intent.putExtra(AlarmClock.EXTRA_VIBRATE, true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        //编辑时间按钮点击事件
        viewHolder.editTimeButton.setOnClickListener(v -> {
            // Reads the time stored at tap time so the picker opens on it.
            String[] strings = alarms.get(position).getTime().split(":");
            DialogUtils.showTimePicker(context, time -> {
                return TextUtils.isEmpty(time);
            }, (startHour, startMin) -> {
                // Zero-pads both parts, e.g. 9 and 5 give "09:05", the same form the toggle
                // handler later splits on the colon.
                String time = String.format("%02d:%02d", startHour, startMin);
                viewHolder.timeText.setText(time);
                // An alarm that is off only gets its row restyled; the system clock is contacted
                // only when the alarm is on.
                if (!viewHolder.toggleIcon.isSelected()) {
                    if (AppStr.nightMode){
                        viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.Vf));
                    }else {
                        viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.Ha));
                    }
                } else {
                    if (AppStr.nightMode){
                        viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.Df));
                    }else {
                        viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.Af));
                    }
                    viewHolder.timeText.getPaint().setFakeBoldText(true);
                    Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
                    intent.putExtra(AlarmClock.EXTRA_HOUR, startHour);
                    intent.putExtra(AlarmClock.EXTRA_MINUTES, startMin);
                    intent.putExtra(AlarmClock.EXTRA_DAYS, repeatDays);
                    intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
                    intent.putExtra(AlarmClock.EXTRA_VIBRATE, true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                // The new time is written to the entity so the next toggle or edit of this row
                // starts from it.
                alarms.get(position).setTime(String.format("%02d:%02d", startHour, startMin));
                timeListener.onItemClickWithTime(position, startHour, startMin);
            }, Integer.parseInt(strings[0]), Integer.parseInt(strings[1]));
        });
        // Text and style come from the entity on each bind, so a recycled row never keeps the look
        // of the alarm it showed before.
        viewHolder.timeText.setText(alarms.get(position).getTime());
        if (alarms.get(position).getOn_off()) {
            if (AppStr.nightMode){
                viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.Df));
            }else {
                viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.Af));
            }
            viewHolder.timeText.getPaint().setFakeBoldText(true);
        } else {
            if (AppStr.nightMode){
                viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.Vf));
            }else {
                viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.Ha));
            }
            viewHolder.timeText.getPaint().setFakeBoldText(false);
        }
        viewHolder.titleText.setText(alarms.get(position).getTitle());
        // The extra string goes through String.format with no arguments and is then parsed as
        // HTML, so markup in it styles the text.
        Spanned spanned = Html.fromHtml(String.format(alarms.get(position).getExtra()));
        viewHolder.extraText.setText(spanned);
    }

    /**
     * Static holder whose package-private views are read directly by onBindViewHolder.
     */
    static class ViewAlarmHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView timeText;
        TextView extraText;
        TextView editTimeButton;
        ImageView toggleIcon;
        ConstraintLayout rowLayout;
        ConstraintLayout cardLayout;

        public ViewAlarmHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.Gq);
            timeText = itemView.findViewById(R.id.iq);
            extraText = itemView.findViewById(R.id.Kb);
            editTimeButton = itemView.findViewById(R.id.xn);
            toggleIcon = itemView.findViewById(R.id.nl);
            rowLayout = itemView.findViewById(R.id.Uh);
            cardLayout = itemView.findViewById(R.id.Jb);
        }
    }
}
