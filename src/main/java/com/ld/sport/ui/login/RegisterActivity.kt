/*
 * Registration screen built on the customer-service frame; onCreate sets only its localized title.
 */
package com.ld.sport.ui.login

import android.os.Bundle
import com.ld.sport.R
import com.ld.sport.ui.base.BaseCustomerServiceActivity
import com.ld.sport.ui.language.LanguageManager

class RegisterActivity : BaseCustomerServiceActivity() {

    override fun getLayoutId() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText(LanguageManager.getString(R.string.register_title))
    }
}
