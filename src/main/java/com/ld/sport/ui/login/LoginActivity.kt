/*
 * Logs in with account and password entered on the screen. login validates the form, then sends
 * the request through TicketControllerLoader and handles the reply in an ErrorHandleSubscriber
 * tied to this activity through RxErrorHandler. A blank-field warning and a server failure share
 * the one tips view.
 */
package com.ld.sport.ui.login

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ld.sport.R
import com.ld.sport.http.TicketControllerLoader
import com.ld.sport.http.core.ErrorHandleSubscriber
import com.ld.sport.http.core.RxErrorHandler
import com.ld.sport.http.eventbus.LoginEventMessage
import com.ld.sport.ui.base.BaseCustomerServiceActivity
import com.ld.sport.ui.language.LanguageManager
import com.ld.sport.ui.utils.AppSPUtils
import com.ld.sport.ui.utils.MD5Utils
import org.greenrobot.eventbus.EventBus

/**
 * Account and password login. The password is sent as its MD5; on success the user info is
 * saved, LoginEventMessage is posted and the screen closes.
 */
class LoginActivity : BaseCustomerServiceActivity() {

    override fun getLayoutId() = R.layout.activity_login

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText(LanguageManager.getString(R.string.login_title))
        findViewById<TextView>(R.id.tv_login_submit).setOnClickListener { login() }
    }

    private fun login() {
        // Both values are trimmed, so a field holding only spaces counts as empty below and
        // surrounding spaces never reach the hash.
        val account = findViewById<EditText>(R.id.et_login_account).text.toString().trim()
        val password = findViewById<EditText>(R.id.et_login_password).text.toString().trim()
        val tips = findViewById<TextView>(R.id.tv_login_tips)
        if (account.isEmpty() || password.isEmpty()) {
            tips.text = LanguageManager.getString(R.string.login_empty_tips)
            tips.visibility = View.VISIBLE
            return
        }
        // Hides a warning left by an earlier attempt before the new request starts.
        tips.visibility = View.GONE
        TicketControllerLoader.getInstance().login(account, MD5Utils.getMD5(password))
            .subscribe(object : ErrorHandleSubscriber<LoginResponse>(RxErrorHandler.newInstance(this)) {
                override fun onNext(t: LoginResponse) {
                    // The user is saved before the event is posted, so anything reacting to
                    // LoginEventMessage already sees the new token.
                    AppSPUtils.getInstance().saveUserInfo(t)
                    EventBus.getDefault().post(LoginEventMessage())
                    finish()
                }

                override fun onError(t: Throwable) {
                    // The base handler runs first; a null message leaves the tips view empty but
                    // visible.
                    super.onError(t)
                    tips.text = t.message
                    tips.visibility = View.VISIBLE
                }

                override fun onComplete() {}
            })
    }
}
