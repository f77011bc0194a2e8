package com.ld.sport.ui.preferential.promotions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.ld.sport.R
import com.ld.sport.ui.base.BaseActivity

/**
 * Frame of the promotion pages: back, title, the subclass layout (getLayoutId) in container and
 * the bottom bar ll4 with tv_recive, which subclasses show. getData runs once the views exist.
 */
abstract class BasePromotionsActivity : BaseActivity() {
    abstract fun getLayoutId(): Int

    abstract fun getData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_promotions)
        LayoutInflater.from(this).inflate(getLayoutId(), findViewById<ViewGroup>(R.id.container), true)
        findViewById<LinearLayout>(R.id.back).setOnClickListener { finish() }
        getData()
    }
}
