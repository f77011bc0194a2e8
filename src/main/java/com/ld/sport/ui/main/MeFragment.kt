/*
 * Builds the "me" page: links to the phone-binding, phone-change and fund-password screens, and a
 * logout button. showAccount reads the login state from AppSPUtils and shows either the account
 * with those entries or a not-logged-in text with them hidden. It runs on view creation, on
 * resume, on reappearing and after logout, so the page follows logins made elsewhere.
 */
package com.ld.sport.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ld.sport.R
import com.ld.sport.config.Constants
import com.ld.sport.http.eventbus.LoginEventMessage
import com.ld.sport.http.eventbus.OpenGameEventMessage
import com.ld.sport.http.socket.Sport188WSClientServer
import com.ld.sport.ui.language.LanguageManager
import com.ld.sport.ui.login.BindOrVerifyPhoneActivity
import com.ld.sport.ui.me.security_center.FindPayPasswordActivity
import com.ld.sport.ui.me.security_center.VerifyOldPhoneActivity
import com.ld.sport.ui.utils.AppSPUtils
import org.greenrobot.eventbus.EventBus

/**
 * The "me" page of MainActivity: the account and the security screens.
 */
class MeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_main_me, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_me_bind_phone).setOnClickListener {
            // The bind-or-verify screen is opened in bind mode through the isBindPhone extra.
            startActivity(Intent(requireActivity(), BindOrVerifyPhoneActivity::class.java).putExtra("isBindPhone", true))
        }
        view.findViewById<TextView>(R.id.tv_me_change_phone).setOnClickListener {
            startActivity(Intent(requireActivity(), VerifyOldPhoneActivity::class.java))
        }
        view.findViewById<TextView>(R.id.tv_me_fund_password).setOnClickListener {
            startActivity(Intent(requireActivity(), FindPayPasswordActivity::class.java))
        }
        view.findViewById<TextView>(R.id.tv_me_logout).setOnClickListener {
            // The stored user is cleared first, so listeners of the posted events, and showAccount
            // below, already see the logged-out state.
            AppSPUtils.getInstance().clearUserInfo()
            Constants.locked = false
            Sport188WSClientServer.sIntance.destroy()
            EventBus.getDefault().post(OpenGameEventMessage())
            EventBus.getDefault().post(LoginEventMessage())
            showAccount()
        }
        showAccount()
    }

    override fun onResume() {
        super.onResume()
        showAccount()
    }

    /**
     * MainActivity hides this page instead of destroying it, so onResume does not run when it
     * reappears; this refresh covers that case.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) showAccount()
    }

    private fun showAccount() {
        // Does nothing while the fragment has no view.
        val view = view ?: return
        val login = AppSPUtils.getInstance().isLogin()
        // Shown as account, two spaces, then nickname; missing keys give empty strings.
        view.findViewById<TextView>(R.id.tv_me_account).text = if (login) {
            AppSPUtils.getInstance().getString("user_account", "") + "  " +
                    AppSPUtils.getInstance().getString("nickName", "")
        } else {
            LanguageManager.getString(R.string.me_not_logged_in)
        }
        val visibility = if (login) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.tv_me_bind_phone).visibility = visibility
        view.findViewById<View>(R.id.tv_me_change_phone).visibility = visibility
        view.findViewById<View>(R.id.tv_me_fund_password).visibility = visibility
        view.findViewById<View>(R.id.tv_me_logout).visibility = visibility
    }
}
