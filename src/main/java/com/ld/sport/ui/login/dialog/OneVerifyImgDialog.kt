package com.ld.sport.ui.login.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.StyleRes
import com.bumptech.glide.Glide
import com.example.verificationcodedemo.model.Input
import com.example.verificationcodedemo.model.WordCaptchaGetIt
import com.ld.sport.R
import com.ld.sport.http.TicketControllerLoader
import com.ld.sport.http.core.ApiException
import com.ld.sport.http.core.BaseResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * The captcha: the user slides to the gap in the picture (x = 0..100 percent of its width) and
 * the answer is checked with the server for the phone given by setPhoneAndAccount. The callers
 * close the dialog themselves once the code request has run.
 */
class OneVerifyImgDialog(context: Context, @StyleRes themeResId: Int) : Dialog(context, themeResId) {

    interface OnVerifySuccessListener {
        fun onVerifySuccess(x: String)
        fun onRefresh()
    }

    private var listener: OnVerifySuccessListener? = null
    private var token: String = ""
    private var phone: String = ""
    private val ivImg: ImageView
    private val seekBar: SeekBar
    private val tvTips: TextView
    private val tvConfirm: TextView

    init {
        setContentView(R.layout.dialog_one_verify_img)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        ivImg = findViewById(R.id.iv_verify_img)
        seekBar = findViewById(R.id.sb_verify_x)
        tvTips = findViewById(R.id.tv_verify_tips)
        tvConfirm = findViewById(R.id.tv_verify_confirm)
        findViewById<TextView>(R.id.tv_verify_refresh).setOnClickListener { listener?.onRefresh() }
        tvConfirm.setOnClickListener { check() }
    }

    fun setOnVerifySuccessListener(listener: OnVerifySuccessListener) {
        this.listener = listener
    }

    fun setImage(input: Input<WordCaptchaGetIt>) {
        token = input.token ?: ""
        Glide.with(context).load(input.image).into(ivImg)
    }

    /**
     * A new picture was set: the slider starts again from 0.
     */
    fun changeImg() {
        seekBar.progress = 0
        tvConfirm.isEnabled = true
    }

    /**
     * phone is the full number (area code + number) the captcha pass is bound to; all callers
     * pass true for isPhone.
     */
    fun setPhoneAndAccount(phone: String, isPhone: Boolean) {
        this.phone = phone
    }

    private fun check() {
        val x = seekBar.progress.toString()
        tvTips.visibility = View.GONE
        tvConfirm.isEnabled = false
        TicketControllerLoader.getInstance().checkImageCap(token, x, phone)
            .subscribe(object : Observer<BaseResponse<Any>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: BaseResponse<Any>) {
                    tvConfirm.isEnabled = true
                    listener?.onVerifySuccess(x)
                }

                override fun onError(e: Throwable) {
                    tvConfirm.isEnabled = true
                    val code = (e as? ApiException)?.code
                    if (code != 511) {
                        tvTips.text = e.message
                        tvTips.visibility = View.VISIBLE
                    }
                    // 400: wrong answer, the server dropped this picture. 511: unknown or expired
                    // picture. Both need a new one.
                    if (code == 400 || code == 511) {
                        listener?.onRefresh()
                    }
                }

                override fun onComplete() {}
            })
    }
}
