/*
 * Base activity that places a subclass layout in a shell with a title, a back button that finishes
 * the activity and an icon that opens CustomerServiceActivity.
 */
package com.ld.sport.ui.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ld.sport.R
import com.ld.sport.ui.me.invite.CustomerServiceActivity

abstract class BaseCustomerServiceActivity :BaseActivity() {
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_customer_service)
        // A subclass returning 0 gets only the shell, with nothing inflated into container. The
        // back listener below is set in either case.
        if (getLayoutId()!=0){
            val container = findViewById<ViewGroup>(com.ifsd.dqfvzrq.R.id.container)
            LayoutInflater.from(this).inflate(getLayoutId(), container, true)
            findViewById<LinearLayout>(R.id.back).setOnClickListener { finish() }
        }
        findViewById<LinearLayout>(R.id.back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv).setOnClickListener {
            startActivity(Intent(this,CustomerServiceActivity::class.java))
        }

    }

    fun setTitleText(string: String) {
        findViewById<TextView>(R.id.tv_title).text = string
    }

}
