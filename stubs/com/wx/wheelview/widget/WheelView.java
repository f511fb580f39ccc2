/*
 * Stand-in for WheelView (com.wx.wheelview), which Maven Central does not serve: a picker wheel
 * with only the members this app calls.
 */
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * The app's own wheel (britenex.anxious.wheelview.view.WheelView) under this library's names:
 * wheelSize rows of 45dp, the middle row being the selection. The OnWheelItemSelectedListener
 * hears when the selected position (or the data) changed.
 */
public class WheelView<T> extends britenex.anxious.wheelview.view.WheelView {

    public enum Skin {
        Common, Holo, None
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    /**
     * Look of the wheel. Sizes are in sp; -1 keeps the default.
     */
    public static class WheelViewStyle {
        public int backgroundColor = -1;
        public int holoBorderColor = -1;
        public int textColor = -1;
        public int selectedTextColor = -1;
        public int textSize = -1;
        public int selectedTextSize = -1;
    }

    private ArrayWheelAdapter<T> adapter;
    private OnWheelItemSelectedListener<T> listener;
    private Skin skin = Skin.None;
    private WheelViewStyle style = new WheelViewStyle();
    private int selection;
    private int currentPosition = -1;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setItemsVisibleCount(3);
        setLineSpacingMultiplier(2.8f); // 45dp rows at the default 16sp
        setTextColorCenter(Color.BLACK);
        applyStyle();
        setOnItemSelectedListener(index -> reportPosition(false));
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setWheelData(List<T> list) {
        adapter.setData(list);
        setAdapter(adapter);
    }

    /**
     * Number of visible rows; an even number is raised to the next odd one.
     */
    public void setWheelSize(int wheelSize) {
        setItemsVisibleCount(wheelSize);
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        applyStyle();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style == null ? new WheelViewStyle() : style;
        applyStyle();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        invalidate();
    }

    /**
     * Moves to the position at once; the listener hears it if the selection changed.
     */
    public void setSelection(int selection) {
        this.selection = selection;
        setCurrentItem(selection);
        reportPosition(false);
    }

    /**
     * The position last passed to setSelection.
     */
    public int getSelection() {
        return selection;
    }

    public int getCurrentPosition() {
        return getCurrentItem();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Replaces the data and moves to its first item; the listener hears the new first item.
     */
    public void resetDataFromTop(List<T> list) {
        setWheelData(list);
        setCurrentItem(0);
        reportPosition(true);
    }

    /** Skin None draws no divider lines; the others draw them in the holo border colour. */
    private void applyStyle() {
        setTextSize(style.textSize > 0 ? style.textSize : 16);
        if (style.textColor != -1) {
            textColorOut = style.textColor;
        }
        if (style.selectedTextColor != -1) {
            setTextColorCenter(style.selectedTextColor);
        }
        dividerColor = skin == Skin.None ? Color.TRANSPARENT
                : style.holoBorderColor != -1 ? style.holoBorderColor : Color.parseColor("#D5D5D5");
        invalidate();
    }

    private void reportPosition(boolean dataChanged) {
        int position = getCurrentPosition();
        if (adapter == null || adapter.getItemsCount() == 0 || (!dataChanged && position == currentPosition)) {
            return;
        }
        currentPosition = position;
        if (listener != null) {
            listener.onItemSelected(position, adapter.getItem(position));
        }
    }
}
