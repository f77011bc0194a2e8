package com.ld.sport.ui.me.security_center

import android.os.Bundle
import com.ld.sport.R
import com.ld.sport.ui.base.BaseCustomerServiceActivity
import com.ld.sport.ui.language.LanguageManager

/**
 * Password screen in one of three modes, from the extras isSetTradePassword,
 * isModifyTradePassword and isModifyLoginPw (checked in that order).
 */
class ModifyPwActivity : BaseCustomerServiceActivity() {

    override fun getLayoutId() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText(
            LanguageManager.getString(
                when {
                    intent.getBooleanExtra("isSetTradePassword", false) -> R.string.set_trade_pw_title
                    intent.getBooleanExtra("isModifyTradePassword", false) -> R.string.modify_trade_pw_title
                    else -> R.string.modify_login_pw_title
                }
            )
        )
    }
}
