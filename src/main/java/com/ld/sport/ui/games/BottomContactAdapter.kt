package com.ld.sport.ui.games

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ld.sport.R
import com.ld.sport.http.Beans

/**
 * The bottom contacts: icon and name. The caller opens the address on a tap.
 */
class BottomContactAdapter : BaseQuickAdapter<Beans.BottomContactDotBean, BaseViewHolder>(R.layout.item_bottom_contact) {
    override fun convert(holder: BaseViewHolder, item: Beans.BottomContactDotBean) {
        holder.setText(R.id.tv_contact_name, item.name)
        Glide.with(context).load(item.icon).into(holder.getView<ImageView>(R.id.iv_contact_icon))
    }
}
