/*
 * Withdrawal screen built on the customer-service frame; onCreate only sets its localized title.
 */
package com.ld.sport.ui.recharge_withdrawal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ld.sport.R
import com.ld.sport.ui.base.BaseCustomerServiceActivity
import com.ld.sport.ui.language.LanguageManager

class WithdrawalListActivity : BaseCustomerServiceActivity() {

    companion object {
        /**
         * Starts the screen from the given context without any extras.
         */
        fun startWithdrawalListActivity(context: Context) {
            context.startActivity(Intent(context, WithdrawalListActivity::class.java))
        }
    }

    override fun getLayoutId() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText(LanguageManager.getString(R.string.withdrawal_title))
    }
}
