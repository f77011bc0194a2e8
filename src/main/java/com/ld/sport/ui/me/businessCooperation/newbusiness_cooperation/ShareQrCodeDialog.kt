/*
 * A DialogFragment that composes one share text from gameType and a link, shows it, and hands the
 * same text to the system share sheet when send is tapped.
 */
package com.ld.sport.ui.me.businessCooperation.newbusiness_cooperation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ld.sport.R
import com.ld.sport.config.Constant
import com.ld.sport.http.RetrofitServiceManager
import com.ld.sport.ui.language.LanguageManager

/**
 * Shares an invitation to the game type being played, with the app's web line as the link.
 */
class ShareQrCodeDialog(val gameType: String) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_share_qr_code, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Constant.LINE_URL is preferred; when it is null or empty, the base URL from
        // RetrofitServiceManager is used instead.
        val link = if (Constant.LINE_URL.isNullOrEmpty()) RetrofitServiceManager.getInstance().getBaseUrl() else Constant.LINE_URL
        // share_game_text takes gameType first and the link second; the same string is shown and
        // shared, so the user sees exactly what is sent.
        val text = String.format(LanguageManager.getString(R.string.share_game_text), gameType, link)
        view.findViewById<TextView>(R.id.tv_share_text).text = text
        view.findViewById<TextView>(R.id.tv_share_send).setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            // createChooser makes the user pick the receiving app each time; the dialog closes
            // after the chooser starts.
            startActivity(Intent.createChooser(intent, LanguageManager.getString(R.string.share_title)))
            dismiss()
        }
    }
}
