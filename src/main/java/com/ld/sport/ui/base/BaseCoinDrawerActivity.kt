/*
 * Base activity that wraps a subclass layout in a shared shell with a title, a back button and a
 * coin selector. onCreate inflates the getLayoutId layout into the container, loads coin data into
 * rscv and registers with EventBus. selectCoin then runs on the main thread for each posted
 * CoinBean, and onDestroy unregisters.
 */
package com.ld.sport.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.ld.sport.R
import com.ld.sport.http.bean.CoinBean
import com.ld.sport.ui.utils.SelectCoinUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseCoinDrawerActivity : BaseActivity() {
     /**
      * Created with the activity, before onCreate runs, so getCoinData can fill it before it is
      * first shown.
      */
     protected val rscv =  SelectCoinAllFragment()
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_base_coin_drawer)
        val container = findViewById<ViewGroup>(com.ifsd.dqfvzrq.R.id.container)
        LayoutInflater.from(this).inflate(getLayoutId(), container, true)
        findViewById<LinearLayout>(R.id.back).setOnClickListener { finish() }

        findViewById<RelativeLayout>(R.id.ll_coin).setOnClickListener { rscv.show(supportFragmentManager,"") }
        getCoinData()
    }

    fun setTitleText(string: String) {
        findViewById<TextView>(R.id.tv_title).text = string
    }

    open fun getCoinData() {
        SelectCoinUtils.getCoinData(this) {
            rscv.setCoinData(it)
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun selectCoin(coin:CoinBean){
        if (findViewById<DrawerLayout>(R.id.mDrawerLayout).isDrawerOpen(GravityCompat.END)){
            findViewById<DrawerLayout>(R.id.mDrawerLayout).closeDrawer(GravityCompat.END)
        }
        //选择coin
        if (rscv.mAdapter.index != -1) {
            if (!rscv.mCurrency.isNullOrEmpty()) {
                SelectCoinUtils.setViewData(this,null, findViewById(R.id.iv_coin), false, rscv.mCurrency)
            } else {
                SelectCoinUtils.setViewData(this, null, findViewById(R.id.iv_coin), false)
            }
        } else {
            findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.icon_coin_all)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
