/*
 * Lets the user pick a minute count from 1 to 120 on a wheel and reports it through
 * OnAlarmCallback. The wheel starts at the static lastPosition, which confirm updates, so a later
 * instance in the same process reopens at the previous choice. Confirm passes index plus one and
 * cancel calls onCancel. The close icon and outside taps dismiss without any callback.
 */
package britenex.anxious.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import britenex.anxious.R;
import britenex.anxious.wheelview.listener.OnItemSelectedListener;
import britenex.anxious.wheelview.view.ArrayWheelAdapter;
import britenex.anxious.wheelview.view.WheelView;

import com.example.common.utils.ScreenUtils;

import java.util.ArrayList;

public class AlarmDialog extends Dialog {

    /**
     * Shared by all instances and held only in memory. Index 9 is the item "10", so the first open
     * shows 10 minutes.
     */
    private static int lastPosition = 9;

    public AlarmDialog(@NonNull Context context) {
        super(context, R.style.De);
    }

    private OnAlarmCallback callback;

    public interface OnAlarmCallback {
        void onConfirm(int minute);

        void onCancel();


    }

    public void setCallback(OnAlarmCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.X, null);
        WheelView wheelView = view.findViewById(R.id.kq);
        int color = getContext().getResources().getColor(R.color.W);
        TextView cancel = view.findViewById(R.id.td);
        TextView confirm = view.findViewById(R.id.ge);
        ImageView del = view.findViewById(R.id.de);
        ArrayList<String> arrayList = new ArrayList<>();
        // Item text equals index + 1, e.g. index 0 is "1" and index 119 is "120". Confirm relies
        // on this to turn the selected index into minutes.
        for (int i = 1; i <= 120; i++) {
            arrayList.add(i + "");
        }

        //设置样式
        wheelView.setTextColorCenter(color);
        wheelView.setTypeface(Typeface.DEFAULT_BOLD);
        wheelView.setDividerType(WheelView.DividerType.FILL);
        wheelView.setItemsVisibleCount(3);
        // Restores the index saved by the last confirm. Cancel and the close icon leave it
        // unchanged.
        wheelView.setCurrentItem(lastPosition);
        wheelView.setLineSpacingMultiplier(4.1f);

        //使用适配器将数据填充进WheelView中
        wheelView.setAdapter(new ArrayWheelAdapter<>(arrayList));
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Log.d("ItemSelected",index+"");
            }
        });
        // The close icon only dismisses; the callback is not told.
        del.setOnClickListener(v -> {
            dismiss();
        });
        cancel.setOnClickListener(v -> {
            cancel.setTextColor(getContext().getResources().getColor(R.color.W));
           dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        });
        confirm.setOnClickListener(v -> {
            Log.d("CurrentPosition", "CurrentPosition" + wheelView.getCurrentItem());
            // Stored before the callback runs. For example, picking "30" gives index 29, which is
            // kept here, and onConfirm(30) is called.
            lastPosition = wheelView.getCurrentItem();
            if (callback != null) {
                callback.onConfirm(wheelView.getCurrentItem() + 1);
            }
            confirm.setTextColor(getContext().getResources().getColor(R.color.W));
            dismiss();
        });
        setContentView(view);
        setCanceledOnTouchOutside(true);

    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ScreenUtils.dp2px(getContext(), 280);
        // Only the width is fixed (280 dp). Decor padding is removed so the layout spans that
        // whole width.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }
}
