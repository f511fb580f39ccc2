package britenex.anxious.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.adapter.SmartAlarmAdapter;
import britenex.anxious.base.BaseActivity;
import britenex.anxious.db.alarmDao;
import britenex.anxious.entity.alarmInfo;
import britenex.anxious.utils.Common;

import java.util.List;

/**
 * 智能闹钟: the alarms stored in the local database, each with its switch and time editor.
 */
public class SmartAlarm extends BaseActivity {
    private List<alarmInfo> alarms;
    private alarmDao dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Common.initWindow(this);
        setContentView(R.layout.activity_smart_alarm);
        setTitleText("智能闹钟");
        dao = new alarmDao(this);
        alarms = dao.queryAll();
        // The adapter writes a new time into the row's entity before it calls back; it is stored here.
        SmartAlarmAdapter adapter = new SmartAlarmAdapter(this,
                (position, hour, minute) -> dao.updateTime(alarms.get(position).getId(), alarms.get(position).getTime()));
        RecyclerView recyclerView = findViewById(R.id.smart_alarm_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setAlarms(alarms);
    }
}
