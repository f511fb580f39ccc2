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
public class ArrayWheelAdapter<T> {
    private final List<T> data = new ArrayList<>();

    public ArrayWheelAdapter(Context context) {
    }

    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }
}
