package com.ld.sport.ui.games

import android.content.Context
import com.ld.sport.R

/**
 * The game-type list of the web style, one type per row.
 */
class IntlGameSelectGameWopupwindow(mContext: Context, onFinish: () -> Unit) :
    GameSelectGameWopupwindow(R.layout.popup_intl_game_select_game, mContext, onFinish)
