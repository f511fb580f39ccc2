/*
 * Presents a bottom-anchored birth-date picker built from three WheelView columns for year, month
 * and day. Each column is fed string labels carrying a 年, 月 or 日 suffix, which is stripped again
 * before parsing. Choosing a year rebuilds the month column, and choosing a month rebuilds the day
 * column, so the current year stops at the current month and the current month stops at today. A
 * date passed to setBirthday before the first show preselects the wheels. Confirm formats the
 * three wheel positions as a dashed date and hands it to the callback set with setCallback.
 */
package britenex.anxious.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import britenex.anxious.R;
import britenex.anxious.common.DialogUtils;

import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BirthdayDialog extends Dialog {
    /**
     * Receives the date string on confirm. If it was never set, the resulting exception is caught
     * and printed, and the dialog still closes.
     */
    private DialogUtils.DialogCommit callback;
    /**
     * Numeric text of the latest selected year, month and day, with the suffix removed. The wheel
     * listeners and the preset branch in onCreate update these, and they feed getMonthList and
     * getDayList.
     */
    private String year;
    private String month;
    private String day;
    /**
     * Preset date that onCreate reads once, split on '-' into year, month and day parts. Setting
     * it after the dialog has been created has no effect.
     */
    private String birthday;


    public BirthdayDialog(@NonNull Context context) {
        super(context, R.style.De);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.da, null);
        WheelView yearView = view.findViewById(R.id.Zs);
        WheelView monthView = view.findViewById(R.id.yj);
        WheelView dayView = view.findViewById(R.id.He);
        TextView confirmBtn = view.findViewById(R.id.Zo);
        TextView cancelBtn = view.findViewById(R.id.td);
        List<String> yearList = new ArrayList<>();
        List<String> monthList = new ArrayList<>();
        //设置一个初始年份
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Builds 101 entries, oldest first, from 100 years back up to the current year inclusive.
        // The preset index arithmetic below depends on this order and length.
        for (int i = currentYear - 100; i <=currentYear ; i++) {
            yearList.add(i + "年");
        }
        // Months are zero-padded from 01月 to 12月. Parsing the stripped text such as "05" still
        // yields the plain month number 5.
        for (int i = 0; i < 12; i++) {
                if(i<9)
                  monthList.add("0"+(i+1) + "月");
                else
                    monthList.add((i+1) + "月");
        }

        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        //滚轮外文字颜色
        int textColor = getContext().getResources().getColor(R.color.Df);
        //滚轮内文字颜色
        int selectedTextColor = getContext().getResources().getColor(R.color.Lf);
        //分割线颜色
        int lineColor = getContext().getResources().getColor(R.color.yf);
        //选中文字背景色
        int selectedTextBg = getContext().getResources().getColor(R.color.Sf);
        style.textSize = 16;
        style.selectedTextSize = 16;
        style.textColor = textColor;
        style.selectedTextColor = selectedTextColor;
        style.holoBorderColor = Color.parseColor("#4DFFFFFF");
        style.backgroundColor = Color.parseColor("#FCFFFFFF");
        yearView.setWheelAdapter(new ArrayWheelAdapter(getContext())); // 文本数据源
        yearView.setSkin(WheelView.Skin.None);
        yearView.setWheelData(yearList);  // 数据集合
        yearView.setWheelSize(3);
        yearView.setStyle(style);
        yearView.setSelection(0);
        monthView.setWheelAdapter(new ArrayWheelAdapter(getContext())); // 文本数据源
        monthView.setSkin(WheelView.Skin.None);
        monthView.setWheelData(monthList);  // 数据集合
        monthView.setWheelSize(3);
        monthView.setStyle(style);
        monthView.setSelection(0);
        // A new year swaps in a month list that is capped at the current month for the current
        // year. The days are then rebuilt from the stored month, which still holds the earlier
        // month selection.
        yearView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String item) {
                year = item.replace("年", "");
                monthView.resetDataFromTop(getMonthList(year));
                dayView.resetDataFromTop(getDayList(year, month));
            }


        });
        // A new month rebuilds the day list for the stored year, so February and 30-day months get
        // the right length.
        monthView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String item) {
                month = item.replace("月", "");
                dayView.resetDataFromTop(getDayList(year, month));

            }


        });

        // At this point both wheels are still at index 0 from the setSelection(0) calls above, so
        // the first day list is for January of the oldest year: 31 entries. Calendar months are
        // 0-based, so the month wheel index is passed unchanged.
        int yearToSwitch = Integer.parseInt(yearList.get(yearView.getSelection()).replace("年", ""));
        int monthToSwitch = monthView.getSelection();

        Calendar calendar = Calendar.getInstance();
        calendar.set(yearToSwitch, monthToSwitch, 1);

// 获取该月的最大天数
        final int lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> dayList = new ArrayList<>();
        for (int i = 1; i <= lastDayOfMonth; i++) {
            dayList.add( i + "日");
        }
        dayView.setWheelAdapter(new ArrayWheelAdapter(getContext())); // 文本数据源
        dayView.setSkin(WheelView.Skin.None);
        dayView.setWheelData(dayList);  // 数据集合
        dayView.setWheelSize(3);
        dayView.setStyle(style);
        dayView.setSelection(0);
        dayView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String item) {
                day = item.replace("日", "");
            }


        });
        // The preset derives each index from its parsed part. The year index is 101 - (currentYear
        // - y + 1), which equals y - (currentYear - 100), so a year 30 back lands on index 70. The
        // month index is 12 - (12 - m + 1) = m - 1, so "05" gives 4. The day index is d - 1.
        if (!TextUtils.isEmpty(birthday)){
            String[] split = birthday.split("-");
            year = split[0];
            yearView.setSelection(yearList.size()-(currentYear-Integer.parseInt(year)+ 1));
            month=split[1];
            monthView.setSelection(monthList.size()-(12-Integer.parseInt(month)+ 1));
            day= split[2];
            dayView.setSelection(Integer.parseInt(day)-1);

        }else
        {
            // Without a preset, the wheels select the last year and the last month of the full
            // 12-entry list (the current year and December), plus the first day.
            yearView.setSelection(yearList.size()-1);
            monthView.setSelection(monthList.size()-1);
            dayView.setSelection(0);
        }
        cancelBtn.setOnClickListener(v -> {
            dismiss();
        });
        // Confirm reads the current wheel positions, not the year, month and day fields. Month and
        // day are position + 1, zero-padded, so month position 4 and day position 9 give "-05-10".
        // The year is parsed back from its label. Any failure is printed, and the dialog closes
        // regardless.
        confirmBtn.setOnClickListener(v -> {
            try {
                String birthday = String.format("%4d-%02d-%02d",
                        Integer.parseInt(yearList.get(yearView.getCurrentPosition()).replace("年", "")),
                        monthView.getCurrentPosition() + 1,
                        dayView.getCurrentPosition() + 1);
                callback.onCommit(birthday);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismiss();
        });
        setContentView(view);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        // Stretches the window to full width with wrapped height and pins it to the bottom edge.
        Window window = getWindow();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);

    }
    public int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
    /**
     * Returns zero-padded month labels, cut off at getCurrentMonth() when selectedYear is the
     * current year. For example, in month 3 of the current year it returns three entries.
     */
    private  List<String>  getMonthList(String selectedYear) {
        List<String> list=new ArrayList<>();
        int maxMonth = Integer.parseInt(selectedYear) == getCurrentYear() ? getCurrentMonth() : 12;
        for (int i = 0; i < maxMonth; i++) {
            if(i<9)
                list.add("0"+(i+1) + "月");
            else
                list.add((i+1) + "月");
        }
        return list;
    }

    public void setCallback(DialogUtils.DialogCommit callback) {
        this.callback = callback;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Produces unpadded labels from 1日 up to the count from getDaysInMonth, matching the list
     * built in onCreate.
     */
    private List<String> getDayList(String selectedYear, String selectedMonth) {
        int daysInMonth = getDaysInMonth(selectedYear, selectedMonth);
        List<String> dayList = new ArrayList<>();
        // 根据该月的天数生成日期数据
        for (int i = 1; i <= daysInMonth; i++) {
            dayList.add(i + "日");
        }
        return dayList;
    }
    public int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1; // +1 因为月份从0开始
    }
    /**
     * Uses the Gregorian leap rule: a year divisible by 4 and not by 100, or divisible by 400.
     * February gets 29 or 28 days, months 4, 6, 9 and 11 get 30, and the rest get 31. A month
     * value outside 1–12 keeps the default 31. For the current year and month, today's
     * day-of-month is returned instead, so later days cannot be chosen. Both arguments must parse
     * as integers.
     */
    public int getDaysInMonth(String selectedYear, String selectedMonth) {
        int days = 31;
        boolean isLeapYear = (Integer.parseInt(selectedYear) % 4 == 0 && Integer.parseInt(selectedYear) % 100 != 0) || Integer.parseInt(selectedYear) % 400 == 0;        for (int i = 1; i <= 12; i++) {
            switch (Integer.parseInt(selectedMonth)) {
                case 2:
                    days = isLeapYear ? 29 : 28;
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    days = 30;
                    break;
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    days = 31;
                    break;
            }
        }
        return Integer.parseInt(selectedYear) == getCurrentYear() && Integer.parseInt(selectedMonth) == getCurrentMonth() ? getCurrentDay() : days;
    }
    public int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
