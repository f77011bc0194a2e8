/*
 * Confirms the user's current phone number before it is replaced. The stored "area_code_phone"
 * value is split into areaCode and areaPhone when the screen opens, and initData may then disable
 * code requests for that area. Tapping "get code" fetches a captcha into OneVerifyImgDialog, and
 * the dialog's success callback sends the SMS request, reusing the random uuid and starting the
 * countdown. A non-empty code enables the next step; verifyPhone submits it and on success opens
 * ReplaceNewPhoneActivity. The EventBus registration made in onCreate is removed in onDestroy, and
 * any ReplacePhoneEventMessage closes this screen.
 */
package com.ld.sport.ui.me.security_center

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide
import com.example.verificationcodedemo.model.Input
import com.example.verificationcodedemo.model.WordCaptchaGetIt
import com.ld.sport.R
import com.ld.sport.http.Beans
import com.ld.sport.http.LoginBean
import com.ld.sport.http.TicketControllerLoader
import com.ld.sport.http.core.ApiException
import com.ld.sport.http.core.BaseResponse
import com.ld.sport.http.core.ErrorHandleSubscriber
import com.ld.sport.http.core.RxErrorHandler
import com.ld.sport.http.eventbus.ReplacePhoneEventMessage
import com.ld.sport.ui.base.BaseCustomerServiceActivity
import com.ld.sport.ui.language.LanguageManager
import com.ld.sport.ui.login.dialog.OneVerifyImgDialog
import com.ld.sport.ui.utils.AppSPUtils
import com.ld.sport.ui.utils.MyCountDownTimer
import com.ld.sport.ui.utils.maskKeepLast4
import com.luck.picture.lib.tools.ToastUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_verify_old_phone.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.Random

import kotlin.math.pow

/**
 * 验证原手机号
 */
class VerifyOldPhoneActivity : BaseCustomerServiceActivity() ,OneVerifyImgDialog.OnVerifySuccessListener, TextWatcher{

    /**
     * Subscription of the current captcha request; disposed before each new request and in
     * onDestroy so callbacks stop reaching a stale dialog.
     */
    private var validateImgSubscribe: Disposable? = null
    /**
     * Set to a fresh 7-digit string by every startVerify, sent as uuid in getVerifyCode, and reset
     * to "" once that request returns either way.
     */
    private var random: String? = null
    /**
     * Created only when a captcha arrives with isRefresh false; later refreshes load new images
     * into this same instance.
     */
    private var verifyImgDialog: OneVerifyImgDialog? = null
    private var timer: MyCountDownTimer? = null
    /**
     * Both stay empty unless the stored value splits into exactly two parts.
     */
    var  areaPhone :String =""
    var  areaCode :String =""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this@VerifyOldPhoneActivity)
        ll_right.visibility = View.GONE
        setTitleText(LanguageManager.getString(R.string.mobile_phone_verification))
        val savedPhone = AppSPUtils.getInstance().getString("phone", "")
        // The tip shows the separately stored "phone" value, masked by maskKeepLast4.
        tv_tips.text = LanguageManager.getString(R.string.verify_original_mobile_number)+maskKeepLast4(savedPhone)
        val phone = AppSPUtils.getInstance().getString("area_code_phone", "")
        // A value such as "A-B" gives areaCode A and areaPhone B; a value with no dash or several
        // dashes leaves both empty.
        val areaAndPhone = phone?.split("-")
        if(areaAndPhone?.size ==2){
            areaCode = areaAndPhone[0]
            areaPhone = areaAndPhone[1]
        }
        tv_get_verify_code.setOnClickListener {
            startVerify(false)
        }
        et_verify_code.addTextChangedListener(this@VerifyOldPhoneActivity)
        tv_next_step.setOnClickListener {
            verifyPhone()
        }
        // Checks whether SMS codes may be sent for areaCode.
        initData()

    }

    private fun startTimer() {
        timer?.cancel()
        // Runs 60000 ms with a tick every 1000 ms; each tick formats 60 minus the remaining whole
        // seconds, so 45000 ms left formats 15.
        timer = object :MyCountDownTimer(60000,1000){
            override fun onTick(millisUntilFinished: Long) {
                tv_get_verify_code.text = String.format(LanguageManager.getString(R.string.reload_phone_code),60-(millisUntilFinished/1000))
            }

            override fun onFinish(millisUntilFinished: Long) {
                // When the countdown ends, the button goes back to its plain "get code" label.
                tv_get_verify_code.text = LanguageManager.getString(R.string.login_get_code)

            }
        }
        timer?.start()
    }

    @SuppressLint("CheckResult")
    private fun startVerify(isRefresh: Boolean) {
        validateImgSubscribe?.dispose()
        // A new uuid is made for every captcha, so the later SMS request pairs with the latest
        // image.
        random = getRandom(7)
        TicketControllerLoader.getInstance()
            .queryImageCap2()
            .subscribe(object : Observer<BaseResponse<Input<WordCaptchaGetIt>>> {
                override fun onSubscribe(d: Disposable) {
                    validateImgSubscribe = d
                }

                override fun onError(e: Throwable) {
                    if (e is ApiException) {
                        // Code 511 starts a new captcha flow with a new dialog; the error message
                        // is shown as a toast whether or not that happens.
                        if (e.code == 511) {
                            startVerify(false)
                        }
                    }
                    Toast.makeText(this@VerifyOldPhoneActivity, e.message, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {

                }

                override fun onNext(t: BaseResponse<Input<WordCaptchaGetIt>>) {
                    // A response without capData does nothing; no dialog is created or updated.
                    if (t.capData != null) {
                        t.capData.type = t.type
                        // The refresh branch assumes the dialog already exists, which holds
                        // because onRefresh is only reached through a dialog created here.
                        if (!isRefresh) {
                            verifyImgDialog = OneVerifyImgDialog(
                                this@VerifyOldPhoneActivity,
                                R.style.BottomPourDialogStyle
                            )
                            verifyImgDialog!!.setOnVerifySuccessListener(this@VerifyOldPhoneActivity)
                            verifyImgDialog!!.setImage(t.capData)
                        } else {
                            verifyImgDialog!!.setImage(t.capData)
                            verifyImgDialog!!.changeImg()
                        }
                        // The dialog receives areaCode joined to the trimmed number.
                        verifyImgDialog!!.setPhoneAndAccount(
                            areaCode+areaPhone.trim(),
                            true
                        )
                      // On refresh the dialog is usually already open, so show is skipped and only
                      // its image changes.
                      if (!verifyImgDialog!!.isShowing) {
                            verifyImgDialog!!.show()
                        }
                    }
                }
            })
    }
    private fun initData(){
        TicketControllerLoader.getInstance().queryCountryCurrencyLanguage().subscribe(object :
            ErrorHandleSubscriber<Beans.CountryCurrencyLanguageParentBean>(RxErrorHandler.newInstance(this@VerifyOldPhoneActivity)){
            override fun onComplete() {

            }

            override fun onError(t: Throwable) {
                super.onError(t)
            }

            override fun onNext(countryCurrencyLanguageParentBean: Beans.CountryCurrencyLanguageParentBean) {
                // Uses the first list entry whose areaCode matches; if none matches, the button
                // stays enabled.
                countryCurrencyLanguageParentBean.list.firstOrNull { it.areaCode== areaCode }?.let {
                        if (it.isSend != "1") {
                            tv_get_verify_code.isEnabled = false
                            ToastUtils.s(
                                this@VerifyOldPhoneActivity,
                                LanguageManager.getString(R.string.code_tips)
                            )
                        }
                    }
            }
        })

    }

    /**
     * Stops the loading GIF and shows the submit label again; called once the verify request
     * completes or fails.
     */
    fun showView() {
        Glide.with(this@VerifyOldPhoneActivity).clear(iv_loading_svg)
        tv_submit.visibility = View.VISIBLE
    }
    private fun verifyPhone() {
        val phoneTextCode = et_verify_code.text.toString().trim()
        // An empty or blank code shows a toast and sends nothing.
        if (phoneTextCode.isEmpty()) {
            ToastUtils.s(this@VerifyOldPhoneActivity, LanguageManager.getString(R.string.login_please_enter_verification_code))
            return
        }
        // While the request runs, the label is swapped for a loading GIF.
        Glide.with(this@VerifyOldPhoneActivity).asGif().load(R.drawable.loading_img).into(iv_loading_svg)
        tv_submit.visibility = View.GONE
        TicketControllerLoader.getInstance().verifyPhone(areaPhone,areaCode, phoneTextCode)
            .subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(RxErrorHandler.newInstance(this@VerifyOldPhoneActivity)) {
            override fun onComplete() {
                showView()
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                showView()
            }

            // This screen closes before the new-phone screen starts, so Back does not return here.
            override fun onNext(baseResponse: BaseResponse<Any>) {
                finish()
                startActivity(Intent(this@VerifyOldPhoneActivity, ReplaceNewPhoneActivity::class.java))

            }

        })
    }

    override fun getLayoutId()= R.layout.activity_verify_old_phone
    /**
     * w is 10^(len-1) and nextInt(w*10) yields 0 to 10^len-1; values below w get w added so the
     * result always has len digits. With len 7, w is 1000000 and a draw of 42 becomes 1000042.
     */
    private fun getRandom(len: Int): String {
        val w = 10.0.pow((len - 1).toDouble()).toInt()
        var n = Random().nextInt(w * 10)
        if (n < w) n += w
        return n.toString()
    }

    /**
     * The dialog's percent_x is not used; passing the captcha only triggers the SMS request.
     */
    override fun onVerifySuccess(percent_x: String) {
        getVerifyCode()
    }

    /**
     * Loads a new captcha into the open dialog instead of creating another.
     */
    override fun onRefresh() {
        startVerify(true)
    }
    /**
     * The countdown, the captcha subscription and the EventBus registration are all released here.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        validateImgSubscribe?.dispose()
        EventBus.getDefault().unregister(this)
    }
    private fun getVerifyCode() {
        // Unlike the dialog's value, areaPhone is not trimmed here.
        var phone = areaCode + areaPhone
        val loginBean = LoginBean()
        loginBean.phone = phone
        // x is sent empty.
        loginBean.x = ""
        loginBean.areaCode = areaCode
        loginBean.uuid = random
        loginBean.type = "verifyPhone"
        TicketControllerLoader.getInstance().sendPhoneCode(loginBean).subscribe(object :
            ErrorHandleSubscriber<BaseResponse<Any>>(RxErrorHandler.newInstance(this@VerifyOldPhoneActivity)) {
            override fun onComplete() {

            }

            // On failure the dialog closes. Code 511 reopens a fresh captcha, and random is
            // cleared after that call, so the uuid that call just generated becomes "" again.
            override fun onError(t: Throwable) {
                super.onError(t)
                if(verifyImgDialog != null && verifyImgDialog!!.isShowing){
                    verifyImgDialog?.dismiss()
                }
                if(t is ApiException){
                    if(t.code == 511){
                        startVerify(false)
                    }
                }
                random  = ""
            }

            // On success the dialog closes, the server's remark is shown and the resend countdown
            // starts.
            override fun onNext(baseResponse: BaseResponse<Any>) {
                if(verifyImgDialog != null && verifyImgDialog!!.isShowing){
                    verifyImgDialog?.dismiss()
                }
                 random  = ""
                ToastUtils.s(this@VerifyOldPhoneActivity, baseResponse.remark )
                startTimer()
            }
        })


    }

    /**
     * Delivered on the main thread; any posted ReplacePhoneEventMessage closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(replacePhoneEventMessage: ReplacePhoneEventMessage) {
        finish()
    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Next step is enabled with the active background only while the trimmed code is non-empty;
     * otherwise it is disabled with the grey background.
     */
    override fun afterTextChanged(s: Editable) {
        if (!TextUtils.isEmpty(et_verify_code.text.toString().trim())) {
            tv_next_step.setBackgroundResource(R.drawable.bg_cb222f_25_slide)
            tv_next_step.isEnabled = true

        } else {
            tv_next_step.setBackgroundResource(R.drawable.corner_bg_d6d6d6)
            tv_next_step.isEnabled = false
        }
    }
}
