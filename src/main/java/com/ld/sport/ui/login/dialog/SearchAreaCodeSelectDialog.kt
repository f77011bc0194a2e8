/*
 * The dialog keeps the full list untouched and gives the adapter a separate copy. Each edit of the
 * search box rebuilds the adapter's rows from that full list, so deleting characters brings rows
 * back. The dialog sits at the bottom of the window at full width.
 */
package com.ld.sport.ui.login.dialog

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import androidx.annotation.StyleRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ld.sport.R
import com.ld.sport.http.Beans
import com.ld.sport.ui.login.AreaCodeAdapter

/**
 * Area-code picker: rows "+code  name", filtered by the country name typed above them. Choosing
 * a row hands it to onSelect and closes the dialog.
 */
class SearchAreaCodeSelectDialog(
    context: Context,
    @StyleRes themeResId: Int,
    private val list: List<Beans.CountryCurrencyLanguageBean>,
    private val onSelect: (Beans.CountryCurrencyLanguageBean) -> Unit
) : Dialog(context, themeResId) {

    /**
     * The adapter gets its own ArrayList, separate from list, which every search filters from
     * again.
     */
    private val adapter = AreaCodeAdapter(R.layout.item_search_area_code, ArrayList(list))

    init {
        setContentView(R.layout.dialog_search_area_code)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_search_area_code)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // position indexes the adapter's current rows, so after a search it points into the
        // filtered list, not the original one.
        adapter.setOnItemClickListener { _, _, position ->
            onSelect(adapter.getItem(position))
            dismiss()
        }
        findViewById<EditText>(R.id.et_search_area_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // An empty or blank key matches every name, because every string contains the
                // empty string, so clearing the box restores the full list; matching ignores case.
                val key = s.toString().trim()
                adapter.setList(list.filter { it.countryName.contains(key, ignoreCase = true) })
            }
        })
    }
}
