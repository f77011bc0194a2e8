// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which is not served by any registry
// reachable here. Only the member this app calls.
package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;

public class CommonUtil {
    /**
     * dp to pixels for the context's screen density, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
