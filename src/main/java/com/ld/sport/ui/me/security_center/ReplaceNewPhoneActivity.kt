/*
 * Runs the change-phone screen. It loads the country list so the user can pick an area code, asks
 * for an image captcha before an SMS code is sent, and then submits the new number with that code.
 * Clicking get-code stores the number in areaPhone and opens the captcha through startVerify. The
 * dialog's success callback calls getVerifyCode, which sends the SMS and starts a 60 s countdown.
 * areaCodes and index together mark the selected country, and both text watchers and
 * setPhoneCodeGone read them. A successful update posts a ReplacePhoneEventMessage on the default
 * EventBus and closes the screen.
 */
package com.ld.sport.ui.me.security_center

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
import com.ld.sport.http.Beans.CountryCurrencyLanguageBean
import com.ld.sport.http.Beans.CountryCurrencyLanguageParentBean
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
import com.ld.sport.ui.login.dialog.SearchAreaCodeSelectDialog
import com.ld.sport.ui.utils.MyCountDownTimer
import com.luck.picture.lib.tools.ToastUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.Random
import kotlin.math.pow

import kotlinx.android.synthetic.main.activity_replace_new_phone.*

import org.greenrobot.eventbus.EventBus

/**
 * Acts as the captcha dialog's listener (onVerifySuccess, onRefresh). It is also the text watcher
 * for the verify code field, where it recomputes whether the next-step button is enabled.
 */
class ReplaceNewPhoneActivity : BaseCustomerServiceActivity(),
    OneVerifyImgDialog.OnVerifySuccessListener, TextWatcher {
    private var timer: MyCountDownTimer? = null
    /**
     * Digits of the selected area code without the plus sign; empty until the country list
     * arrives.
     */
    var areaCode = ""
    /**
     * Set only when get-code is clicked; both the SMS request and updatePhone send this value, not
     * the phone field's text at submit time.
     */
    var areaPhone=""
    /**
     * Position of the selected country in areaCodes; stays 0 until initData or the area code
     * picker sets it.
     */
    private var index: Int = 0
    private var areaCodes = mutableListOf<CountryCurrencyLanguageBean>()
    private var verifyImgDialog: OneVerifyImgDialog? = null
    /**
     * Holds the running captcha-image request so that a new fetch or onDestroy can dispose it.
     */
    private var validateImgSubscribe: Disposable? = null
    /**
     * Uuid sent with the SMS request; each captcha fetch regenerates it, and it is reset to an
     * empty string once the SMS request succeeds or fails.
     */
    private var random: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_replace_new_phone
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText(LanguageManager.getString(R.string.change_mobile_number))
        tv_area_code.setOnClickListener {
            showAreaCodePopwindow()
        }
        tv_get_verify_code.setOnClickListener {
            areaPhone = et_input_phone.text.toString()
            // Only emptiness is checked here; the area-84 format rules just show a tip and gate
            // the next-step button.
            if (TextUtils.isEmpty(areaPhone)){
                ToastUtils.s(this, LanguageManager.getString(R.string.common_please_enter_phone_number))
                return@setOnClickListener
            }
            startVerify(false)
        }
        et_input_verify_code.addTextChangedListener(this)
        tv_next_step.setOnClickListener {
            verifyPhone()
        }
        et_input_phone.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Until the country list has loaded there is no area code to check. For area
                // code 84 the number must not start with 0 and must be exactly 9 characters.
                if (index < areaCodes.size && areaCodes[index].areaCode=="84"){
                    if(s.toString().startsWith("0")){
                        tv_input_tips.text = LanguageManager.getString(R.string.mobile_number_leading_zero_tip)
                        tv_input_tips.visibility = View.VISIBLE
                    }else if(s.length!=9){
                        tv_input_tips.text = LanguageManager.getString(R.string.mobile_number_must_be_9_digits)
                        tv_input_tips.visibility = View.VISIBLE
                    }else{
                        tv_input_tips.visibility = View.INVISIBLE
                    }
                }else{
                    tv_input_tips.visibility = View.INVISIBLE
                }

            }

        })
        // Runs after both watchers are attached, so the setText in setPhoneCodeGone can re-run the
        // phone field check once the list loads.
        initData()
    }

    private fun startTimer() {
        // Runs 60 s with 1 s ticks. The label shows 60 - remaining seconds, e.g. 45,000 ms left
        // shows 15. A countdown still running is cancelled first.
        timer?.cancel()
        timer = object : MyCountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_get_verify_code.text = String.format(LanguageManager.getString(R.string.reload_phone_code), (60 - millisUntilFinished / 1000))
            }

            override fun onFinish(millisUntilFinished: Long) {
                tv_get_verify_code.text = LanguageManager.getString(R.string.login_get_code)

            }
        }
        timer?.start()
    }

    /**
     * When isRefresh is false a new dialog is built; when true the existing dialog is reused,
     * which is the case only through onRefresh from that dialog.
     */
    private fun startVerify(isRefresh: Boolean) {
        validateImgSubscribe?.dispose()
        // A fresh 7-digit uuid for each fetch, so each captcha is paired with a new value.
        random = getRandom(7)
        TicketControllerLoader.getInstance().queryImageCap2().subscribe(object : Observer<BaseResponse<Input<WordCaptchaGetIt>>> {
            override fun onSubscribe(d: Disposable) {
                this@ReplaceNewPhoneActivity.validateImgSubscribe = d
            }

            override fun onError(e: Throwable) {
                // Error code 511 triggers a fresh fetch with a new dialog; the toast with the
                // error message is shown for every error.
                if (e is ApiException && e.code == 511) {
                    startVerify(false)
                }
                Toast.makeText(this@ReplaceNewPhoneActivity, e.message, Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {}
            override fun onNext(baseResponse: BaseResponse<Input<WordCaptchaGetIt>>) {
                // A response with null capData shows nothing.
                if (baseResponse.capData != null) {
                    baseResponse.capData!!.type = baseResponse.type
                    if (!isRefresh) {
                        verifyImgDialog = OneVerifyImgDialog(this@ReplaceNewPhoneActivity, R.style.BottomPourDialogStyle)
                        verifyImgDialog!!.setOnVerifySuccessListener(this@ReplaceNewPhoneActivity)
                        verifyImgDialog!!.setImage(baseResponse.capData)
                    } else {
                        verifyImgDialog!!.setImage(baseResponse.capData)
                        verifyImgDialog!!.changeImg()
                    }
                    // The number is area code plus trimmed phone; for example, 84 and " 912345678"
                    // give 84912345678.
                    verifyImgDialog!!.setPhoneAndAccount(areaCode + areaPhone.trim(), true)
                    // A refreshed dialog that is already open is not shown again.
                    if (!verifyImgDialog!!.isShowing) {
                        verifyImgDialog!!.show()
                    }
                }
            }
        })
    }
    /**
     * The label and areaCode come from defaultAreaCode. forEachIndexed does not stop, so with
     * duplicate codes the last match wins, and with no match index keeps its previous value.
     */
    private fun initData() {
        TicketControllerLoader.getInstance().queryCountryCurrencyLanguage()
            .subscribe(object : ErrorHandleSubscriber<CountryCurrencyLanguageParentBean>(RxErrorHandler.newInstance(this)) {
                override fun  onError(t: Throwable) {
                    // 处理异常
                    super.onError(t)
                }
                override fun onNext(countryCurrencyLanguageParentBean: CountryCurrencyLanguageParentBean) {
                    // 处理数据
                    val defaultAreaCode = countryCurrencyLanguageParentBean.defaultAreaCode
                    tv_area_code.text = "+$defaultAreaCode"
                    areaCode = defaultAreaCode
                    areaCodes = countryCurrencyLanguageParentBean.list
                    countryCurrencyLanguageParentBean.list.forEachIndexed { i, bean ->
                        if (bean.areaCode == defaultAreaCode) {
                            index = i
                        }
                    }
                    // Needs a non-empty list, since setPhoneCodeGone indexes areaCodes directly.
                    setPhoneCodeGone()
                }
                override fun onComplete() {
                }
            })
    }

    private fun setPhoneCodeGone() {
        areaCodes.let {
            // isSend "1" shows the ll_layout2 row; any other value hides it, and verifyPhone then
            // refuses to submit.
            if (areaCodes[index].isSend == "1") {
                ll_layout2.visibility = View.VISIBLE
            } else {
                ll_layout2.visibility = View.GONE
            }
        }
        // Setting the same text fires the phone field watcher again, so the tip reflects the new
        // area code. The next line moves the cursor back to the end after setText. The next-step
        // button is not recomputed here, because the activity watcher listens only to the verify
        // code field.
        et_input_phone.setText(et_input_phone.text)
        et_input_phone.setSelection(et_input_phone.text.length)
    }

    private fun showAreaCodePopwindow() {

        // Nothing opens before the country list has loaded.
        if (areaCodes.isEmpty()) {
            return
        }
        val countryNameDialog =
            SearchAreaCodeSelectDialog(
                this,
                R.style.BottomPourDialogStyle,
                areaCodes
            ) { bean ->
                val countryId = bean.countryId
                // Maps the picked bean back to its position by countryId; the first match is used.
                for (i in areaCodes.indices) {
                    if (areaCodes[i].countryId == countryId) {
                        index = i
                        tv_area_code.text = "+" + areaCodes[index].areaCode
                        areaCode = areaCodes[index].areaCode
                        setPhoneCodeGone()
                        break
                    }
                }
            }
        countryNameDialog.show()
    }

    /**
     * Stops the loading gif and shows tv_submit again, undoing the loading state set by
     * verifyPhone.
     */
    fun showView() {
        Glide.with(this).clear(iv_loading_svg)
        tv_submit.visibility = View.VISIBLE
    }


    /**
     * Checks run in order: number present, code row visible, code present. The first failure shows
     * its toast and returns.
     */
    private fun verifyPhone() {
        val newPhone = et_input_phone.text.toString().trim()
        if (newPhone.isEmpty()) {
            ToastUtils.s(this, LanguageManager.getString(R.string.common_please_enter_phone_number))
            return
        }
        if (ll_layout2.visibility!=View.VISIBLE){
            ToastUtils.s(this, LanguageManager.getString(R.string.cannot_bind_mobile_number))
            return
        }
        val checkCode = et_input_verify_code.text.toString().trim()
        if (checkCode.isEmpty()) {
            ToastUtils.s(this, LanguageManager.getString(R.string.login_please_enter_verification_code))
           return
        }
        // The loading state is shown before the request; both onComplete and onError restore it
        // through showView.
        Glide.with(this).asGif().load(R.drawable.loading_img).into(iv_loading_svg)
        tv_submit.visibility = View.GONE
        TicketControllerLoader.getInstance().updatePhone(areaPhone, areaCode, checkCode)
            .subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(RxErrorHandler.newInstance(this)) {
                override fun onComplete() {

                    showView()
                }

                override fun  onError(t: Throwable) {
                    // 处理异常
                    super.onError(t)
                    showView()
                }

                override fun onNext(baseResponse: BaseResponse<Any>) {
                    ToastUtils.s(this@ReplaceNewPhoneActivity, baseResponse.message)
                    // The event is posted before finish so that subscribers learn of the change.
                    EventBus.getDefault().post(ReplacePhoneEventMessage())
                    finish()
                }
            })
    }
    /**
     * Returns a number with exactly len digits. For len 7, i is 1,000,000 and nextInt draws from 0
     * to 9,999,999. A draw below i, such as 123, becomes 1,000,123, so the result lies between
     * 1,000,000 and 9,999,999.
     */
    private fun getRandom(len: Int): String? {
        val i = 10.0.pow((len - 1).toDouble()).toInt()
        val nextInt = Random().nextInt(i * 10)
        return (if (nextInt < i) nextInt + i else nextInt).toString()
    }

    /**
     * percent_x is not used; passing the captcha only triggers the SMS request.
     */
    override fun onVerifySuccess(percent_x: String) {
        getVerifyCode()
    }

    /**
     * The dialog calls this to get a new image, and that same dialog is reused.
     */
    override fun onRefresh() {
        startVerify(true)
    }

    private fun getVerifyCode() {
        val loginBean = LoginBean()
        // The phone here is areaCode plus areaPhone untrimmed, unlike the trimmed value given to
        // the dialog.
        loginBean.setPhone(areaCode + areaPhone)
        loginBean.setX("")
        loginBean.setAreaCode(areaCode)
        loginBean.setUuid(random)
        loginBean.setType("changePhone")
        TicketControllerLoader.getInstance().sendPhoneCode(loginBean)
            .subscribe(object : ErrorHandleSubscriber<BaseResponse<*>>(RxErrorHandler.newInstance(this)) {
                override fun  onError(t: Throwable) {
                    // 处理异常
                    super.onError(t)
                    // The dialog is closed on failure too; code 511 then opens a fresh captcha.
                    if (verifyImgDialog != null && verifyImgDialog!!.isShowing) {
                        verifyImgDialog!!.dismiss()
                    }
                    if (t is ApiException && t.code == 511) {
                        startVerify(false)
                    }
                    random = ""
                }

                override fun onNext(baseResponse: BaseResponse<*>) {
                    // 处理数据
                    if (verifyImgDialog != null && verifyImgDialog!!.isShowing) {
                        verifyImgDialog!!.dismiss()
                    }
                    random = ""
                    ToastUtils.s(
                        this@ReplaceNewPhoneActivity,
                        baseResponse.remark
                    )
                    // The countdown starts only after a successful send.
                    startTimer()
                }

                override fun onComplete() {
                }
            })
    }




    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps onTick from writing to views after the activity is gone.
        timer?.cancel()
        validateImgSubscribe?.dispose()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Next-step stays disabled while the code row is visible and the code is empty, or when for
     * area 84 the number is not 9 characters or starts with 0. For example, with area 84 and code
     * "1234", "912345678" enables it and "012345678" disables it. With the code row hidden, an
     * empty code still enables the button, and verifyPhone blocks the submit.
     */
    override fun afterTextChanged(s: Editable) {
        var enable = true
        if (TextUtils.isEmpty(et_input_verify_code.text.toString().trim()) && ll_layout2.visibility == View.VISIBLE) {
            enable = false
        }
        if (index < areaCodes.size && areaCodes[index].areaCode.equals("84")) {
            var edString = et_input_phone.text.toString()
            if (edString.length != 9 || edString.startsWith("0")) {
                enable = false
            }
        }
        if (enable) {
            tv_next_step.setBackgroundResource(R.drawable.bg_cb222f_25_slide)
            tv_next_step.isEnabled=true
        } else {
            tv_next_step.setBackgroundResource(R.drawable.corner_bg_d6d6d6)
            tv_next_step.isEnabled=false

        }

    }
}
