package com.ld.sport.http.eventbus

/* EventBus messages. Each carries only what its subscribers read. */

/** The game grid should reload. */
class GameRefreshEventMessage

/** The login state changed (logged in, or logged out). */
class LoginEventMessage

/** The time zone setting changed. */
class ModityTimeZoneEventMessage

/** Open the activities page (web style). */
class OpenActivityEventMessage

/** Go back to the games home. */
class OpenGameEventMessage

/** The navigation closed (isClose true: the floating gift box shows) or opened (false: it hides). */
class OpenNavigationEventMessage(var isClose: Boolean = false)

/** The game screen closed. */
class OutGameEventMessage

/** The chosen coin's recharge ratio changed. */
class RechargeRatioEventMessage

/** Red-packet amount for the label; null or empty hides it. */
class RedCutEventMessage(var cut: String? = null)

/** The balance should be fetched again. */
class RefreshBlanceEventMessage

/** The odds format changed. */
class RefreshSportOddsEventMessage

/** The phone number was changed. */
class ReplacePhoneEventMessage

/** Show the notices that came in while in a game. */
class ShowNoticeEventMessage

/** Show the station letters that came in while in a game. */
class ShowStationLetterEventMessage

/** The super-VIP day switch changed (Constants.isSuperMemberDay). */
class SuperMemberDayEvuneMessage
