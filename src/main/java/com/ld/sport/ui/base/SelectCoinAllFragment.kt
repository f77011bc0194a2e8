/*
 * setCoinData can run before the sheet is shown, because the adapter is created with the fragment
 * rather than with its view. onCreateView attaches that adapter and the tap handler, and onStart
 * docks the window at the bottom. The event posted is the CoinBean itself, so subscribers receive
 * the coin object.
 */
package com.ld.sport.ui.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ld.sport.R
import com.ld.sport.config.Constants
import com.ld.sport.http.bean.CoinBean
import org.greenrobot.eventbus.EventBus

/**
 * Bottom sheet listing the coins. A tap selects the coin (Constants.seleceCoin), records it in
 * mAdapter.index / mCurrency, posts it on EventBus and closes the sheet.
 */
class SelectCoinAllFragment : DialogFragment() {
    /**
     * Lives as long as the fragment, so data set through setCoinData survives a rebuilt view.
     */
    val mAdapter = SelectCoinAllAdapter()
    /**
     * Name of the coin picked here; null until the first pick.
     */
    var mCurrency: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the dialog is created, which is why it is in onCreate and not in
        // onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.BottomPourDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_select_coin_all, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_select_coin_all)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            val coin = mAdapter.data[position]
            // index and mCurrency change before notifyDataSetChanged, so the redraw marks the new
            // pick.
            mAdapter.index = position
            mCurrency = coin.name
            Constants.seleceCoin = coin
            mAdapter.notifyDataSetChanged()
            EventBus.getDefault().post(coin)
            dismiss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog does, and layout set here is not overridden by
        // the dialog's own sizing.
        dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun setCoinData(list: List<CoinBean>) {
        // Passes a new mutable copy to the adapter, so the caller's list is never changed by it.
        mAdapter.setNewInstance(list.toMutableList())
    }
}
