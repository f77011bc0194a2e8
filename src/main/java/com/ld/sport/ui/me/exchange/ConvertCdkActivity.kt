/*
 * Screen built on the customer-service frame; onCreate only sets its localized title from
 * cdk_title.
 */
package com.ld.sport.ui.me.exchange

import android.os.Bundle
import com.ld.sport.R
import com.ld.sport.ui.base.BaseCustomerServiceActivity
import com.ld.sport.ui.language.LanguageManager

class ConvertCdkActivity : BaseCustomerServiceActivity() {

    override fun getLayoutId() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText(LanguageManager.getString(R.string.cdk_title))
    }
}
