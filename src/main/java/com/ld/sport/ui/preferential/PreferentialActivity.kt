/*
 * Promotions screen on the customer-service frame, opened from the gift box menu; onCreate only
 * sets its title.
 */
package com.ld.sport.ui.preferential

import android.os.Bundle
import com.ld.sport.R
import com.ld.sport.ui.base.BaseCustomerServiceActivity
import com.ld.sport.ui.language.LanguageManager

class PreferentialActivity : BaseCustomerServiceActivity() {

    override fun getLayoutId() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText(LanguageManager.getString(R.string.preferential_title))
    }
}
