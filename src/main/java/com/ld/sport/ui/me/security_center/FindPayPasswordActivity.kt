/*
 * Lets a user set a new trade password after proving control of a phone number. initData loads the
 * area-code list and a saved "area_code_phone" value, and from these picks index and decides
 * whether the code row fl_code is shown. Tapping get-code runs startVerify, whose image-check
 * dialog calls back onVerifySuccess; that sends the SMS through getVerifyCode and starts a
 * 60-second countdown. Text watchers check the phone and both password fields as the user types,
 * and enable tv_confirm only when every check passes; resetTradePassword then submits the MD5 of
 * the new password. index, areaCodes and areaPhone must be filled by initData before any
 * phone-dependent call runs, since each reads areaCodes[index].
 */
package com.ld.sport.ui.me.security_center

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.PopupWindow
import android.widget.Toast
import com.example.verificationcodedemo.model.Input
import com.example.verificationcodedemo.model.WordCaptchaGetIt
import com.ld.sport.R
import com.ld.sport.http.Beans
import com.ld.sport.http.LoginBean
import com.ld.sport.http.TicketControllerLoader
import com.ld.sport.http.core.BaseResponse
import com.ld.sport.http.core.ErrorHandleSubscriber
import com.ld.sport.http.core.RxErrorHandler
import com.ld.sport.ui.base.BaseActivity
import com.ld.sport.ui.language.LanguageManager
import com.ld.sport.ui.login.dialog.OneVerifyImgDialog
import com.ld.sport.ui.login.dialog.SearchAreaCodeSelectDialog
import com.ld.sport.ui.utils.AppSPUtils
import com.ld.sport.ui.utils.MD5Utils
import com.ld.sport.ui.utils.MyCountDownTimer
import com.ld.sport.ui.utils.maskKeepLast4
import com.luck.picture.lib.tools.ToastUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_find_pay_password.*
import java.util.Random

/**
 * Serves as its own TextWatcher for the four inputs registered in initListener, and as the
 * image-check dialog's listener for success and refresh events.
 */
class FindPayPasswordActivity : BaseActivity(), OneVerifyImgDialog.OnVerifySuccessListener,TextWatcher{
    /**
     * Each flag tracks whether its password field shows plain text; the first belongs to et_new_pw
     * and iv_show_or_hide_pw1, the second to et_new_pw2 and iv_show_or_hide_pw2.
     */
    private var _pwdIsVisible2: Boolean = false
    private var _pwdIsVisible3: Boolean = false
    private var verifyImgDialog: OneVerifyImgDialog? = null
    private var validateImgSubscribe: Disposable? = null

    /**
     * Set from the image-check result in onVerifySuccess and cleared after each code request
     * finishes, whether it succeeds or fails.
     */
    private var percent_x = ""

    private var random: String? = null
    private var timer: MyCountDownTimer? = null

    /**
     * Position in areaCodes of the chosen area code; it stays 0 if initData finds no match, so the
     * first entry is used.
     */
    private var index = 0
    private var areaCodes : MutableList<Beans.CountryCurrencyLanguageBean> = mutableListOf()
    /**
     * Phone part of a saved "code-phone" value; when non-empty it replaces whatever is typed in
     * et_input_phone in every request.
     */
    private var areaPhone = ""
    private var popupWindow: PopupWindow? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_pay_password)
        initListener()

        et_input_phone.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // The length and leading-zero rules apply only for area code "84" and only when
                // the phone was typed rather than saved; e.g. "912345678" passes, while
                // "0912345678" shows the leading-zero tip.
                if(index < areaCodes.size && areaCodes[index].areaCode=="84"){
                    if(!areaPhone.isNullOrEmpty()){
                        tv_input_tips_phone.visibility= View.INVISIBLE
                        return
                    }
                    if (s.toString().startsWith("0")) {
                        tv_input_tips_phone.text=LanguageManager.getString(R.string.mobile_number_leading_zero_tip)
                        tv_input_tips_phone.visibility= View.VISIBLE
                    } else if (s.length != 9) {
                        tv_input_tips_phone.text=LanguageManager.getString(R.string.mobile_number_must_be_9_digits)
                        tv_input_tips_phone.visibility= View.VISIBLE
                    } else {
                        // 如果输入符合要求，隐藏错误提示
                        tv_input_tips_phone.visibility= View.INVISIBLE
                    }
                }else{
                    tv_input_tips_phone.visibility= View.INVISIBLE
                }
            }

        })

        initData()
    }

    private fun initListener() {
        // Read once here, so the area-code picker stays disabled for the life of the screen
        // whenever a saved value exists.
        val areaCodePhone =AppSPUtils.getInstance().getString("area_code_phone", "")

        back.setOnClickListener {
            finish()
        }

        // Changing the transformation method moves the cursor, so the selection is put back at the
        // end of the text.
        iv_show_or_hide_pw1.setOnClickListener {
            if (_pwdIsVisible2) {
                et_new_pw.transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                et_new_pw.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            _pwdIsVisible2 = !_pwdIsVisible2
            et_new_pw.setSelection(et_new_pw.text.length)
            iv_show_or_hide_pw1.setImageResource(if (_pwdIsVisible2) R.drawable.pic_eyes_open else R.drawable.pic_eyes_hide)
        }
        iv_show_or_hide_pw2.setOnClickListener {
            if (_pwdIsVisible3) {
                et_new_pw2.transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                et_new_pw2.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            _pwdIsVisible3 = !_pwdIsVisible3
            et_new_pw2.setSelection(et_new_pw2.text.length)
            iv_show_or_hide_pw2.setImageResource(if (_pwdIsVisible3) R.drawable.pic_eyes_open else R.drawable.pic_eyes_hide)
        }

        tv_area_code.setOnClickListener {
            if(areaCodePhone.isNullOrEmpty()){
                showAreaCodePopwindow()
            }
        }

        tv_get_verify_code.setOnClickListener {
            if (TextUtils.isEmpty(et_input_phone.text.toString())) {
                ToastUtils.s(this, LanguageManager.getString(R.string.common_please_enter_phone_number))
                return@setOnClickListener
            }
            startVerify(false)

        }

        // Highlights the frame while the field has focus; on blur it re-runs the checks so the
        // tips match the final text.
        et_new_pw.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                fl_2.setBackgroundResource(R.drawable.bg_cb222f_25_stork)
            } else {
                verifyInputContent2()
            }
        }
        et_new_pw2.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                fl_3.setBackgroundResource(R.drawable.bg_cb222f_25_stork)
            } else {
                verifyInputContent3()
            }
        }

        // The activity's own afterTextChanged recomputes whether tv_confirm is enabled after any
        // change to these four fields.
        et_input_phone.addTextChangedListener(this)
        et_input_verify_code.addTextChangedListener(this)
        et_new_pw.addTextChangedListener(this)
        et_new_pw2.addTextChangedListener(this)

        // A second watcher on each password field updates the inline tips, separately from the
        // enable logic.
        et_new_pw.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                verifyInputContent2()
            }

        })

        et_new_pw2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                verifyInputContent3()
            }

        })

        // 拒绝输入中文字符
        val filter : InputFilter = InputFilter { source, start, end, dest, dstart, dend ->
            for (i in start until end) {
                // Returning an empty string drops the whole inserted chunk if any of its
                // characters lies in the CJK Unified Ideographs block, so pasting "ab中" inserts
                // nothing; the trailing null keeps other input unchanged.
                if (Character.UnicodeBlock.of(source[i]) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
                    return@InputFilter ""
                }
            }
            null }


        et_new_pw.filters  = arrayOf(filter)
        et_new_pw2.filters  = arrayOf(filter)


        tv_confirm.setOnClickListener {
            resetTradePassword()
        }
    }

    fun resetTradePassword() {
        // A saved phone wins over typed text, and the area code comes from areaCodes[index].
        val phone: String = if(areaPhone.isNullOrEmpty()) et_input_phone.text.toString().trim() else areaPhone
        val verificationCode: String = et_input_verify_code.text.toString().trim()
        val newPassword: String = et_new_pw.text.toString().trim()
        // Submits only when the code row is visible, which setPhoneCodeGone ties to the selected
        // entry's isSend flag; otherwise a toast refuses the change.
        if(fl_code.visibility==View.VISIBLE){
            // The area code is prefixed to the phone, e.g. "44" and "7700900" become "447700900",
            // and the password is sent as its MD5 hash.
            TicketControllerLoader.getInstance()
                .resetTradePassword(
                    areaCodes[index].areaCode + phone, MD5Utils.getMD5(newPassword), verificationCode, areaCodes[index].areaCode
                )
                .subscribe(object : ErrorHandleSubscriber<BaseResponse<*>?>(RxErrorHandler.newInstance(this)) {
                    public override fun onError(t: Throwable) {
                        super.onError(t)
                    }

                    public override fun onComplete() {}

                    // Any emitted response counts as success: the screen shows a toast and closes.
                    public override fun onNext(baseResponse: BaseResponse<*>) {
                        ToastUtils.s(this@FindPayPasswordActivity,  LanguageManager.getString(R.string.change_success))
                        finish()
                    }
                })
        }else
            ToastUtils.s(this,  LanguageManager.getString(R.string.cannot_change_fund_password_for_mobile))
    }

/**
 * Runs on every edit and on blur of et_new_pw. It shows tv_input_tips unless the trimmed text has
 * 6 to 20 characters from the allowed set, with at least one letter and one digit; e.g. "abc123"
 * passes and "abcdef" fails.
 */
fun verifyInputContent2() {
    val inputContent1 = et_new_pw.text.toString().trim()
    val inputContent2 = et_new_pw2.text.toString().trim()
    // 检查输入是否符合要求
    if (inputContent1.length >= 6) {
        if (inputContent1.matches(Regex("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d!@#\$%^&*()_+{}\\[\\]:;<>,.?~\\\\/-`|\"'=^€£¥₹¢₽₩฿₺₵₴₪₤₣₢₡₠₦₧₸₱₮₯₰₷₸₣₧₹₨₺₡₤₫₩₮₣\\[\\]\\{\\}\\<\\>,.?\\~\\/\\!@#\\$%\\^&\\*\\(\\)\\_\\+\\-\\=\\|\"'\\;:\\,<>\\/?`~]{6,20}\$"))) {
            // 如果输入符合要求，隐藏错误提示
            tv_input_tips.visibility = View.INVISIBLE
            // The neutral frame comes back only when the input is valid; an invalid entry keeps
            // the background that focus gave it.
            fl_2.setBackgroundResource(R.drawable.corner_stroke_e4e4e4_bg)
        } else {
            tv_input_tips.visibility = View.VISIBLE

        }
    } else {
        // 如果输入长度小于6个字符，显示错误提示
        tv_input_tips.visibility = View.VISIBLE
    }

    // 检查输入是否一致
    if (inputContent1 == inputContent2) {
        // The mismatch tip is hidden when the fields are equal, but shown only once the
        // confirmation field has text, so typing the first password doesn't flag an empty second
        // one.
        tv_input_confirm_tips.visibility = View.INVISIBLE
        fl_3.setBackgroundResource(R.drawable.corner_stroke_e4e4e4_bg)
    } else if (!TextUtils.isEmpty(inputContent2)) {
        tv_input_confirm_tips.visibility = View.VISIBLE
    }
}

    /**
     * Checks only that the two trimmed passwords match; trimming with it <= ' ' also strips
     * control characters.
     */
    fun verifyInputContent3() {
        val inputContent1 = et_new_pw.text.toString().trim { it <= ' ' }
        val inputContent2 = et_new_pw2.text.toString().trim { it <= ' ' }
        if (inputContent1 != inputContent2) {
            tv_input_confirm_tips.visibility = View.VISIBLE
        } else {
            tv_input_confirm_tips.visibility = View.INVISIBLE
            fl_3.setBackgroundResource(R.drawable.corner_stroke_e4e4e4_bg)
        }
    }

    private fun initData() {
        TicketControllerLoader.getInstance()
            .queryCountryCurrencyLanguage()
            .subscribe(object : ErrorHandleSubscriber<Beans.CountryCurrencyLanguageParentBean>(RxErrorHandler.newInstance(this)) {
                public override fun onError(t: Throwable) {
                    super.onError(t)
                }

                public override fun onComplete() {}

                public override fun onNext(countryCurrencyLanguageParentBean: Beans.CountryCurrencyLanguageParentBean) {
                    // Replaces the list wholesale, so index is recomputed below against the new
                    // entries.
                    areaCodes = countryCurrencyLanguageParentBean.list
                    //从sp中获取areaCode
                    val areaCodePhone = AppSPUtils.getInstance().getString("area_code_phone", "")
                    var areaCode = countryCurrencyLanguageParentBean.defaultAreaCode
                    //如果保存的值以-分隔，则-前面是区号，后面是手机号
                    var zjPhone = areaCodePhone?.split("-")
                    if (zjPhone?.size?:0 >1) {
                        areaPhone = zjPhone!![1]
                        areaCode = zjPhone[0]
                    }else{
                        et_input_phone.isEnabled = true
                        tv_area_code.text = "+$areaCode"
                    }
                    // If several entries share the code, the last one wins; if none match, index
                    // keeps its previous value.
                    areaCodes.forEachIndexed { i, cBean ->
                        if (cBean.areaCode == areaCode) index = i
                    }
                    et_input_phone.setText(areaPhone.maskKeepLast4())
                    tv_area_code.text = "+$areaCode"
                    // Must run after index is set, because it reads areaCodes[index].
                    setPhoneCodeGone()
                }
            })
    }

    private fun startVerify(isRefresh: Boolean) {
        //执行图片验证
        if (null != validateImgSubscribe) validateImgSubscribe!!.dispose()
        random = getRandom(7)
        TicketControllerLoader.getInstance().queryImageCap2().subscribe(object :Observer<BaseResponse<Input<WordCaptchaGetIt>>>{
            override fun onSubscribe(d: Disposable) {
                validateImgSubscribe=d
            }

            override fun onError(e: Throwable) {
                if (e is com.ld.sport.http.core.ApiException){
                    // A 511 ApiException starts a fresh request; the error message is shown as a
                    // toast in every case.
                    if (e.code==511){
                        startVerify(false)
                    }
                }
                Toast.makeText(this@FindPayPasswordActivity, e.message, Toast.LENGTH_SHORT).show()
            }

            override fun onNext(data: BaseResponse<Input<WordCaptchaGetIt>>) {
                if (null != data.capData) {
                    data.capData.type = data.type
                    // A first request builds a new dialog, while a refresh reuses the existing
                    // one, so isRefresh=true needs verifyImgDialog to be set already.
                    if (!isRefresh) {
                        verifyImgDialog = OneVerifyImgDialog(this@FindPayPasswordActivity, R.style.BottomPourDialogStyle)
                        verifyImgDialog!!.setOnVerifySuccessListener(this@FindPayPasswordActivity)
                        verifyImgDialog!!.setImage(data.capData)
                    } else {
                        verifyImgDialog!!.setImage(data.capData)
                        verifyImgDialog!!.changeImg()
                    }
                    val phone: String = if(areaPhone.isNullOrEmpty()) et_input_phone.text.toString().trim() else areaPhone
                    // The dialog gets the full number, area code plus phone, and is shown only if
                    // it isn't already visible.
                    verifyImgDialog!!.setPhoneAndAccount(areaCodes[index].areaCode +phone.trim(),true)
                    if (!verifyImgDialog!!.isShowing) verifyImgDialog!!.show()
                }
            }

            override fun onComplete() {
            }

        })
    }

    private fun getRandom(len: Int): String {
        // For len 7, min is 1000000 and nextInt draws from 0 to 9999999. Draws below min get min
        // added, so 42 becomes 1000042 and the result always has 7 digits.
        val min = Math.pow(10.0, len - 1.toDouble()).toInt()
        var num = Random().nextInt(min * 10) //生成随机数

        if (num < min) num += min
        return num.toString()
    }

    private fun getVerifyCode() {
        val phone: String = if(areaPhone.isNullOrEmpty()) et_input_phone.text.toString().trim() else areaPhone
        val loginBean = LoginBean()
        loginBean.phone = areaCodes[index].areaCode + phone
        loginBean.areaCode = areaCodes[index].areaCode
        // Asks for a code of type "forgetWithdrawalPassword" for the full number, built the same
        // way as in resetTradePassword.
        loginBean.type = "forgetWithdrawalPassword"
        TicketControllerLoader.getInstance()
            .sendPhoneCode(loginBean)
            .subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(RxErrorHandler.newInstance(this)) {
                public override fun onError(t: Throwable) {
                    super.onError(t)
                    // On failure the dialog closes, and a 511 error reopens the image check; the
                    // image-check state is cleared in either case so the next try starts fresh.
                    if (verifyImgDialog != null && verifyImgDialog!!.isShowing) {
                        verifyImgDialog!!.dismiss()
                    }
                    if (t is com.ld.sport.http.core.ApiException) {
                        if (t.code == 511) {
                            startVerify(false)
                        }
                    }
                        percent_x = ""
                        random = ""
                }

                public override fun onComplete() {}

                public override fun onNext(baseResponse: BaseResponse<Any>) {
                    if (verifyImgDialog != null && verifyImgDialog!!.isShowing) {
                        verifyImgDialog!!.dismiss()
                    }
                    percent_x = ""
                    random = ""
                    ToastUtils.s(this@FindPayPasswordActivity, baseResponse.remark)
                    // The countdown starts only after the server accepts the request.
                    startTimer()
                }
            })
    }

    private fun setPhoneCodeGone() {
        if (areaCodes != null) {
            // An isSend of "1" shows the code row; any other value hides it, which makes
            // resetTradePassword refuse and drops the code from the enable check.
            if (areaCodes[index].isSend == "1") fl_code!!.visibility = View.VISIBLE else fl_code!!.visibility =
                View.GONE
        }
        // Setting the same text again fires the text watchers, so the tips and tv_confirm
        // re-evaluate for the new area code; the cursor then moves to the end.
        et_input_phone!!.setText(et_input_phone!!.text)
        et_input_phone!!.setSelection(et_input_phone!!.text.length)
    }

    private fun showAreaCodePopwindow() {
        SearchAreaCodeSelectDialog(
            this,
            R.style.BottomPourDialogStyle,
            areaCodes!!
        ) { it ->
            areaCodes.forEachIndexed { i, cBean ->
                if (cBean.countryId == it.countryId) {
                    // Entries are matched by countryId, not by area code, and the first match
                    // wins.
                    index = i
                    tv_area_code!!.text = "+" + areaCodes[index].areaCode
                        this@FindPayPasswordActivity.setPhoneCodeGone()
                    return@SearchAreaCodeSelectDialog
                }
            }
        }.show()
    }

    private fun startTimer() {
        // Cancels any running countdown so that repeated sends don't leave two timers writing the
        // label.
        timer?.cancel()
        timer = object : MyCountDownTimer((60 * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Formats 60 minus the whole seconds left, so with 45000 ms left it formats 15.
                tv_get_verify_code!!.text = String.format(
                    LanguageManager.getString(R.string.reload_phone_code),
                 60- millisUntilFinished / 1000
                )
            }

            public override fun onFinish(millisUntilFinished: Long) {
                tv_get_verify_code!!.text = LanguageManager.getString(
                    R.string.login_get_code)
            }
        }
        timer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown and the pending captcha request so that neither touches views after
        // the activity is destroyed.
        timer?.cancel()
        validateImgSubscribe?.dispose()
    }

    /**
     * Stores the image-check result, then requests the SMS code.
     */
    override fun onVerifySuccess(percent_x: String) {
        this.percent_x = percent_x
        getVerifyCode()
    }

    /**
     * Loads a new image into the dialog that is already open.
     */
    override fun onRefresh() {
        //刷新验证码
        startVerify(true)
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    /**
     * Recomputes the confirm button from all four fields on each change. It needs a non-empty
     * phone, a code when its row shows, a password valid by the same rule as verifyInputContent2,
     * and a confirmation that is non-empty and equal.
     */
    override fun afterTextChanged(p0: Editable?) {
        val inputPhone = et_input_phone.text.toString().trim()
        val inputCode = et_input_verify_code.text.toString().trim()
        val passSet = et_new_pw.text.toString().trim()
        val passAgain = et_new_pw2.text.toString().trim()
        var isOk = true
        if (!TextUtils.isEmpty(inputPhone)) {
        } else {
            isOk = false
        }
        if (TextUtils.isEmpty(inputCode) && fl_code.visibility == View.VISIBLE) {
            isOk = false
        }
        if (TextUtils.isEmpty(passSet)) {
            isOk =false
        }else {
            if (passSet.length>=6){
                val pass = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d!@#\$%^&*()_+{}\\[\\]:;<>,.?~\\\\/-`|\"'=^€£¥₹¢₽₩฿₺₵₴₪₤₣₢₡₠₦₧₸₱₮₯₰₷₸₣₧₹₨₺₡₤₫₩₮₣\\[\\]\\{\\}\\<\\>,.?\\~\\/\\!@#\\$%\\^&\\*\\(\\)\\_\\+\\-\\=\\|\"'\\;:\\,<>\\/?`~]{6,20}$"
                val p = pass.toRegex()
                if (!p.matches(passSet)){
                    isOk = false
                }
            }else isOk =false
        }

        if (TextUtils.isEmpty(passAgain)) {
            isOk = false
        }
        // Both values were trimmed, so trailing spaces in either field don't cause a mismatch.
        if (passSet != passAgain) {
            isOk = false
        }
        // Applies the same area-code rule as the phone watcher in onCreate, checked here on the
        // raw, untrimmed text.
        if(index < areaCodes.size && areaCodes[index].areaCode=="84"){
            if(areaPhone.isNullOrEmpty()){
                val input = et_input_phone.text.toString()
                if(input.length!=9||input.startsWith("0")){
                    isOk = false
                }
            }
        }

        if (isOk) {
            tv_confirm.setBackgroundResource(R.drawable.bg_cb222f_25_slide)
            tv_confirm.isEnabled = true
        } else {
            tv_confirm.setBackgroundResource(R.drawable.corner_bg_d6d6d6)
            tv_confirm.isEnabled = false
        }

    }
}
