/*
 * Stand-in for LoopView (com.weigan:loopview), which Maven Central does not serve: a picker
 * wheel of strings with only the members this app calls.
 */
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import britenex.anxious.wheelview.view.ArrayWheelAdapter;
import britenex.anxious.wheelview.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own wheel (britenex.anxious.wheelview.view.WheelView) under this library's names:
 * it always comes to rest on an item, which getSelectedItem() reports.
 */
public class LoopView extends WheelView {

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(16);
        setLineSpacingMultiplier(2.0f);
        setItemsVisibleCount(7);
        textColorOut = Color.parseColor("#AFAFAF");
        setTextColorCenter(Color.parseColor("#313131"));
        dividerColor = Color.parseColor("#C5C5C5");
    }

    public void setItems(List<String> items) {
        setAdapter(new ArrayWheelAdapter<>(new ArrayList<>(items)));
    }

    /**
     * The item shown first.
     */
    public void setInitPosition(int position) {
        setCurrentItem(position);
    }

    public void setCenterTextColor(int color) {
        setTextColorCenter(color);
    }

    /**
     * The index of the item in the centre.
     */
    public final int getSelectedItem() {
        return getCurrentItem();
    }
}
