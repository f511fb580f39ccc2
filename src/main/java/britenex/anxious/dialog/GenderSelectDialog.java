/*
 * Bottom-anchored picker that offers two gender labels on a looping wheel and reports the chosen
 * index to a DialogUtils.DialogSelect callback on confirm. The list order defines the reported
 * values: 0 for 女 and 1 for 男. Cancel and confirm both dismiss the dialog, and confirm only
 * notifies when a callback was set.
 */
package britenex.anxious.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import java.util.List;

public class GenderSelectDialog extends Dialog {
    private DialogUtils.DialogSelect callback;
    /**
     * The wheel listener updates this with the selected position. The confirm handler reads the
     * wheel's current position directly instead of this field.
     */
    private int selectedGender = 1;

    public GenderSelectDialog(@NonNull Context context) {
        super(context, R.style.De);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.zb, null);
        setContentView(view);
        TextView cancelBtn = view.findViewById(R.id.td);
        TextView confirmBtn = view.findViewById(R.id.Zo);
        WheelView wheelView = view.findViewById(R.id.Sg);
        // Index order matters because it is the value passed to onSelect. Inserting or reordering
        // entries changes what callers receive.
        List<String> list = new ArrayList<>();
        list.add("女");
        list.add("男");
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        //滚轮外文字颜色
        int textColor = getContext().getResources().getColor(R.color.Df);
        //滚轮内文字颜色
        int selectedTextColor = getContext().getResources().getColor(R.color.Lf);
        style.textSize = 16;
        style.selectedTextSize = 16;
        style.textColor = textColor;
        style.selectedTextColor = selectedTextColor;
        style.holoBorderColor = Color.parseColor("#4DFFFFFF");
        style.backgroundColor = Color.parseColor("#FCFFFFFF");
        wheelView.setWheelAdapter(new ArrayWheelAdapter(getContext())); // 文本数据源
        wheelView.setSkin(WheelView.Skin.None);
        wheelView.setWheelData(list);  // 数据集合
        wheelView.setWheelSize(3);
        // Looping makes the two entries wrap, so scrolling past either end reaches the other.
        wheelView.setLoop(true);
        wheelView.setStyle(style);
        wheelView.setSelection(0);
        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String o) {
                selectedGender = position;
            }


        });
        cancelBtn.setOnClickListener(v -> {
            dismiss();
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // getCurrentPosition is an index into list, so confirm sends 0 or 1.
                    callback.onSelect(wheelView.getCurrentPosition());
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Full width with content height, pinned to the bottom. Outside taps cancel the dialog,
        // and that is set on every show.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.BOTTOM);
        getWindow().setAttributes(attributes);
        setCanceledOnTouchOutside(true);

    }

    public void setCallback(DialogUtils.DialogSelect callback) {
        this.callback = callback;
    }
}
