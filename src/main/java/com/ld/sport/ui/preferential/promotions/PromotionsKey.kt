package com.ld.sport.ui.preferential.promotions

import android.app.Activity
import com.ld.sport.http.bean.PromotionBean
import com.ld.sport.ui.utils.isNumeric

/**
 * Opens the detail page of a tapped promotion: by its numeric id, else by its routeUrl.
 */
object PromotionsKey {
    fun handlePromotionsKey(bean: PromotionBean, isDay: Boolean, activity: Activity) {
        val id = bean.id ?: ""
        val key = if (id.isNumeric()) id else bean.routeUrl ?: ""
        UsdtRechargePromotionActivity.startWebActivity(activity, key, "1")
    }
}
