package com.ld.sport.ui.main

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ld.sport.R
import com.ld.sport.ui.base.BaseActivity
import com.ld.sport.ui.games.FiveStyleGamesHomeFragment
import com.ld.sport.ui.language.LanguageManager
import com.ld.sport.ui.main.maindialogs.ModifyPasswordFragmentDialog
import com.ld.sport.ui.utils.AppSPUtils
import com.ld.sport.ui.utils.GetOSSUrl

/**
 * The launcher. It selects the fastest line first, then shows the games home. switchFragment
 * switches its pages: 0 is the games home, 4 the "me" page.
 */
class MainActivity : BaseActivity() {
    private var current = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        intent.getStringExtra("shareRedPackage")?.let {
            AppSPUtils.getInstance().put("shareRedPackage", it)
        }
        // After a recreation (e.g. a day/night switch) the fragment manager restores the pages
        // and the dialog itself.
        if (savedInstanceState == null && intent.getBooleanExtra("isUpdatePw", false)) {
            ModifyPasswordFragmentDialog { }.show(supportFragmentManager, "")
        }
        val getOSSUrl = GetOSSUrl()
        // The line probes report on the main thread.
        getOSSUrl.setGetBaseUrlListener(object : GetOSSUrl.GetBaseUrlListener {
            override fun onSuccess() {
                if (isFinishing || isDestroyed) return
                findViewById<TextView>(R.id.tv_main_status).visibility = View.GONE
                if (current == -1) switchFragment(0)
            }

            override fun onFail(code: String) {
                if (isFinishing || isDestroyed) return
                findViewById<TextView>(R.id.tv_main_status).text =
                    String.format(LanguageManager.getString(R.string.main_line_failed), code)
            }
        })
        getOSSUrl.start()
    }

    /**
     * Shows page 0 (games home) or 4 ("me"); the other page stays hidden, not destroyed.
     */
    fun switchFragment(index: Int) {
        val tag = "main_$index"
        var fragment = supportFragmentManager.findFragmentByTag(tag)
        val transaction = supportFragmentManager.beginTransaction()
        for (other in supportFragmentManager.fragments) {
            if (other !== fragment && other.tag?.startsWith("main_") == true) transaction.hide(other)
        }
        if (fragment == null) {
            fragment = when (index) {
                0 -> FiveStyleGamesHomeFragment()
                4 -> MeFragment()
                else -> return
            }
            transaction.add(R.id.main_container, fragment, tag)
        } else {
            transaction.show(fragment)
        }
        transaction.commitNowAllowingStateLoss()
        current = index
    }

    override fun onBackPressed() {
        // Back from the "me" page returns to the games home.
        if (current == 4) {
            switchFragment(0)
        } else {
            super.onBackPressed()
        }
    }
}
