/*
 * Shows a receive popup from a caller-supplied time, an optional background URL and an amount, all
 * bound once in onViewCreated; tapping tv_dissmiss closes it.
 */
package com.ld.sport.ui.preferential.promotions

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.ld.sport.R
import com.ld.sport.config.Constant

import razerdp.basepopup.BasePopupWindow

class SuperVipReceivePopupwindow(var mContext: Context, var time: String, var bg: String?, var amount: String) : BasePopupWindow(mContext) {

    init {
        setContentView(R.layout.layout_super_vip_receive)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        findViewById<TextView>(R.id.tv_time).text = time
        var str = Constant.CURRENCY_TYPE
        // VND amounts are shown in thousands
        if (str == "VND") {
            str = "K"
        }
        // If bg fails to load, the bundled bg_super_tanchuang drawable is shown.
        Glide.with(mContext)
                .load(bg)
                .error(R.drawable.bg_super_tanchuang)
                .into(findViewById<ImageView>(R.id.iv))
        findViewById<TextView>(R.id.tv_currency).text = str
        // The amount string is shown exactly as passed, with no number formatting here.
        findViewById<TextView>(R.id.tv_amount).text = amount
        findViewById<TextView>(R.id.tv_dissmiss).setOnClickListener { dismiss() }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
