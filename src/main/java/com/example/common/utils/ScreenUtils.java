/*
 * Converts between dp, sp and pixels with the display metrics of the given context, rounding to
 * the nearest whole number by adding 0.5 before the cast truncates.
 */
package com.example.common.utils;

import android.content.Context;

/**
 * Unit conversions and screen size.
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2.75, 10 dp gives 27.5 plus 0.5, so 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        // scaledDensity includes the user's font scale, so this differs from px2dp whenever text
        // is enlarged.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
