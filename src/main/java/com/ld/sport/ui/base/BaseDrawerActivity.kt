/*
 * Base activity that wraps a subclass layout in a shell with a right-hand DrawerLayout holding a
 * RightChargeCashCoinView coin panel, opened from the title's coin icon. onCreate registers with
 * EventBus, links the panel to the title's TitleRightCoinView, installs the drawer listener and
 * click handlers, and then loads coin data into the panel. selectCoin refreshes the panel each
 * time a CoinBean is posted.
 */
package com.ld.sport.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.ld.sport.R
import com.ld.sport.http.bean.CoinBean
import com.ld.sport.ui.games.GameTypeActivity
import com.ld.sport.ui.utils.AppSPUtils
import com.ld.sport.ui.utils.SelectCoinUtils
import com.ld.sport.ui.widget.RightChargeCashCoinView
import com.ld.sport.ui.widget.TitleRightCoinView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseDrawerActivity :BaseActivity() {
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_base_drawer)
        val container = findViewById<ViewGroup>(com.ifsd.dqfvzrq.R.id.container)
        LayoutInflater.from(this).inflate(getLayoutId(), container, true)
        findViewById<LinearLayout>(R.id.back).setOnClickListener { finish() }

        findViewById<RightChargeCashCoinView>(R.id.coin_setting_view).setOnSelectCoinListener { }
        findViewById<RightChargeCashCoinView>(R.id.coin_setting_view).setTitleRightCoinView(findViewById(R.id.trcv))

        findViewById<DrawerLayout>(R.id.mDrawerLayout).addDrawerListener(object :
            DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            // Opening unlocks the drawer and closing locks it shut, so once closed the user cannot
            // swipe it open, and only the coin icon click below opens it.
            override fun onDrawerOpened(drawerView: View) {
                findViewById<DrawerLayout>(R.id.mDrawerLayout).setDrawerLockMode(
                    DrawerLayout.LOCK_MODE_UNLOCKED)
            }

            override fun onDrawerClosed(drawerView: View) {
                findViewById<DrawerLayout>(R.id.mDrawerLayout).setDrawerLockMode(
                    DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

            }

            override fun onDrawerStateChanged(newState: Int) {

            }
        })

        // If headCoinView is null, no handler is set. Each click refreshes the panel's selected
        // coin and then toggles the end drawer.
        findViewById<TitleRightCoinView>(R.id.trcv).headCoinView?.setOnClickListener {
            findViewById<RightChargeCashCoinView>(R.id.coin_setting_view).showSelectedCoin()
            if (!findViewById<DrawerLayout>(R.id.mDrawerLayout).isDrawerOpen(GravityCompat.END)){
                if (AppSPUtils.getInstance().isLogin && this is GameTypeActivity) {
                    
                }
                findViewById<DrawerLayout>(R.id.mDrawerLayout).openDrawer(GravityCompat.END)
            }else{
                findViewById<DrawerLayout>(R.id.mDrawerLayout).closeDrawer(GravityCompat.END)
            }
        }

        getCoinData()

        findViewById<RightChargeCashCoinView>(R.id.coin_setting_view).getfinishCoinView()?.setOnClickListener {
            findViewById<DrawerLayout>(R.id.mDrawerLayout).closeDrawer(GravityCompat.END)
        }

    }

    fun setTitleText(string: String) {
        findViewById<TextView>(R.id.tv_title).text = string
    }
    /**
     * Runs on the main thread for each posted CoinBean. The coin argument is not read, and the
     * panel refreshes from its own state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun selectCoin(coin :CoinBean){
        findViewById<RightChargeCashCoinView>(R.id.coin_setting_view).setTrcvData()
        findViewById<RightChargeCashCoinView>(R.id.coin_setting_view).notifyDataSetChanged()

    }

    /**
     * The base version passes the fetched coin list straight to the panel, and subclasses may
     * override it.
     */
    protected open fun getCoinData() {
        SelectCoinUtils.getCoinData(this) {
            //加载货币
            findViewById<RightChargeCashCoinView>(R.id.coin_setting_view).setCoinData(it)
        }
    }

}
