package com.ld.sport.ui.me.invite

import android.os.Bundle
import android.view.View
import com.ld.sport.R
import com.ld.sport.ui.base.BaseCustomerServiceActivity
import com.ld.sport.ui.language.LanguageManager

class CustomerServiceActivity : BaseCustomerServiceActivity() {

    override fun getLayoutId() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText(LanguageManager.getString(R.string.customer_service_title))
        // This is the customer-service screen itself: the frame's icon would only open it again.
        findViewById<View>(R.id.iv).visibility = View.GONE
    }
}
