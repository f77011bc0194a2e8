/*
 * Binds each ranking row to its position-based rank number, the nick name, the amount formatted
 * through showDecimalFormat, and the currency label, where VND is shown as "K".
 */
package com.ld.sport.ui.preferential.promotions

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ld.sport.R
import com.ld.sport.config.Constant
import com.ld.sport.http.bean.SuperVipBean
import com.ld.sport.ui.utils.zeroToDouble
import java.text.DecimalFormat

class SuperVipRankAdapter() :
    BaseQuickAdapter<SuperVipBean.RankListBean, BaseViewHolder>(R.layout.item_super_vip_rank) {
    /**
     * Must be assigned before the first row binds, because convert dereferences it with !!.
     */
    var showDecimalFormat: DecimalFormat? = null
    override fun convert(
        helper: BaseViewHolder,
        item: SuperVipBean.RankListBean
    ) {
        // Rank numbers start at 4: position 0 shows 4 and position 1 shows 5.
        helper.setText(R.id.tvRank, (helper.adapterPosition + 4).toString())
        helper.setText(R.id.tvUserName,  item.nickName )
        helper.setText(R.id.tvAmount,
            showDecimalFormat!!.format(item.amount.zeroToDouble()) )
        helper.setText(R.id.tvCurrency,  if (Constant.CURRENCY_TYPE=="VND") "K" else Constant.CURRENCY_TYPE )
    }

}
