// Stand-in for the EnFloatingView library (com.imuxuan.floatingview), which is not served by any
// registry reachable here. Only the members this app calls, doing the real work.
package com.imuxuan.floatingview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * One floating button shared by the app. attach(activity) picks the activity's content frame as
 * the place to show it, add() creates and shows it there (or when a frame is attached later),
 * detach(activity) takes it off that activity, remove() takes it away for good.
 */
public class FloatingView {
    private static volatile FloatingView sInstance;

    private FloatingMagnetView mView;
    private boolean mWanted;
    private WeakReference<FrameLayout> mContainer;
    private int mIconRes;
    private ViewGroup.LayoutParams mLayoutParams;
    private MagnetViewListener mListener;

    private FloatingView() {
    }

    public static FloatingView get() {
        if (sInstance == null) {
            synchronized (FloatingView.class) {
                if (sInstance == null) {
                    sInstance = new FloatingView();
                }
            }
        }
        return sInstance;
    }

    public FloatingView icon(int resId) {
        mIconRes = resId;
        if (mView != null) {
            mView.setIconImage(resId);
        }
        return this;
    }

    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        if (mView != null) {
            mView.setLayoutParams(params);
        }
        return this;
    }

    public FloatingView listener(MagnetViewListener listener) {
        mListener = listener;
        if (mView != null) {
            mView.setMagnetViewListener(listener);
        }
        return this;
    }

    public FloatingView add() {
        mWanted = true;
        FrameLayout container = getContainer();
        if (container != null) {
            show(container);
        }
        return this;
    }

    /**
     * This stub removes the button at once, on the calling thread. The library posts the removal
     * to the main looper, so there it happens later.
     */
    public FloatingView remove() {
        mWanted = false;
        if (mView != null) {
            ViewParent parent = mView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mView);
            }
            mView = null;
        }
        return this;
    }

    public FloatingView attach(Activity activity) {
        FrameLayout container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        mContainer = new WeakReference<>(container);
        if (mWanted) {
            show(container);
        }
        return this;
    }

    public FloatingView detach(Activity activity) {
        FrameLayout container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (mView != null && mView.getParent() == container) {
            container.removeView(mView);
        }
        if (getContainer() == container) {
            mContainer = null;
        }
        return this;
    }

    private FrameLayout getContainer() {
        return mContainer == null ? null : mContainer.get();
    }

    private void show(FrameLayout container) {
        if (mView == null || mView.getContext() != container.getContext()) {
            if (mView != null && mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            mView = new FloatingMagnetView(container.getContext());
            if (mIconRes != 0) {
                mView.setIconImage(mIconRes);
            }
            mView.setMagnetViewListener(mListener);
        }
        if (mView.getParent() == container) {
            return;
        }
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        // With no layoutParams given, this stub places the button at the bottom start with no
        // margins. The library's default params also add left and bottom margins.
        ViewGroup.LayoutParams params = mLayoutParams;
        if (params == null) {
            FrameLayout.LayoutParams defaults = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            defaults.gravity = Gravity.BOTTOM | Gravity.START;
            params = defaults;
        }
        container.addView(mView, params);
    }
}
