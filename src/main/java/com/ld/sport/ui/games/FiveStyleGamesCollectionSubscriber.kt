/*
 * Handles the reply to a request that adds or removes a favourite game on the games home fragment.
 * Each reply updates the shared Constants.collectionGameIds with a key built from the service type
 * and the optional game id. It then brings the fragment's left menu in line: the collect entry is
 * removed when no ids remain, and inserted when ids exist but the entry is missing. Errors go to
 * the base ErrorHandleSubscriber, and onComplete does nothing.
 */
package com.ld.sport.ui.games

import android.view.View
import com.ld.sport.R
import com.ld.sport.config.Constants
import com.ld.sport.http.Beans
import com.ld.sport.http.core.BaseResponse
import com.ld.sport.http.core.ErrorHandleSubscriber
import com.ld.sport.http.core.RxErrorHandler
import com.ld.sport.ui.language.LanguageManager
import net.lucode.hackware.magicindicator.MagicIndicator

internal class FiveStyleGamesCollectionSubscriber(
    private val serviceType: String,
    private val gameId: String?,
    private val addOrDel: String,
    private val fragment: FiveStyleGamesHomeFragment,
    handler: RxErrorHandler,
) : ErrorHandleSubscriber<BaseResponse<Any>>(handler) {

    override fun onNext(data: BaseResponse<Any>) {
        // For example, serviceType "slot" with gameId "42" gives "slot&42", and a null or empty
        // gameId gives just "slot".
        val idStr = "$serviceType${if (gameId.isNullOrEmpty()) "" else "&$gameId"}"
        // Only "1" adds the key; any other value removes it.
        if (addOrDel == "1")
            Constants.collectionGameIds.add(idStr)
        else
            Constants.collectionGameIds.remove(idStr)

        // The collect entry is found by its localized name, so it only matches if it was created
        // with the same language string.
        val firstBean = fragment.mLeftAdapter.data.find { it.name == LanguageManager.getString(R.string.universal_collect) }
        //没有id
        if (Constants.collectionGameIds.size == 0) {
            firstBean?.let {
                fragment.mLeftAdapter.remove(it)
                // Selection falls back to the first remaining entry, and the fragment resets to
                // the "hot" type and the "all" service before reloading through getOtherData.
                fragment.mLeftAdapter.selectedIndex = fragment.mLeftAdapter.data[0]
                fragment.gameType = "hot"
                fragment.serviceType = "all"
                fragment.view?.findViewById<MagicIndicator>(R.id.magic_indicator_type)?.visibility = View.GONE
                fragment.mLeftAdapter.notifyDataSetChanged()
                fragment.getOtherData()
            }
        } else {
            if (firstBean == null) {
                // Inserted at index 1, right after the first entry, with the localized collect
                // name so the lookup above can find it later.
                fragment.mLeftAdapter.addData(1,Beans.AmusementGamePlateformMenuBean(LanguageManager.getString(R.string.universal_collect),
                    "con","1", mutableListOf()
                ))
                fragment.mLeftAdapter.notifyDataSetChanged()
            }
        }
        // The main adapter is refreshed on every reply, whether or not the menu changed.
        fragment.mAdapter.notifyDataSetChanged()
    }
    override fun onComplete() = Unit

    override fun onError(t: Throwable) {
        super.onError(t)
    }
}
