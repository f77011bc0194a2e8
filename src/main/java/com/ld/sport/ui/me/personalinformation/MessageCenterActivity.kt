/*
 * tabs holds the three tab views in order, so a tab's position in it is the number used by the
 * "index" extra and by selectTab.
 */
package com.ld.sport.ui.me.personalinformation

import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import com.ld.sport.R
import com.ld.sport.ui.base.BaseCustomerServiceActivity
import com.ld.sport.ui.language.LanguageManager

/**
 * Message center with three tabs (notices, activities, inbox); the extra "index" picks the
 * selected one (the home's inbox entry passes 2).
 */
class MessageCenterActivity : BaseCustomerServiceActivity() {
    private val tabs = intArrayOf(R.id.tv_message_tab0, R.id.tv_message_tab1, R.id.tv_message_tab2)

    override fun getLayoutId() = R.layout.activity_message_center

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText(LanguageManager.getString(R.string.message_center_title))
        tabs.forEachIndexed { i, id -> findViewById<TextView>(id).setOnClickListener { selectTab(i) } }
        // A missing extra selects tab 0; an index outside 0..2 matches no tab and leaves all three
        // unselected.
        selectTab(intent.getIntExtra("index", 0))
    }

    /**
     * Every tab is reset on each call, e.g. index 1 makes tab1 bold and selected and tab0 and tab2
     * plain.
     */
    private fun selectTab(index: Int) {
        tabs.forEachIndexed { i, id ->
            findViewById<TextView>(id).typeface = if (i == index) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            findViewById<TextView>(id).isSelected = i == index
        }
    }
}
