/*
 * Shows a promotion screen filled from querySuperMemberDay and lets the user draw once the server
 * allows it. initData fills the text rows, images and draw-button state, then reveals the root
 * layout. A tap on the draw button calls receive, which stores the returned amount and spins a
 * five-reel SlotMachineView with its first five characters. When the reels stop, onAllFinished
 * opens a popup with the full stored amount, while the rank button opens a ranking popup from the
 * same mData. A Handler loop swaps a decorative image every 800 ms from onCreate until onDestroy
 * clears it.
 */
package com.ld.sport.ui.preferential.promotions

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.example.slotmachine.SlotMachineView
import com.ld.sport.R
import com.ld.sport.config.Constant
import com.ld.sport.config.Constants
import com.ld.sport.http.TicketControllerLoader
import com.ld.sport.http.bean.SuperVipBean
import com.ld.sport.http.core.BaseResponse
import com.ld.sport.http.core.ErrorHandleSubscriber
import com.ld.sport.http.core.RxErrorHandler
import com.ld.sport.ui.base.BaseCustomerServiceActivity
import com.ld.sport.ui.language.LanguageManager
import com.ld.sport.ui.utils.zeroToDouble

/*抽奖页面（超级vip体验日）*/
class SuperVipPromotionActivity : BaseCustomerServiceActivity() {
    override fun getLayoutId(): Int = R.layout.activity_supervip_promotion

    /**
     * Toggled by run before each image swap, so the first swap, 300 ms after onCreate, sets
     * bg_sm_01 and the next sets bg_sm_012.
     */
    private var isRunning = false

    /**
     * Set only by a successful initData response; while it is still null, both popup listeners do
     * nothing.
     */
    private var mData: SuperVipBean? = null

    /**
     * Holds the whole amount from the last receive response so the win popup can show it after the
     * reels stop; it stays empty before any draw.
     */
    private var amount = ""

    /**
     * Messages get no handling here; the handler only queues run through postDelayed, on the
     * looper of the thread that builds the activity.
     */
    private val handler = object : Handler() {   //创建Handler
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    /**
     * Re-posts itself every 800 ms, so the swap repeats until onDestroy removes it from the
     * handler.
     */
    private val run = object : Runnable {    //创建Runnable
        override fun run() {
            isRunning = !isRunning
            if (isRunning) {
                findViewById<ImageView>(R.id.iv_sm01).setImageResource(R.drawable.bg_sm_01)
            } else {
                findViewById<ImageView>(R.id.iv_sm01).setImageResource(R.drawable.bg_sm_012)
            }
            handler.postDelayed(this, 800)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText(LanguageManager.getString(R.string.cardPromo_activityDetails))

        // --- UI 基础样式（可按需微调） ---
        var currency = Constant.CURRENCY_TYPE
        // For VND, both currency labels show "K" and the deposit icon becomes ico_ckje1; any other
        // currency shows its code as it stands.
        if (Constant.CURRENCY_TYPE == "VND") {
            findViewById<ImageView>(R.id.iv_ckje).setImageResource(R.drawable.ico_ckje1)
            currency = "K"
        }
        findViewById<TextView>(R.id.tv_currency1).text = currency
        findViewById<TextView>(R.id.tv_currency2).text = currency
        // Stays disabled until initData sees isDay equal to "1".
        findViewById<ImageView>(R.id.tv_receiver).setEnabled(false)

        // --- 配置 SlotMachineView ---
        val slotView = findViewById<SlotMachineView>(R.id.slotView)
        // Keep this equal to the totalSlots default of numberStringToSlotList, since receive
        // passes that list straight to spin.
        slotView.reelCount = 5       // 5 位数字
        slotView.textSizePx = 72f       // 字号（像素）
        slotView.reelSpacingPx = 32      // 列间距（像素）
        slotView.minSpins = 3          // 每卷最少转圈
        slotView.baseDuration = 1200     // 第一列转多久
        slotView.extraDecelerate = 450   // 每列叠加的余量（越大越依次停）

        // Every tap sends a new receive request, and each success starts a new spin.
        findViewById<ImageView>(R.id.tv_receiver).setOnClickListener {
            receive()
        }
        findViewById<ImageView>(R.id.tv_rank).setOnClickListener {
            // A tap before the query has returned data is ignored.
            if (mData != null) {
                val showAnimation = AnimationUtils.loadAnimation(this, R.anim.red_in)
                val dismissAnimation = AnimationUtils.loadAnimation(this, R.anim.red_out)
                val instance = SuperVipRankPopupwindow(
                    this,
                    mData!!
                )
                instance.setOutSideDismiss(true)
                instance.setShowAnimation(showAnimation)
                instance.setDismissAnimation(dismissAnimation)
                instance.showPopupWindow()
            }
        }
        // --- 回调 ---
        slotView.onAllFinished = { list ->
            if (mData != null) {
                val showAnimation = AnimationUtils.loadAnimation(this, R.anim.red_in)
                val dismissAnimation = AnimationUtils.loadAnimation(this, R.anim.red_out)
                // The popup shows the whole amount won, not the reels, which hold at most five
                // characters of it.
                val instance = SuperVipReceivePopupwindow(
                    this,
                    mData!!.rankingDate,
                    mData!!.winningPopUpImg,
                    amount,
                )
                instance.setOutSideDismiss(true)
                instance.setShowAnimation(showAnimation)
                instance.setDismissAnimation(dismissAnimation)
                instance.showPopupWindow()
            }
        }

        // The query and the blink loop start independently, and the loop does not wait for the
        // response.
        initData()
        handler.postDelayed(run, 300);

    }

    /**
     * Each optional field controls its own row. A null or empty depositAmount, validAmount or
     * betDay hides ll1, ll2 or ll3. The amounts go through zeroToDouble and the decimal format
     * from Constants.getToFixed. A null data still reveals the root layout.
     */
    fun initData() {
        TicketControllerLoader.getInstance().querySuperMemberDay().subscribe(
            object : ErrorHandleSubscriber<BaseResponse<SuperVipBean?>?>(
                RxErrorHandler.newInstance(this@SuperVipPromotionActivity), false
            ) {
                override fun onNext(t: BaseResponse<SuperVipBean?>) {
                    val showDecimalFormat = Constants.getShowDecimalFormat(Constants.getToFixed())
                    t.data?.let {
                        mData = it
                        if (it.depositAmount.isNullOrEmpty()) {
                            findViewById<LinearLayout>(R.id.ll1).isVisible = false
                        } else {
                            findViewById<LinearLayout>(R.id.ll1).isVisible = true
                            findViewById<TextView>(R.id.tv_amount).text =
                                showDecimalFormat.format(it.depositAmount.zeroToDouble())

                        }
                        if (it.validAmount.isNullOrEmpty()) {
                            findViewById<LinearLayout>(R.id.ll2).isVisible = false
                        } else {
                            findViewById<LinearLayout>(R.id.ll2).isVisible = true
                            findViewById<TextView>(R.id.tv_amount2).text =
                                showDecimalFormat.format(it.validAmount.zeroToDouble())

                        }
                        if (it.betDay.isNullOrEmpty()) {
                            findViewById<LinearLayout>(R.id.ll3).isVisible = false
                        } else {
                            findViewById<LinearLayout>(R.id.ll3).isVisible = true
                            findViewById<TextView>(R.id.tv_day).text = it.betDay
                        }
                        // Exactly three comma-separated parts are needed, for example "a,b,c"; any
                        // other count leaves all three time labels unchanged.
                        it.days?.let {
                            val split = it.split(",")
                            if (split.size == 3) {
                                findViewById<TextView>(R.id.tv_time1).text = split[0]
                                findViewById<TextView>(R.id.tv_time2).text = split[1]
                                findViewById<TextView>(R.id.tv_time3).text = split[2]
                            }
                        }
                        // Each image loads from the server with a bundled drawable on error.
                        // Because the iv_ckje load runs after onCreate, it replaces the VND icon
                        // with either currencyImg or ico_ckje.
                        Glide.with(this@SuperVipPromotionActivity).load(it.titleImg)
                            .error(R.drawable.bg_supervip_title)
                            .into(findViewById<ImageView>(R.id.iv_top))
                        Glide.with(this@SuperVipPromotionActivity).load(it.dateImg)
                            .error(R.drawable.icon_date_01)
                            .into(findViewById<ImageView>(R.id.iv_date))
                        Glide.with(this@SuperVipPromotionActivity).load(it.freeSpinsImg)
                            .error(R.drawable.icon_super_free)
                            .into(findViewById<ImageView>(R.id.iv_sm05))
                        Glide.with(this@SuperVipPromotionActivity).load(it.rankBtnImg)
                            .error(R.drawable.icon_super0102)
                            .into(findViewById<ImageView>(R.id.tv_rank))
                        Glide.with(this@SuperVipPromotionActivity).load(it.conditionsImg)
                            .error(R.drawable.super_vip_xiaobiaoti)
                            .into(findViewById<ImageView>(R.id.iv_rule))
                        Glide.with(this@SuperVipPromotionActivity).load(it.currencyImg)
                            .error(R.drawable.ico_ckje)
                            .into(findViewById<ImageView>(R.id.iv_ckje))

                        // Only "1" shows ll_conditions, hides ll_conditions1 and enables the draw
                        // button. Any other value, null included, keeps the button disabled and
                        // shows lotteryBtnImg1.
                        if (it.isDay == "1") {
                            findViewById<LinearLayout>(R.id.ll_conditions1).isVisible = false
                            findViewById<LinearLayout>(R.id.ll_conditions).isVisible = true
                            findViewById<ImageView>(R.id.tv_receiver).setEnabled(true)
                            Glide.with(this@SuperVipPromotionActivity).load(it.lotteryBtnImg2)
                                .error(R.drawable.icon_super01)
                                .into(findViewById<ImageView>(R.id.tv_receiver))
                        } else {
                            Glide.with(this@SuperVipPromotionActivity).load(it.lotteryBtnImg1)
                                .error(R.drawable.icon_super01)
                                .into(findViewById<ImageView>(R.id.tv_receiver))
                            findViewById<ImageView>(R.id.tv_receiver).setEnabled(false)
                        }


                    }
                    // Revealed on every successful response. Because the call is posted, it runs
                    // after the view updates above have been queued.
                    findViewById<RelativeLayout>(R.id.rl_root).post {
                        findViewById<RelativeLayout>(R.id.rl_root).isVisible = true
                    }
                }

                // Error handling is left to the RxErrorHandler passed to the base subscriber.
                override fun onError(t: Throwable) {
                    super.onError(t)
                }

                override fun onComplete() {}
            })
    }

    /**
     * The response must carry amount, because the !! throws when it is missing. amount is saved
     * before the spin starts so that onAllFinished can read it.
     */
    fun receive() {
        TicketControllerLoader.getInstance().receiveSuperMemberDay().subscribe(
            object : ErrorHandleSubscriber<BaseResponse<SuperVipBean?>?>(
                RxErrorHandler.newInstance(this@SuperVipPromotionActivity)
            ) {
                override fun onNext(t: BaseResponse<SuperVipBean?>) {
                    t.data?.let {
                        amount = it.amount!!
                        val slots: List<String> = numberStringToSlotList(it.amount!!)
                        findViewById<SlotMachineView>(R.id.slotView).spin(slots)
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Every character gets its own slot, including a decimal point. For example, "123" becomes
     * ["", "", "1", "2", "3"], "12.50" becomes ["1", "2", ".", "5", "0"], and "1234567" is cut to
     * "12345".
     */
    fun numberStringToSlotList(number: String, totalSlots: Int = 5): List<String> {
        // 处理超过位数的情况 → 截取前 totalSlots 位
        val fiveDigits = if (number.length > totalSlots) {
            number.take(totalSlots)
        } else {
            number
        }

        // 把每一位拆成字符串
        val digits = fiveDigits.map { it.toString() }.toMutableList()

        // 如果位数不足 → 左侧补空
        val result = MutableList(totalSlots) { "" }

        // The offset is zero whenever the input was cut or was already totalSlots long; for "123"
        // it is 2, so the characters fill the right end.
        val offset = totalSlots - digits.size
        for (i in digits.indices) {
            result[offset + i] = digits[i]
        }

        return result
    }

    /**
     * This removes run, so it stops re-posting itself after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)  // 销毁Handler内部携带的消息
    }
}
