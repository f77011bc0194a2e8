/*
 * A DialogFragment that inflates its own layout and checks the two password fields when confirm is
 * tapped.
 */
package com.ld.sport.ui.main.maindialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ld.sport.R
import com.ld.sport.ui.language.LanguageManager
import com.luck.picture.lib.tools.ToastUtils

/**
 * Asks for the old and the new password. Confirm runs onDone and closes the dialog.
 */
class ModifyPasswordFragmentDialog(val onDone: () -> Unit = {}) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_modify_password, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_modify_pw_confirm).setOnClickListener {
            val oldPw = view.findViewById<EditText>(R.id.et_modify_old_pw).text.toString().trim()
            val newPw = view.findViewById<EditText>(R.id.et_modify_new_pw).text.toString().trim()
            // Both values are trimmed first, so whitespace-only input counts as blank; a blank
            // field only shows a toast and the dialog stays open.
            if (oldPw.isEmpty() || newPw.isEmpty()) {
                ToastUtils.s(requireContext(), LanguageManager.getString(R.string.modify_password_empty))
                return@setOnClickListener
            }
            // onDone runs before dismiss, while the dialog is still attached; the default onDone
            // does nothing, and MainActivity passes an empty lambda too.
            onDone()
            dismiss()
        }
    }
}
