package com.ld.sport.http

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ld.sport.http.bean.PromotionBean
import java.io.Serializable

/**
 * Response beans of the platform API. Every constructor parameter has a default, so Gson builds
 * them through the no-arg constructor and fields missing from the JSON keep their defaults.
 */
class Beans {

    /** One country of the area-code list; isSend "1" means SMS codes can be sent there. */
    data class CountryCurrencyLanguageBean(
        val countryName: String = "",
        val areaCode: String = "",
        val currency: String = "",
        val language: String = "",
        val isSend: String = "",
        val countryId: String = ""
    ) : Serializable

    data class CountryCurrencyLanguageParentBean(
        val defaultAreaCode: String = "",
        val list: MutableList<CountryCurrencyLanguageBean> = ArrayList()
    )

    /** Reply of the game menu and game list queries. */
    data class AmusementGameBean(
        val imgServerUrl: String = "",
        val menu: List<AmusementGamePlateformMenuBean> = ArrayList(),
        val menuHot: AmusementGamePlateformMenuBean? = null,
        val hot: List<AmusementGamePlateformListBean>? = null,
        val collect: List<AmusementGamePlateformListBean>? = null,
        val gameList: List<AmusementGamePlateformListBean>? = null
    )

    /**
     * A left-menu entry (game type) with its platforms. In the flattened grid list an entry is a
     * header (itemMultiType -95) or wraps one platform in plateformBean (-100).
     */
    data class AmusementGamePlateformMenuBean(
        val name: String = "",
        val gameType: String = "",
        val iconUrl: String? = null,
        val plateformList: MutableList<AmusementGamePlateformListBean> = ArrayList(),
        val plateformBean: AmusementGamePlateformListBean? = null
    ) : MultiItemEntity {
        var iconUrlDaytime: String? = null
        var iconUrlNight: String? = null
        var iconBackgroundDaytime: String? = null
        var iconBackgroundNight: String? = null
        var smallLightUrl: String? = null
        var longLightUrl: String? = null
        var smallDarkUrl: String? = null
        var longDarkUrl: String? = null
        var itemMultiType: Int = 0
        var pageSize: Int = 0

        override val itemType: Int
            get() = itemMultiType
    }

    /** A platform tab and also a game of the grid (gameId set for games, empty for platforms). */
    data class AmusementGamePlateformListBean(
        val serviceType: String = "",
        val gameId: String? = null,
        val collectionGameId: String? = null,
        val gameType: String = "",
        val img: String? = null,
        val nightImg: String? = null,
        val iconUrl: String? = null,
        val plateformName: String? = null,
        val name: String? = null,
        val isChildren: String = "",
        val isHot: String? = null,
        val isNew: String? = null,
        val sort: String? = null,
        val gameCode: String? = null,
        val tag: String? = null,
        val minAmount: String? = null,
        val maxAmount: String? = null,
        val status: String? = null
    ) : MultiItemEntity, Serializable {
        var itemMultiType: Int = 0

        override val itemType: Int
            get() = itemMultiType
    }

    data class BannerBean(
        var list: List<PromotionBean>? = null,
        var smallList: List<PromotionBean?>? = null
    )

    data class BottomContactDotBean(
        val name: String? = null,
        val icon: String? = null,
        val address: String = ""
    )

    data class PlateformBgUrlBean(
        val smallLightUrl: String? = null,
        val longLightUrl: String? = null,
        val smallDarkUrl: String? = null,
        val longDarkUrl: String? = null
    )

    data class VndBankBean(
        val bankName: String? = null,
        val bankCode: String? = null
    ) : Serializable
}
