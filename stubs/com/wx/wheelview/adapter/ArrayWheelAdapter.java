/*
 * Stand-in for WheelView (com.wx.wheelview), which Maven Central does not serve: the text
 * adapter of the wheel, with only the members this app uses.
 */
package com.wx.wheelview.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the wheel's data; each item is shown as its toString().
 */
public class ArrayWheelAdapter<T> extends britenex.anxious.wheelview.view.ArrayWheelAdapter<T> {

    public ArrayWheelAdapter(Context context) {
        super(new ArrayList<>());
    }

    public void setData(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }
}
