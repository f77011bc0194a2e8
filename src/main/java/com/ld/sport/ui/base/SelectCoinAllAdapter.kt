/*
 * Renders each CoinBean as a row with its icon, its name in parentheses and its showName, and
 * highlights one row by name or by position.
 */
package com.ld.sport.ui.base

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ld.sport.R
import com.ld.sport.config.Constants
import com.ld.sport.http.bean.CoinBean
import java.util.Locale

class SelectCoinAllAdapter : BaseQuickAdapter<CoinBean, BaseViewHolder>(R.layout.item_currency_and_language_type_list_item) {
    /**
     * Position of the highlighted row when selection goes by position, where -1 highlights none.
     */
    var index = -1
    var mCurrency = ""
    var isAll = true

    override fun convert(holder: BaseViewHolder, item: CoinBean) {
        holder.setGone(com.ifsd.dqfvzrq.R.id.iv_logo,false)
        // The icon is looked up by the upper-cased coin name, and the placeholder shows while it
        // loads.
        Glide.with(context).load(Constants.coinIcon[item.name.uppercase(Locale.getDefault())]).placeholder(R.drawable.ledong_icon).into(holder.getView<ImageView>(com.ifsd.dqfvzrq.R.id.iv_logo))
        holder.setText(R.id.tv_show_name,"("+item.name+")")
        val isSelected: Boolean
        // With isAll false and a current coin set, the row named mCurrency is highlighted, or the
        // row named Constants.seleceCoin.name when mCurrency is empty. Otherwise the row at index
        // is highlighted. Example: isAll false, mCurrency empty and seleceCoin named BTC highlight
        // only the BTC row.
        if (!isAll && Constants.seleceCoin!=null) {
            val walletCoin = if (mCurrency.isNotEmpty()) mCurrency else Constants.seleceCoin.name //钱包币种
            isSelected = walletCoin == item.name
        }else{
            isSelected = index == holder.layoutPosition
        }

        if (isSelected) {
            holder.setBackgroundColor(com.ifsd.dqfvzrq.R.id.ll, Color.parseColor(Constants.overallColor))
            holder.setTextColor(com.ifsd.dqfvzrq.R.id.tv_name, context.resources.getColor(R.color.white))
        } else {
            holder.setBackgroundColor(com.ifsd.dqfvzrq.R.id.ll, context.resources.getColor(R.color.color_ffffff_121212))
            holder.setTextColor(com.ifsd.dqfvzrq.R.id.tv_name, context.resources.getColor(R.color.color_333333_ffffff))
        }
        holder.setText(com.ifsd.dqfvzrq.R.id.tv_name, if (TextUtils.isEmpty(item.showName)) "" else item.showName)
    }
}
