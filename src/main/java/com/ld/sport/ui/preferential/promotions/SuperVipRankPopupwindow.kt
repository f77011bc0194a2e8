/*
 * Shows a ranking popup built from a SuperVipBean: the layout is set in init, and onViewCreated
 * binds the date, banner image, currency labels and close button. The first three rank entries
 * fill fixed rows, and the entries after them go to a SuperVipRankAdapter that gets the same
 * decimal format, so every amount looks alike.
 */
package com.ld.sport.ui.preferential.promotions

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ld.sport.R
import com.ld.sport.config.Constant
import com.ld.sport.config.Constants
import com.ld.sport.http.bean.SuperVipBean
import com.ld.sport.ui.utils.zeroToDouble

import razerdp.basepopup.BasePopupWindow

class SuperVipRankPopupwindow(var mContext: Context, var mData: SuperVipBean) : BasePopupWindow(mContext) {

    init {
        setContentView(R.layout.layout_super_vip_rank)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        val rlv = findViewById<RecyclerView>(R.id.rlv_vip_rank)
        val adapter = SuperVipRankAdapter()
        rlv.adapter = adapter
        findViewById<TextView>(R.id.tv_time).text = mData.getRankingDate()
        // One currency label is shared by all three fixed rows; any code other than VND is shown
        // as it is.
        var str = Constant.CURRENCY_TYPE
        // VND amounts are shown in thousands
        if (str == "VND") {
            str = "K"
        }
        // If the rankPopUpImg URL fails to load, the bundled bg_vip_rank drawable is shown
        // instead.
        Glide.with(mContext)
                .load(mData.rankPopUpImg)
                .error(R.drawable.bg_vip_rank)
                .into(findViewById<ImageView>(R.id.iv_vip_rank))
        findViewById<TextView>(R.id.tv_currency1).text = str
        findViewById<TextView>(R.id.tv_currency2).text = str
        findViewById<TextView>(R.id.tv_currency3).text = str
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        // The formatter comes from the configured decimal places and is handed to the adapter
        // before any data is set on it.
        val format = Constants.getShowDecimalFormat(Constants.getToFixed())
        adapter.showDecimalFormat = format
        // Only indexes 0, 1 and 2 have fixed rows, and a row becomes visible only when its entry
        // exists, so a two-entry list shows two rows; later indexes match no branch.
        mData.getRankList().forEachIndexed { index, data ->
            when (index) {
                0 -> {
                    findViewById<RelativeLayout>(R.id.rl1).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_nickname1).text = data.nickName
                    findViewById<TextView>(R.id.tv_account1).text = format.format(data.amount.zeroToDouble())
                }
                1 -> {
                    findViewById<RelativeLayout>(R.id.rl2).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_nickname2).text = data.nickName
                    findViewById<TextView>(R.id.tv_account2).text = format.format(data.amount.zeroToDouble())
                }
                2 -> {
                    findViewById<RelativeLayout>(R.id.rl3).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_nickname3).text = data.nickName
                    findViewById<TextView>(R.id.tv_account3).text = format.format(data.amount.zeroToDouble())
                }
            }
        }
        // With five entries, subList(3, 5) gives the adapter entries four and five; with three or
        // fewer, setNewInstance is not called.
        if (mData.getRankList().size > 3) {
            adapter.setNewInstance(mData.getRankList().subList(3, mData.getRankList().size))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
