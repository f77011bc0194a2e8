/*
 * Recharge screen on the coin frame, with its own layout and a localized title.
 */
package com.ld.sport.ui.recharge_withdrawal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ld.sport.R
import com.ld.sport.ui.base.BaseCoinDrawerActivity
import com.ld.sport.ui.language.LanguageManager

/**
 * Recharge on the coin frame: the title bar's coin row picks the coin.
 */
class RechargeListActivity : BaseCoinDrawerActivity() {

    companion object {
        /**
         * Entry point used by the gift box menu after its login check; it adds no extras.
         */
        fun startRechargeListActivity(context: Context) {
            context.startActivity(Intent(context, RechargeListActivity::class.java))
        }
    }

    override fun getLayoutId() = R.layout.activity_recharge_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText(LanguageManager.getString(R.string.recharge_title))
    }
}
