/*
 * A BasePopupWindow with two menu entries. Promotions opens PreferentialActivity directly.
 * Recharge first asks AppSPUtils, which opens the login screen instead when nobody is logged in.
 * The popup closes in both cases.
 */
package com.ld.sport.ui.main

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ld.sport.R
import com.ld.sport.ui.preferential.PreferentialActivity
import com.ld.sport.ui.recharge_withdrawal.RechargeListActivity
import com.ld.sport.ui.utils.AppSPUtils
import razerdp.basepopup.BasePopupWindow

/**
 * The gift box menu: promotions and recharge. Each entry closes the popup.
 */
class OpenRightNavigationPopupwindow(var mContext: Context) : BasePopupWindow(mContext) {

    /**
     * Property form of setOutSideDismiss (BasePopup 3.1.8 has no matching getter for it).
     */
    var isOutSideDismiss: Boolean
        get() = isAllowDismissWhenTouchOutside
        @JvmName("applyOutSideDismiss") set(value) {
            setOutSideDismiss(value)
        }

    init {
        setContentView(R.layout.popup_open_right_navigation)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        findViewById<TextView>(R.id.tv_nav_promotions).setOnClickListener {
            mContext.startActivity(Intent(mContext, PreferentialActivity::class.java))
            dismiss()
        }
        findViewById<TextView>(R.id.tv_nav_recharge).setOnClickListener {
            if (AppSPUtils.getInstance().isLoginAndShowDialog(mContext)) {
                RechargeListActivity.startRechargeListActivity(mContext)
            }
            dismiss()
        }
    }
}
