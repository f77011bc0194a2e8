// Stand-in for the EnFloatingView library (com.imuxuan.floatingview), which is not served by any
// registry reachable here. Only the members this app calls, doing the real work.
package com.imuxuan.floatingview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The floating button that FloatingView shows: an icon; a tap goes to the MagnetViewListener.
 */
public class FloatingMagnetView extends FrameLayout {
    private final ImageView mIconView;
    private MagnetViewListener mMagnetViewListener;

    public FloatingMagnetView(Context context) {
        super(context);
        mIconView = new ImageView(context);
        mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mIconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setClickable(true);
        setOnClickListener(v -> {
            if (mMagnetViewListener != null) {
                mMagnetViewListener.onClick(this);
            }
        });
    }

    public void setIconImage(int resId) {
        mIconView.setImageResource(resId);
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        mMagnetViewListener = magnetViewListener;
    }
}
