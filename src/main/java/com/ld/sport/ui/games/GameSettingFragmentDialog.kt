package com.ld.sport.ui.games

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ld.sport.R
import com.ld.sport.ui.language.LanguageManager

/**
 * The game screen's settings sheet: refresh, full screen, share, and open in browser (reload when
 * the game is inline html). Each entry closes the sheet and runs its callback.
 */
class GameSettingFragmentDialog(
    private val onReload: () -> Unit,
    private val onFullScreen: () -> Unit,
    private val onShare: () -> Unit,
    private val isFullScreen: Boolean,
    private val onOpenInBrowserOrReload: () -> Unit,
    private val isHtml: Boolean
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_game_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_game_setting_refresh).setOnClickListener {
            dismiss()
            onReload()
        }
        // Already in full screen there is nothing to enter.
        view.findViewById<TextView>(R.id.tv_game_setting_full_screen).visibility =
            if (isFullScreen) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.tv_game_setting_full_screen).setOnClickListener {
            dismiss()
            onFullScreen()
        }
        view.findViewById<TextView>(R.id.tv_game_setting_share).setOnClickListener {
            dismiss()
            onShare()
        }
        view.findViewById<TextView>(R.id.tv_game_setting_browser).text = LanguageManager.getString(
            if (isHtml) R.string.games_setting_reload else R.string.games_setting_open_browser
        )
        view.findViewById<TextView>(R.id.tv_game_setting_browser).setOnClickListener {
            dismiss()
            onOpenInBrowserOrReload()
        }
    }

    /**
     * The sheet spans the screen width at the bottom.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
