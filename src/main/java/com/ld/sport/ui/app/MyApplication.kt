/*
 * The lifecycle callbacks add each activity when it is created and remove it when it is destroyed,
 * so the list holds the live activities in creation order. finishAllActivity and
 * isOpenMainActivity only read that list. Any stored nightMode other than "1", "2" or "3",
 * including none, leaves AppCompat's default night mode unchanged.
 */
package com.ld.sport.ui.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import com.ld.sport.ui.main.MainActivity
import com.luck.picture.lib.tools.SPUtils

/**
 * The application. It keeps the live activities so that finishAllActivity can close them and
 * isOpenMainActivity can tell whether the home screen is still open.
 */
class MyApplication : Application() {
    private val activities = ArrayList<Activity>()

    companion object {
        // Set in onCreate; calling getContext before the Application is created throws
        // UninitializedPropertyAccessException.
        private lateinit var instance: MyApplication

        fun getContext(): Context = instance
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first, so getContext already works for the rest of onCreate.
        instance = this
        // The day/night choice that the drawer stored ("1" day, "2" night, "3" auto).
        when (SPUtils.getInstance().getString("nightMode")) {
            "1" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            "2" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            "3" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    fun finishAllActivity() {
        // Walks a copy, because onActivityDestroyed removes entries from activities while
        // finishing is under way. Activities already finishing are skipped so that finish is not
        // called on them twice.
        for (activity in ArrayList(activities)) {
            if (!activity.isFinishing) activity.finish()
        }
    }

    /**
     * A MainActivity that is finishing but not yet destroyed is still in the list, yet it counts
     * as not open.
     */
    fun isOpenMainActivity(): Boolean = activities.any { it is MainActivity && !it.isFinishing }
}
