// Stand-in for the KChartView library (com.github.fujianlian.klinechart), which is not served by
// any registry reachable here. Only the member this app calls.
package com.github.fujianlian.klinechart.utils;

import android.content.Context;

public class ViewUtil {
    /**
     * dp to pixels for the context's screen density, rounded.
     */
    public static int Dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
