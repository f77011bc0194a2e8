/*
 * Shows a promotion detail page whose rule text is either the USDT recharge rules or the income
 * rules. startWebActivity passes an id and a rule type as extras. getData looks the promotion up
 * by numeric id or by route URL, and its subscriber fills the icon, images, title, brief, date
 * range and rule text from the response. onCreate reveals a receive button that, for a logged-in
 * user, opens the recharge list.
 */
package com.ld.sport.ui.preferential.promotions

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.github.fujianlian.klinechart.utils.ViewUtil
import com.ld.sport.R
import com.ld.sport.config.Constant
import com.ld.sport.http.TicketControllerLoader
import com.ld.sport.http.bean.PromotionBean
import com.ld.sport.http.core.BaseResponse
import com.ld.sport.http.core.ErrorHandleSubscriber
import com.ld.sport.http.core.RxErrorHandler
import com.ld.sport.ui.language.LanguageManager
import com.ld.sport.ui.recharge_withdrawal.RechargeListActivity
import com.ld.sport.ui.utils.AppSPUtils
import com.ld.sport.ui.utils.DateFormatUtils
import com.ld.sport.ui.utils.ShakeUtils
import com.ld.sport.ui.utils.isNumeric
import com.ld.sport.ui.utils.removeSpacesInsideBraces

/**
 * 福利活动
 */
class UsdtRechargePromotionActivity: BasePromotionsActivity() {

    companion object{
        /**
         * type 规则类型
         * 1.USDT充值规则,2.收益规则
         */
       fun startWebActivity(context: Context?, id: String, type:String) {
            // A null context starts nothing. The id may be a numeric id or a route URL, since
            // getData accepts either.
            if (context != null) {
                val intent = Intent(context, UsdtRechargePromotionActivity::class.java)
                intent.putExtra("id", id)
                intent.putExtra("type", type)
                context.startActivity(intent)
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_usdt_recharge_promotion
    }

    /**
     * The id extra, or "0" when absent, picks the query: a numeric id goes to queryBannerById and
     * anything else to queryBannerByRouteUrl. One subscriber handles the result of either.
     */
    override fun getData() {
        (if ((intent.getStringExtra("id") ?: "0").isNumeric()) {
            TicketControllerLoader.getInstance()
                .queryBannerById(intent.getStringExtra("id") ?: "0")
        } else {
            TicketControllerLoader.getInstance()
                .queryBannerByRouteUrl(intent.getStringExtra("id") ?: "0")
        }).subscribe(object :
            ErrorHandleSubscriber<BaseResponse<PromotionBean>>(RxErrorHandler.newInstance(this)) {
            override fun onNext(t: BaseResponse<PromotionBean>) {
                // A response with null data leaves the page as it is. Otherwise activity_type
                // picks the icon, and any type not listed, null included, gets the sport icon.
                t.data?.let {t1 ->
                    findViewById<ImageView>(R.id.iv_icon).setImageResource(
                        when (t1.activity_type) {
                            "5" -> R.drawable.icon_preferential_rebate
                            "3" -> R.drawable.icon_preferential_daily
                            "1" -> R.drawable.icon_preferential_timelimit
                            "2" -> R.drawable.icon_preferential_new
                            "6" -> R.drawable.icon_preferential_vip
                            else -> R.drawable.icon_preferential_sport
                        }
                    )
                    // When color_ffffff_000000 resolves to white, imgUrl is used, otherwise
                    // nightImgUrl. Each URL goes to both iv_help and iv_banner. The banner copy
                    // has 12dp corners converted to pixels and falls back to bg_loding_ld.
                    if (resources.getColor(R.color.color_ffffff_000000) == Color.parseColor("#ffffff")){
                        Glide.with(this@UsdtRechargePromotionActivity)
                            .load(t1.imgUrl)
                            .into(findViewById<ImageView>(R.id.iv_help))
                        Glide.with(this@UsdtRechargePromotionActivity)
                                .load(t1.imgUrl)
                                .apply(RequestOptions.bitmapTransform(RoundedCorners(ViewUtil.Dp2Px(this@UsdtRechargePromotionActivity, 12f))))
                                .error(R.drawable.bg_loding_ld)
                                .into(findViewById<ImageView>(R.id.iv_banner))
                    }else{
                        Glide.with(this@UsdtRechargePromotionActivity)
                            .load(t1.nightImgUrl)
                            .into(findViewById<ImageView>(R.id.iv_help))
                        Glide.with(this@UsdtRechargePromotionActivity)
                            .load(t1.nightImgUrl)
                            .apply(RequestOptions.bitmapTransform(RoundedCorners(ViewUtil.Dp2Px(this@UsdtRechargePromotionActivity, 12f))))
                            .error(R.drawable.bg_loding_ld)
                            .into(findViewById<ImageView>(R.id.iv_banner))
                    }
                    // A null title is shown as an empty string.
                    findViewById<TextView>(R.id.tv_title_help).text = t1.title ?: ""
                    findViewById<TextView>(R.id.tv_content).text = t1.brief
                    // Both show dates are date-only values, so midnight is appended before each is
                    // converted to Constant.TimeZone with the getSimpleDateFormat0to10 format. The
                    // results are joined with " ~ ".
                    findViewById<TextView>(R.id.tv_time).text =
                        "${
                            DateFormatUtils.getTimeZoneTime(
                                "${t1.showStartTime} 00:00:00",
                                Constant.TimeZone,
                                DateFormatUtils.getSimpleDateFormat0to10()
                            )
                        } ~ ${
                            DateFormatUtils.getTimeZoneTime(
                                "${t1.showEndTime} 00:00:00",
                                Constant.TimeZone,
                                DateFormatUtils.getSimpleDateFormat0to10()
                            )
                        }"
                    // When isWordAct is "1", ll_iv is shown and the banner hidden; any other
                    // value, null included, does the reverse, so exactly one of the two is
                    // visible.
                    findViewById<View>(R.id.ll_iv).visibility =
                        if (t1.isWordAct == "1") View.VISIBLE else View.GONE
                    findViewById<View>(R.id.iv_banner).visibility =
                        if (t1.isWordAct == "1") View.GONE else View.VISIBLE
                    // ll_tops is shown only once a response with data has arrived.
                    findViewById<View>(R.id.ll_tops).visibility = View.VISIBLE
                    // A missing type extra falls back to "1". Any value other than "1" or "2"
                    // leaves tv_rule untouched.
                    when (intent.getStringExtra("type") ?: "1") {
                        "1" ->{
                            findViewById<TextView>(R.id.tv_rule).text =
                                LanguageManager.getString(R.string.user_activity_usdt_rule1) +
                                        "\n" + LanguageManager.getString(R.string.user_activity_usdt_example) +
                                        "\n" + LanguageManager.getString(R.string.user_activity_usdt_rule2) +
                                        "\n" + LanguageManager.getString(R.string.user_activity_usdt_rule3)
                        }
                        "2" ->{
                            // Only the first income rule carries a placeholder. After
                            // removeSpacesInsideBraces, the {minDepositAmount} token is replaced
                            // with the bean's minDepositAmount. The example and the remaining
                            // rules are appended unchanged, one per line.
                            findViewById<TextView>(R.id.tv_rule).text =
                                LanguageManager.getString(R.string.user_activity_income_rule1).removeSpacesInsideBraces().replace("{minDepositAmount}",t1.minDepositAmount) +
                                        "\n" + LanguageManager.getString(R.string.user_activity_income_example) +
                                        "\n" + LanguageManager.getString(R.string.user_activity_income_rule2) +
                                        "\n" + LanguageManager.getString(R.string.user_activity_income_rule3) +
                                        "\n" + LanguageManager.getString(R.string.user_activity_income_rule4)
                        }
                    }
                }
            }

            // Errors are passed to the superclass, which was built with an RxErrorHandler for this
            // activity; nothing on the page is changed here.
            override fun onError(t: Throwable) {
                super.onError(t)
            }

            override fun onComplete() {}
        })
    }

    /**
     * The ll4 section and the receive button are made visible here whatever the query later
     * returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<LinearLayout>(R.id.ll4).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tv_recive).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_recive).setOnClickListener {
            // When isLoginAndShowDialog returns false, the tap does nothing more; when it returns
            // true, ShakeUtils.shake runs before RechargeListActivity opens.
            if (AppSPUtils.getInstance().isLoginAndShowDialog(this)) {
                ShakeUtils.shake(this)
                RechargeListActivity.startRechargeListActivity(this@UsdtRechargePromotionActivity)
            }
        }
    }
}
