package com.ld.sport.ui.utils

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ld.sport.R
import com.ld.sport.config.Constants
import com.ld.sport.http.TicketControllerLoader
import com.ld.sport.http.bean.CoinBean
import com.ld.sport.http.core.ErrorHandleSubscriber
import com.ld.sport.http.core.RxErrorHandler
import java.util.Locale

object SelectCoinUtils {
    /**
     * The coins of the last successful load.
     */
    private var coins: List<CoinBean> = emptyList()

    /**
     * Loads the coins with the user's balances. Each coin's icon goes into Constants.coinIcon
     * (keyed by the upper-cased name), and Constants.seleceCoin is replaced by its fresh copy, or
     * by the first coin when there was none or it is no longer listed. Then callback gets the list.
     */
    fun getCoinData(activity: Activity, callback: (List<CoinBean>) -> Unit) {
        TicketControllerLoader.getInstance().queryCoinList()
            .subscribe(object : ErrorHandleSubscriber<List<CoinBean>>(RxErrorHandler.newInstance(activity)) {
                override fun onNext(list: List<CoinBean>) {
                    coins = list
                    for (coin in list) {
                        if (!coin.icon.isNullOrEmpty()) {
                            Constants.coinIcon[coin.name.uppercase(Locale.getDefault())] = coin.icon
                        }
                    }
                    val selected = Constants.seleceCoin
                    Constants.seleceCoin = list.find { selected != null && it.name == selected.name } ?: list.firstOrNull()
                    callback(list)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Shows a coin in textView (its balance, or its name when showName) and its icon in imageView.
     * The coin is the one named currency when given and loaded, else Constants.seleceCoin.
     */
    fun setViewData(activity: Activity, textView: TextView?, imageView: ImageView, showName: Boolean, currency: String? = null) {
        val coin = (if (currency.isNullOrEmpty()) null else coins.find { it.name == currency }) ?: Constants.seleceCoin
        showCoin(coin, textView, imageView, showName)
    }

    /**
     * Shows coin as setViewData does; with no coin the "all coins" icon is shown and the text is
     * left alone.
     */
    @JvmStatic
    fun showCoin(coin: CoinBean?, textView: TextView?, imageView: ImageView, showName: Boolean) {
        if (coin == null) {
            imageView.setImageResource(R.drawable.icon_coin_all)
            return
        }
        textView?.text = if (showName) (if (coin.showName.isNullOrEmpty()) coin.name else coin.showName) else (coin.balance ?: "0")
        Glide.with(imageView).load(Constants.coinIcon[coin.name.uppercase(Locale.getDefault())])
            .placeholder(R.drawable.ledong_icon).into(imageView)
    }
}
