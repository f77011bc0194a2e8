package com.ld.sport.ui.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.ld.sport.ui.main.MainActivity

/**
 * The application. It keeps the live activities so that finishAllActivity can close them and
 * isOpenMainActivity can tell whether the home screen is still open.
 */
class MyApplication : Application() {
    private val activities = ArrayList<Activity>()

    companion object {
        private lateinit var instance: MyApplication

        fun getContext(): Context = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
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
        for (activity in ArrayList(activities)) {
            if (!activity.isFinishing) activity.finish()
        }
    }

    fun isOpenMainActivity(): Boolean = activities.any { it is MainActivity && !it.isFinishing }
}
