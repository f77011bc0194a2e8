/*
 * Hosts a subclass's layout inside a shared frame with a drawer, login and title area, promotional
 * entries and a draggable gift box, and keeps them in step with stored settings and app-wide
 * events. onCreateView builds the frame and nests the subclass layout in it. onViewCreated wires
 * the drawer, the click handlers, logo loading and gift box dragging, and registers the fragment
 * on EventBus. The @Subscribe methods and onResume refresh coin data, user details and visibility
 * from shared state in Constants and in the AppSPUtils and SPUtils preference stores. The drawer's
 * settings panel reads and writes those same preference keys.
 */
package com.ld.sport.ui.base

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.PictureDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatDelegate
import androidx.drawerlayout.widget.DrawerLayout

import com.bumptech.glide.Glide
import com.ld.sport.R
import com.ld.sport.config.Constants
import com.ld.sport.http.TicketControllerLoader
import com.ld.sport.http.bean.CoinBean
import com.ld.sport.http.bean.UserInfoDetailsBean
import com.ld.sport.http.core.ErrorHandleSubscriber
import com.ld.sport.http.core.RxErrorHandler
import com.ld.sport.http.eventbus.LoginEventMessage
import com.ld.sport.http.eventbus.ModityTimeZoneEventMessage
import com.ld.sport.http.eventbus.OpenNavigationEventMessage
import com.ld.sport.http.eventbus.RechargeRatioEventMessage
import com.ld.sport.http.eventbus.RedCutEventMessage
import com.ld.sport.http.eventbus.RefreshBlanceEventMessage
import com.ld.sport.http.eventbus.RefreshSportOddsEventMessage
import com.ld.sport.http.eventbus.ReplacePhoneEventMessage
import com.ld.sport.http.eventbus.SuperMemberDayEvuneMessage
import com.ld.sport.ui.login.LoginActivity
import com.ld.sport.ui.login.RegisterActivity
import com.ld.sport.ui.main.MainActivity
import com.ld.sport.ui.main.OpenRightNavigationPopupwindow
import com.ld.sport.ui.main.maindialogs.ModifyPasswordFragmentDialog
import com.ld.sport.ui.me.sponsor.SponsorActivity
import com.ld.sport.ui.preferential.promotions.SuperVipPromotionActivity
import com.ld.sport.ui.utils.AppSPUtils
import com.ld.sport.ui.utils.ImageUrlUtils
import com.ld.sport.ui.utils.NoDoubleClickUtils
import com.ld.sport.ui.utils.SelectCoinUtils
import com.ld.sport.ui.utils.ShakeUtils
import com.ld.sport.ui.utils.svg.SvgSoftwareLayerSetter
import com.ld.sport.ui.widget.RightChargeCashCoinView
import com.ld.sport.ui.widget.TitleRightCoinView
import com.luck.picture.lib.tools.SPUtils

import kotlinx.android.synthetic.main.fragment_base_coin_drawer.*

import kotlin.math.sqrt

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import razerdp.basepopup.BasePopupWindow

/**
 * Base for screens that place their own layout (layoutId) inside a shared drawer frame with a
 * title bar, a right-side coin/settings drawer and a draggable gift box. It listens on EventBus
 * from onViewCreated until onDestroyView.
 */
abstract class BaseCoinDrawerFragment : BaseFragment() {
    /**
     * Returns the shared frame, with the subclass layout attached to its container, so that
     * synthetic view lookups find both the frame's views and the subclass's views. layoutId is
     * read here, so an override must already give a valid layout resource at this point.
     */
    override fun onCreateView(

        inflater: LayoutInflater,

        container: ViewGroup?,

        savedInstanceState: Bundle?

    ): View? {

        // The view returned by the base class is ignored; the frame inflated below becomes the
        // root.
        super.onCreateView(inflater, container, savedInstanceState)

        val rootView =
            inflater.inflate(R.layout.fragment_base_coin_drawer, container, false)

        val layout = rootView.findViewById<FrameLayout>(R.id.container)

        // attachToRoot is true, so the subclass layout becomes a child of the container. The !!
        // throws if the frame layout has no view with the id container.
        LayoutInflater.from(context).inflate(layoutId, layout!!, true)


        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration waits until the view exists, because every subscriber method below reads
        // synthetic views.
        EventBus.getDefault().register(this)
        // The drawer starts locked closed, so a swipe cannot open it and only openDrawer from the
        // title buttons can. Opening unlocks it so the user can swipe it shut, and closing locks
        // it again.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        mDrawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {

            override fun onDrawerOpened(drawerView: View) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                // initSetting runs again on every open, so the selection icons show preferences
                // changed elsewhere and the click listeners are reassigned.
                initSetting()
            }

            override fun onDrawerClosed(drawerView: View) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }

            override fun onDrawerStateChanged(newState: Int) {

            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }
        })
        // The head picture and the coin view each call a different right_coin method before
        // toggling the drawer; a second tap while the drawer is open closes it.
        right_title_view.headPicView?.setOnClickListener {
            right_coin.showSetting()
            if (!mDrawerLayout.isDrawerOpen(Gravity.END)) {

                mDrawerLayout.openDrawer(Gravity.END)

            } else {

                mDrawerLayout.closeDrawer(Gravity.END)

            }
        }
        right_title_view.headCoinView?.setOnClickListener {
            right_coin.showSelectedCoin()
            if (!mDrawerLayout.isDrawerOpen(Gravity.END)) {

                mDrawerLayout.openDrawer(Gravity.END)

            } else {

                mDrawerLayout.closeDrawer(Gravity.END)

            }
        }
        right_coin.setOnSelectCoinListener { }
        right_coin.getfinishCoinView()?.setOnClickListener {
            mDrawerLayout.closeDrawer(Gravity.END)
        }
        right_coin.titleRightCoinView = right_title_view
        initSetting()
        getCoinData()
        // The same login branch is repeated in onEvent(LoginEventMessage), so the two must change
        // together.
        if (AppSPUtils.getInstance().isLogin()) {
            initUserInfo()
            rl_no_login.visibility = View.GONE
            right_title_view.visibility = View.VISIBLE
        } else {
            rl_no_login.visibility = View.VISIBLE
            right_title_view.visibility = View.GONE
        }
        tv_login.setOnClickListener {
            if (NoDoubleClickUtils.isFastClick()) return@setOnClickListener
            startActivity(
                Intent(
                    requireActivity(),
                    LoginActivity::class.java
                )
            )
        }
        tv_register.setOnClickListener {
            if (NoDoubleClickUtils.isFastClick()) return@setOnClickListener
            startActivity(
                Intent(
                    requireActivity(),
                    RegisterActivity::class.java
                )
            )
        }
        ll_sponsor.setOnClickListener {
            // The shake runs before the fast-click check, so even rapid repeat taps that are then
            // dropped still shake.
            ShakeUtils.shake(requireActivity())

            if (NoDoubleClickUtils.isFastClick()) return@setOnClickListener
            startActivity(Intent(requireActivity(), SponsorActivity::class.java))
        }
        ll_super_vip.setOnClickListener {
            ShakeUtils.shake(requireActivity())
            if (NoDoubleClickUtils.isFastClick()) return@setOnClickListener
            startActivity(Intent(requireActivity(), SuperVipPromotionActivity::class.java))
        }
        ImageUrlUtils.getLogoUrl(requireActivity()) {
            // The color resource resolves per theme. When it is white, the day logo and day
            // super-member image load; otherwise the night ones do.
            if (resources.getColor(R.color.color_ffffff_000000) == Color.parseColor("#ffffff")) {
                // A URL containing "svg" in any case is decoded as a PictureDrawable through
                // SvgSoftwareLayerSetter; any other URL loads as a normal image.
                if (Constants.logoUrl.toLowerCase().contains("svg")) {
                    Glide.with(requireActivity()).`as`(PictureDrawable::class.java)
                        .listener(SvgSoftwareLayerSetter()).load(Constants.logoUrl)
                        .into(iv_logo)
                } else {
                    Glide.with(requireActivity())
                        .load(Constants.logoUrl)
                        .into(iv_logo)
                }
                Glide.with(requireActivity())
                    .load(Constants.superMemberDayImg)
                    .into(iv_super_vip)
            } else {
                if (Constants.nightLogoUrl.toLowerCase().contains("svg")) {
                    Glide.with(requireActivity()).`as`(PictureDrawable::class.java)
                        .listener(SvgSoftwareLayerSetter()).load(Constants.nightLogoUrl)
                        .into(iv_logo)
                } else {
                    Glide.with(requireActivity())
                        .load(Constants.nightLogoUrl)
                        .into(iv_logo)
                }
                Glide.with(requireActivity())
                    .load(Constants.nightSuperMemberDayImg).error(R.drawable.home_super_vip)
                    .into(iv_super_vip)
            }
            Glide.with(requireActivity())
                .load(Constants.sponsorAvatar)
                .into(iv_sponsor)
            Glide.with(requireActivity())
                .load(Constants.redGrooupFloatIcon).error(R.drawable.icon_gift_box)
                .into(iv_gift_box)
        }

        initLanguageView()


        ll_sponsor.visibility = if (Constants.isSponsor) View.VISIBLE else View.GONE

        ll_gift_box.visibility = if (Constants.isRedOrAuto) View.VISIBLE else View.GONE

        ll_super_vip.visibility = if (Constants.isSuperMemberDay) View.VISIBLE else View.GONE

        // A false tag marks the box as dismissed. onEvent(OpenNavigationEventMessage) only changes
        // visibility while the tag is null, so false keeps the box hidden.
        if (!Constants.isRedOrAuto) {

            ll_gift_box.tag = false

        }

        // The slop is in pixels for this device, scaled from the view's context.
        touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop
        // Drags the gift box; a touch that never passes the slop counts as a click.
        iv_gift_box.setOnTouchListener { v, event ->

            when (event.actionMasked) {

                MotionEvent.ACTION_DOWN -> {

                    boxLastX = event.rawX

                    boxLastY = event.rawY

                    boxDownX = boxLastX

                    boxDownY = boxLastY

                    isDragging = false

                    true

                }

                MotionEvent.ACTION_MOVE -> {

                    // The delta is measured from the last applied point. Before a drag starts,
                    // that point stays at the down position. With a slop of 16, a move to 10 px
                    // does nothing, and a later move to 20 px starts the drag and shifts the box
                    // the full 20 px.
                    val dx = event.rawX - boxLastX

                    val dy = event.rawY - boxLastY

                    val distance = sqrt((dx * dx + dy * dy).toDouble())

                    if (!isDragging && distance > touchSlop) {

                        isDragging = true

                    }

                    if (isDragging) {

                        moveViewBy(ll_gift_box, dx, dy)

                        boxLastX = event.rawX

                        boxLastY = event.rawY

                    }

                    true

                }

                MotionEvent.ACTION_UP -> {

                    // The listener consumes ACTION_DOWN, so the click listener set on iv_gift_box
                    // below only runs through this performClick.
                    if (!isDragging) {

                        v.performClick()

                        true

                    } else {

                        snapBoxToEdge()

                        true

                    }

                }

                else -> false

            }
        }

        // This hides the box even when isRedOrAuto shows it. The tag stays null, though, so a
        // later OpenNavigationEventMessage can make it visible again.
        if (Constants.isGiftBoxAuto) {
            ll_gift_box.visibility = View.GONE
        }


        iv_gift_box.setOnClickListener {
            // A new popup is built on each click and shown below the box.
            val popWindow = OpenRightNavigationPopupwindow(
                requireContext()
            )

            popWindow.isOutSideDismiss = true
            popWindow.setPopupGravityMode(
                BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR,
                BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE
            )
            popWindow.popupGravity = Gravity.BOTTOM
            popWindow.showPopupWindow(ll_gift_box)
        }

        // Clearing Constants.isRedOrAuto also affects other instances, so onHiddenChanged and
        // later onViewCreated calls keep the box hidden.
        iv_gift_box_close.setOnClickListener {
            ll_gift_box.visibility = View.GONE
            ll_gift_box.tag = false
            Constants.isRedOrAuto = false
        }
    }

    private var boxLastX = 0f
    private var boxLastY = 0f
    private var boxDownX = 0f
    private var boxDownY = 0f
    private var touchSlop = 0

    private var isDragging = false
    /**
     * Clamps the view to its parent's bounds. With a parent 1080 wide, a view 120 wide at x 1000
     * and a dx of 50, the next x of 1050 is clamped to 960. coerceIn needs a maximum of at least
     * 0, so the view must fit inside its parent.
     */
    private fun moveViewBy(view: View, dx: Float, dy: Float) {
        val parent = view.parent as View
        val nextX = view.x + dx
        val nextY = view.y + dy
        val maxX = (parent.width - view.width).toFloat()
        val maxY = (parent.height - view.height).toFloat()
        view.x = nextX.coerceIn(0f, maxX)
        view.y = nextY.coerceIn(0f, maxY)
    }

    // Animates the gift box to whichever horizontal edge of its parent is nearer.
    private fun snapBoxToEdge() {

        val parent = ll_gift_box.parent as View

        val parentWidth = parent.width

        val boxWidth = ll_gift_box.width

        // The threshold uses integer division. With a parent 1080 wide and a box 120 wide, targetX
        // is 960 and the threshold is 480, so a box at x 500 snaps right to 960.
        val targetX = parentWidth - boxWidth

        if (ll_gift_box.x < targetX / 2) {

            ll_gift_box.animate().x(0f).setDuration(300).start()

        } else {

            ll_gift_box.animate().x(targetX.toFloat()).setDuration(300).start()

        }

    }

    fun initLanguageView() {
        tv_time_zone.text =
            AppSPUtils.getInstance().getString("TIME_ZONE") + " " + AppSPUtils.getInstance()
                .getString("timezone_gmt")
    }

    /**
     * Calling this again replaces the earlier listeners rather than adding to them. An absent or
     * empty accept_odds_change value selects the auto-accept row, and any other value selects
     * no_receive.
     */
    fun initSetting() {
        resetView()
        val acceptOddsChange = AppSPUtils.getInstance().getString("accept_odds_change")
        if (acceptOddsChange.isNullOrEmpty()) {
            iv_auto_any_receive.setImageResource(R.drawable.icon_setting_select2)
            iv_no_receive.setImageResource(R.drawable.ic_unselect)
        } else {
            iv_auto_any_receive.setImageResource(R.drawable.ic_unselect)
            iv_no_receive.setImageResource(R.drawable.icon_setting_select2)
        }

        auto_any_receive.setOnClickListener {
            AppSPUtils.getInstance().put("accept_odds_change", "")
            iv_auto_any_receive.setImageResource(R.drawable.icon_setting_select2)
            iv_no_receive.setImageResource(R.drawable.ic_unselect)
        }

        no_receive.setOnClickListener {
            AppSPUtils.getInstance().put("accept_odds_change", "accept_odds_change")
            iv_auto_any_receive.setImageResource(R.drawable.ic_unselect)
            iv_no_receive.setImageResource(R.drawable.icon_setting_select2)
        }

        // Handicap "2" stands for the europe row and "1" for hongkongpan. The value is written to
        // both the preferences and Constants before the refresh event is posted.
        europe.setOnClickListener {
            AppSPUtils.getInstance().put("handicap", "2")
            Constants.handicap = "2"
            EventBus.getDefault().post(RefreshSportOddsEventMessage())
            resetView()
        }

        hongkongpan.setOnClickListener {
            AppSPUtils.getInstance().put("handicap", "1")
            Constants.handicap = "1"
            EventBus.getDefault().post(RefreshSportOddsEventMessage())
            resetView()
        }

        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException.
        ll_me.setOnClickListener {
            if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                mDrawerLayout.closeDrawer(Gravity.END)
            }
            (requireActivity() as MainActivity).switchFragment(4)
        }

        if (AppSPUtils.getInstance().getBoolean("vibration", true)) {
            iv_vibration.setImageResource(R.drawable.icon_setting_open)
        } else {
            iv_vibration.setImageResource(R.drawable.icon_setting_close)
        }
        // The stored value defaults to true. A tap writes its negation, and the icon then shows
        // the new value: if the old value was false, the open icon is set.
        iv_vibration.setOnClickListener {
            val vibration = AppSPUtils.getInstance().getBoolean("vibration", true)
            AppSPUtils.getInstance().put("vibration", !vibration)
            if (!vibration) {
                iv_vibration.setImageResource(R.drawable.icon_setting_open)
            } else {
                iv_vibration.setImageResource(R.drawable.icon_setting_close)
            }
        }


        // The stored codes are "1" for day, "2" for night and "3" for follow-system. They go to
        // SPUtils, not AppSPUtils. Nothing happens when the mode is already the chosen one.
        ll_daytime.setOnClickListener {
            if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO) {
                SPUtils.getInstance().put("nightMode", "1")
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                iv_daytime.setImageResource(R.drawable.icon_setting_select2)
                iv_at_night.setImageResource(R.drawable.ic_unselect)
                iv__auto.setImageResource(R.drawable.ic_unselect)
            }
        }


        ll_at_night.setOnClickListener {
            if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) {
                SPUtils.getInstance().put("nightMode", "2")
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                iv_daytime.setImageResource(R.drawable.ic_unselect)
                iv_at_night.setImageResource(R.drawable.icon_setting_select2)
                iv__auto.setImageResource(R.drawable.ic_unselect)
            }
        }

        ll_auto.setOnClickListener {
            if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
                SPUtils.getInstance().put("nightMode", "3")
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                iv_daytime.setImageResource(R.drawable.ic_unselect)
                iv_at_night.setImageResource(R.drawable.ic_unselect)
                iv__auto.setImageResource(R.drawable.icon_setting_select2)
            }
        }

        // UNSPECIFIED is shown as follow-system. Any other mode leaves the three icons as they
        // were.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            iv_daytime.setImageResource(R.drawable.ic_unselect)
            iv__auto.setImageResource(R.drawable.ic_unselect)
            iv_at_night.setImageResource(R.drawable.icon_setting_select2)
        } else if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
            iv_daytime.setImageResource(R.drawable.icon_setting_select2)
            iv_at_night.setImageResource(R.drawable.ic_unselect)
            iv__auto.setImageResource(R.drawable.ic_unselect)
        } else if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM || AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_UNSPECIFIED) {
            iv_daytime.setImageResource(R.drawable.ic_unselect)
            iv_at_night.setImageResource(R.drawable.ic_unselect)
            iv__auto.setImageResource(R.drawable.icon_setting_select2)
        }

    }


    /**
     * The stored user_avatar is a 1-based index into Constants.img_array: "3" loads img_array[2],
     * and the default "1" loads index 0. A non-numeric value or one out of range throws.
     */
    open fun initUserInfo() {
        TicketControllerLoader.getInstance().queryUserDetails().subscribe(
            object : ErrorHandleSubscriber<UserInfoDetailsBean>(
                RxErrorHandler.newInstance(requireActivity())
            ) {
                override fun onNext(t: UserInfoDetailsBean) {
                    AppSPUtils.getInstance().saveUserInfo(t)
                    // The details are kept; a view that has gone shows nothing.
                    if (view == null) return
                    // When the server flags the password for update, a modify-password dialog
                    // opens on each successful query.
                    if (t.isUpdatePW) {
                        ModifyPasswordFragmentDialog { }.show(
                            childFragmentManager, ""
                        )
                    }
                    Glide.with(requireActivity()).load(
                        Constants.img_array[AppSPUtils.getInstance()
                            .getString("user_avatar", "1")!!.toInt() - 1]
                    ).into(
                        right_title_view.headPicView!!
                    )

                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                }

                override fun onComplete() {

                }


            }
        )
    }

    /**
     * An absent handicap defaults to "2". Any value other than "2", such as "1" or "3", is treated
     * as "1" and written to Constants.handicap.
     */
    private fun resetView() {
        val handicap =
            AppSPUtils.getInstance().getString("handicap", "2") == "2"
        if (handicap) {
            Constants.handicap = "2"
            iv_europe.setImageResource(R.drawable.icon_setting_select2)
            iv_hongkongpan.setImageResource(R.drawable.ic_unselect)
        } else {
            Constants.handicap = "1"
            iv_europe.setImageResource(R.drawable.ic_unselect)
            iv_hongkongpan.setImageResource(R.drawable.icon_setting_select2)
        }
    }


    override fun onResume() {
        super.onResume()
        // Only reloads the avatar while a view with right_title_view exists. The same 1-based
        // index rule as in initUserInfo applies.
        if (null != view?.findViewById<View>(R.id.right_title_view)) {
            if (!AppSPUtils.getInstance().getString("user_avatar", "1").isNullOrEmpty()) {
                Glide.with(requireActivity()).load(
                    Constants.img_array[AppSPUtils.getInstance()
                        .getString("user_avatar", "1")!!.toInt() - 1]
                ).into(
                    right_title_view.headPicView!!
                )
            }
        }
        // The subscriber method is called directly, so the recharge-ratio label is refreshed
        // without waiting for a post.
        onEvent(RechargeRatioEventMessage())
    }

    /**
     * Open, so subclasses can replace how coin data is loaded. The callback fills right_coin and
     * then reuses selectCoin.
     */
    open fun getCoinData() {
        SelectCoinUtils.getCoinData(requireActivity()) {
            right_coin.setCoinData(it)
            // The loaded coin is shown as a chosen one is.
            Constants.seleceCoin?.let { coin -> selectCoin(coin) }
        }
    }

    /**
     * Runs both when the fragment is hidden and when it is shown. Visibility comes only from
     * Constants.isRedOrAuto, so a close tapped in another instance applies here. isGiftBoxAuto is
     * not consulted here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        ll_gift_box.visibility = if (Constants.isRedOrAuto) View.VISIBLE else View.GONE
        if (!Constants.isRedOrAuto) {
            ll_gift_box.tag = false
        }
        onEvent(RechargeRatioEventMessage())
    }

    abstract val layoutId: Int


    /**
     * Receives posted CoinBean events and is also called from getCoinData. The argument is not
     * read; right_coin is refreshed from its own state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun selectCoin(coinBean: CoinBean) {
        right_coin.setTrcvData()
        right_coin.notifyDataSetChanged()
    }

    /**
     * A balance change reloads the whole coin list, which also calls selectCoin again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshBlance(refreshBlanceEventMessage: RefreshBlanceEventMessage) {
        getCoinData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(replacePhoneEventMessage: ReplacePhoneEventMessage) {
        // Reloads the user's details, which saves the new phone.
        initUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshLanguageView(modityTimeZoneEventMessage: ModityTimeZoneEventMessage) {
        initLanguageView()
    }

    /**
     * Repeats the login branch from onViewCreated, so a login or logout posted while this view
     * exists updates the title area and the coin data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(loginEventMessage: LoginEventMessage) {
        getCoinData()
        if (AppSPUtils.getInstance().isLogin()) {
            initUserInfo()
            rl_no_login.visibility = View.GONE
            right_title_view.visibility = View.VISIBLE
        } else {
            rl_no_login.visibility = View.VISIBLE
            right_title_view.visibility = View.GONE
        }
    }


    /**
     * A null tag means the box was never dismissed. isClose true shows the box and false hides it.
     * Once the tag is false, these events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(openNavigationEventMessage: OpenNavigationEventMessage) {
        if (ll_gift_box.tag == null) {
            if (openNavigationEventMessage.isClose) {
                ll_gift_box.visibility = View.VISIBLE
            } else {
                ll_gift_box.visibility = View.GONE
            }
        }
    }


    /**
     * A ratio of "10" shows "+10%". An empty or null ratio hides the label. Safe calls are used
     * because the synthetic view may be absent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(rechargeRatioEventMessage: RechargeRatioEventMessage) {
        if (!Constants.rechargeRatio.isNullOrEmpty()) {
            tv_register_giveaway?.visibility = View.VISIBLE
            tv_register_giveaway?.text = "+" + Constants.rechargeRatio + "%"
        } else {
            tv_register_giveaway?.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(redCutEventMessage: RedCutEventMessage) {
        // A null or empty cut hides the red label; any other value is shown as it is.
        if (redCutEventMessage.cut.isNullOrEmpty()) {
            tv_red_text?.visibility = View.GONE
        } else {
            tv_red_text?.text = redCutEventMessage.cut ?: "0"
            tv_red_text?.visibility = View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(superMemberDayEvuneMessage: SuperMemberDayEvuneMessage) {
        // Reads the current flag from Constants rather than from the event.
        ll_super_vip?.visibility = if (Constants.isSuperMemberDay) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, which runs again when the view comes back.
        EventBus.getDefault().unregister(this)
    }
}
