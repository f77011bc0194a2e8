/*
 * Sponsor screen built on the customer-service frame; onCreate only sets its localized title.
 */
package com.ld.sport.ui.me.sponsor

import android.os.Bundle
import com.ld.sport.R
import com.ld.sport.ui.base.BaseCustomerServiceActivity
import com.ld.sport.ui.language.LanguageManager

class SponsorActivity : BaseCustomerServiceActivity() {

    override fun getLayoutId() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText(LanguageManager.getString(R.string.sponsor_title))
    }
}
