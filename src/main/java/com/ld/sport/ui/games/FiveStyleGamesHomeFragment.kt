/*
 * Drives a games home screen: a left category list, a tab strip of platforms for the chosen
 * category, a three-column game grid, promotion banners, a notice row, bottom contact links and an
 * account header whose coin row toggles an end-side drawer. getData loads the menu into tableList
 * and the left adapter, adding a collect entry through getCollectionGameId when logged in. Picking
 * a category or tab sets gameType and serviceType, and getOtherData loads the grid for that pair
 * after disposing the previous request. onResume, onHiddenChanged and EventBus events for coin,
 * login, refresh and recharge ratio trigger reloads.
 */
package com.ld.sport.ui.games

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ld.sport.R
import com.ld.sport.config.Constants
import com.ld.sport.http.Beans.AmusementGameBean
import com.ld.sport.http.Beans.AmusementGamePlateformListBean
import com.ld.sport.http.Beans.AmusementGamePlateformMenuBean
import com.ld.sport.http.Beans.BannerBean
import com.ld.sport.http.Beans.BottomContactDotBean
import com.ld.sport.http.Beans.PlateformBgUrlBean
import com.ld.sport.http.TicketControllerLoader
import com.ld.sport.http.bean.CoinBean
import com.ld.sport.http.bean.InboxBean
import com.ld.sport.http.bean.PromotionBean
import com.ld.sport.http.bean.UserInfoDetailsBean
import com.ld.sport.http.core.BaseResponse
import com.ld.sport.http.core.ErrorHandleSubscriber
import com.ld.sport.http.core.RxErrorHandler
import com.ld.sport.http.eventbus.GameRefreshEventMessage
import com.ld.sport.http.eventbus.LoginEventMessage
import com.ld.sport.http.eventbus.OpenGameEventMessage
import com.ld.sport.http.eventbus.RechargeRatioEventMessage
import com.ld.sport.ui.base.BaseCoinDrawerFragment
import com.ld.sport.ui.language.LanguageManager
import com.ld.sport.ui.login.LoginActivity
import com.ld.sport.ui.login.RegisterActivity
import com.ld.sport.ui.main.maindialogs.ModifyPasswordFragmentDialog
import com.ld.sport.ui.me.exchange.ConvertCdkActivity
import com.ld.sport.ui.me.invite.CustomerServiceActivity
import com.ld.sport.ui.me.personalinformation.MessageCenterActivity
import com.ld.sport.ui.preferential.promotions.PromotionsKey
import com.ld.sport.ui.recharge_withdrawal.RechargeListActivity
import com.ld.sport.ui.recharge_withdrawal.WithdrawalListActivity
import com.ld.sport.ui.utils.AppSPUtils
import com.ld.sport.ui.utils.ImageUrlUtils
import com.ld.sport.ui.utils.NoDoubleClickUtils
import com.ld.sport.ui.utils.SelectCoinUtils
import com.ld.sport.ui.utils.ShakeUtils
import com.ld.sport.ui.widget.EmptyView
import com.ld.sport.ui.widget.RightChargeCashCoinView
import com.ld.sport.ui.widget.TitleRightCoinView
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("IMPLICIT_CAST_TO_ANY")
class FiveStyleGamesHomeFragment : BaseCoinDrawerFragment() {
    /**
     * Promotion carousel, found in onViewCreated. initBanner fills it once banner data arrives,
     * and selectCoin refetches banners only while R.id.banner is present in the view.
     */
    var mBanner: Banner<PromotionBean, ElectronicBannerAdapter>? = null
    /**
     * Tab strip for the selected category, built in initMagicIndicator. Its tab count and titles
     * are read live from mLeftAdapter.selectedIndex, so it has to be notified after selectedIndex
     * changes.
     */
    private var mCommonNavigator: CommonNavigator? = null

    /**
     * Left-hand menu as last built by getData: a leading hot entry, then each menu that has
     * platforms, plus a collect entry at index 1 when getCollectionGameId finds collected ids. The
     * left adapter is given a copy of this list, never the list itself.
     */
    private val tableList = ArrayList<AmusementGamePlateformMenuBean>()
    /**
     * Holds a timestamp, except inside selectCoin, where it briefly holds the milliseconds elapsed
     * since the previous stamp before it is stamped again.
     */
    private var lastTime = 0L
    /**
     * Subscription of the latest getOtherData request. Disposing it before each new request stops
     * an older response from overwriting the grid after the selection has changed.
     */
    private var subscribe: Disposable? = null
    override val layoutId get() = R.layout.fragment_games_home_fivestyle

    /**
     * Last bottom contact list returned by bottomContact. The fragment outlives its view, so
     * onViewCreated can refill the adapter from it before the new fetch returns.
     */
    private var bottomData: List<BottomContactDotBean>? = null
    /**
     * Image server host taken from the menu response.
     */
    private var imageUrlHost = ""
    /**
     * Selected left category. It is "hot" for the first entry, "con" for the collect entry and
     * otherwise a menu gameType. getOtherData picks its endpoint from this value.
     */
    var gameType = "hot"
    /**
     * Platform filter within a category. It is "all" on the hot category, "hot" for a category's
     * first tab, and otherwise the serviceType of the tapped platform.
     */
    var serviceType = "all"
    private var cacheStr = "hot"
    private var mBottomAdapter = BottomContactAdapter()
    /**
     * Keeps the tab strip's selection in step with the handlePageSelected calls, because no
     * ViewPager is attached.
     */
    private val mFragmentContainerHelper = FragmentContainerHelper()
    /**
     * Left category adapter. Its selectedIndex holds the selected menu item object, and that
     * object also feeds the tab strip.
     */
    var mLeftAdapter = FiveStyleLeftAdapter()
    /**
     * Game grid adapter shared by every category. Each load replaces its data through
     * setNewInstance.
     */
    var mAdapter = IntlThirdGamesHomeChildItemAdapter()
    /**
     * True until the first onResume, which loads data unconditionally and then clears it.
     * selectCoin ignores coin changes while it is still true.
     */
    private var isFirst = true
    /**
     * Binds the views, picks the login or account panel, wires click handlers, attaches adapters
     * and starts the banner, notice and bottom contact requests. Loading the menu and the game
     * list waits for onResume.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBanner = view.findViewById(R.id.banner)
        // Closing the notice only hides its row in this view. Nothing is stored, so a recreated
        // view shows the row again.
        requireView().findViewById<ImageView>(R.id.iv_close_notice)
            .setOnClickListener {
                requireView().findViewById<LinearLayout>(R.id.ll_horseracelamp).visibility = View.GONE
            }
        // Hides three views this screen does not use and shows the customer service icon.
        requireView().findViewById<TitleRightCoinView>(R.id.right_title_view).visibility = View.GONE
        requireView().findViewById<MagicIndicator>(R.id.magic_indicator_more).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_no_login).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_base_customer_service).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_base_customer_service).setOnClickListener {
            startActivity(Intent(context, CustomerServiceActivity::class.java))//客服
        }
        // The login state decides which header panel shows: the login and register buttons, or the
        // account info that initUserInfo fills.
        if (AppSPUtils.getInstance().isLogin()) {
            initUserInfo()
            requireView().findViewById<RelativeLayout>(R.id.rl_fivestyle_login).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ll_fivestyle_info).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_fivestyle_login).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.ll_fivestyle_info).visibility = View.GONE
        }
        getBannerData()
        requireView().findViewById<RelativeLayout>(R.id.inner_message).setOnClickListener {
            ShakeUtils.shake(requireActivity())
            val intent = Intent(requireActivity(), MessageCenterActivity::class.java)
            intent.putExtra("index", 2)
            startActivity(intent)
        }
        // Three columns. This count, setNum(3) and the empty view's span of 3 below have to agree
        // for rows to line up.
        val manager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        mAdapter.setNum(3) //一行数量
        requireView().findViewById<RecyclerView>(R.id.rlv_games_home)
            .adapter = mAdapter
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // the empty view spans the whole row
                return if (mAdapter.getItemViewType(position) == BaseQuickAdapter.EMPTY_VIEW) 3 else 1
            }

        }
        // BaseQuickAdapter shows this view when the grid has no data, and tapping it retries the
        // load.
        mAdapter.setEmptyView(getEmptyView())
        requireView().findViewById<RecyclerView>(R.id.rlv_games_home)
            .layoutManager = manager
        // The adapter receives the screen width less 76dp. For example, 1080px at density 3 gives
        // 1080 − 228 = 852px.
        mAdapter.setParentWith(requireContext().resources.displayMetrics.widthPixels - CommonUtil.dip2px(context, 76F))
        // Only the collect icon is handled. Its login check may show a dialog, and the fast-click
        // guard drops repeated taps before any request is sent.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean =
                mAdapter.data[position] as AmusementGamePlateformListBean
            when (view.id) {
                R.id.iv_collection -> {
                    if (!AppSPUtils.getInstance().isLoginAndShowDialog(activity)) {
                        return@setOnItemChildClickListener
                    }
                    if (NoDoubleClickUtils.isFastClick()) return@setOnItemChildClickListener
                    // Already collected ids send "2" and others send "1". The membership check
                    // uses collectionGameId while the request sends gameId, and a null gameId is
                    // sent as an empty string.
                    val addOrDel =
                        if (Constants.collectionGameIds.contains(bean.collectionGameId)) "2" else "1"
                    collectGame(bean.serviceType, bean.gameId ?: "", addOrDel)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rlv_games_type)
            .adapter = mLeftAdapter
        // A tap sets gameType and selectedIndex, shows or hides the tab strip and then reloads the
        // grid. An item whose gameType is "1" only posts OpenGameEventMessage and changes nothing
        // here.
        mLeftAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mLeftAdapter.data[position]
            if (item.gameType == "1") {
                val eventMessage = OpenGameEventMessage()
                EventBus.getDefault().post(eventMessage)
                return@setOnItemClickListener
            }
            gameType = item.gameType
            mLeftAdapter.selectedIndex = item
            // Position 0 is the hot entry that getData prepends, so it needs no tabs and uses
            // serviceType "all".
            if (position == 0) {//热门
                serviceType = "all"
                requireView().findViewById<MagicIndicator>(R.id.magic_indicator_type)
                    .visibility = View.GONE
                mFragmentContainerHelper.handlePageSelected(0)
            } else if (item.gameType == "con") {//我的收藏
                getOtherData()
                requireView().findViewById<MagicIndicator>(R.id.magic_indicator_type)
                    .visibility = View.GONE
            } else {
                // Other categories open on their first tab, which is the hot entry getData
                // inserted at index 0 of each platform list. That is why serviceType is "hot" and
                // page 0 is selected.
                serviceType = "hot"
                requireView().findViewById<MagicIndicator>(R.id.magic_indicator_type)
                    .visibility = View.VISIBLE
                // The navigator is notified first so that its tab count reflects the newly
                // selected category before page 0 is selected.
                mCommonNavigator!!.notifyDataSetChanged()
                mFragmentContainerHelper.handlePageSelected(0)
            }
            // Redraws the left list for the new selection before the grid request is made.
            mLeftAdapter.notifyDataSetChanged()
            getOtherData()
        }


        mBottomAdapter.setOnItemClickListener { adapter, view, position ->
            try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(mBottomAdapter.data[position].address.replace("HTTPS", "https")
                        .replace("HTTP", "http"))
                )
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        requireView().findViewById<RecyclerView>(R.id.rlv_bottom_contact)
            .adapter = mBottomAdapter
        mBottomAdapter.setNewInstance(bottomData?.toMutableList())

        val llHorseracelamp: LinearLayout =
            requireView().findViewById(R.id.ll_horseracelamp)
        val tvHorseracelamp: TextView =
            requireView().findViewById(R.id.tv_horseracelamp)
        // The notice row and its text view are passed to initNotice, which fetches the notices.
        initNotice(llHorseracelamp, tvHorseracelamp)
        initMagicIndicator()
        bottomContact()
        // The speaker and mail icons follow isDay(). They load the day or night URL from Constants
        // and fall back to bundled drawables on error.
        ImageUrlUtils.getLogoUrl(requireContext()) { logoUrl ->
            if (isDay()) {
                Glide.with(this).load(Constants.speakerIcon)
                    .error(R.drawable.icon_notice_new)
                    .into(requireView().findViewById<ImageView>(R.id.iv_speaker))
                Glide.with(this).load(Constants.mailIcon)
                    .error(R.drawable.icon_message_new)
                    .into(requireView().findViewById<ImageView>(R.id.iv_gmacon))
            } else {
                Glide.with(this).load(Constants.nightSpeakerIcon)
                    .error(R.drawable.icon_notice_new)
                    .into(requireView().findViewById<ImageView>(R.id.iv_speaker))
                Glide.with(this).load(Constants.nightMailIcon)
                    .error(R.drawable.icon_message_new)
                    .into(requireView().findViewById<ImageView>(R.id.iv_gmacon))
            }
        }
        // The coin row refreshes the selected coin in the drawer's coin view, then toggles the
        // end-side drawer: it opens when closed and closes when open.
        requireView().findViewById<LinearLayout>(R.id.ll_fivestyle_coin)
            .setOnClickListener {
                requireView().findViewById<RightChargeCashCoinView>(R.id.right_coin)
                    .showSelectedCoin()
                val mDrawerLayout: DrawerLayout =
                    requireView().findViewById(R.id.mDrawerLayout)
                if (!mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                    mDrawerLayout.openDrawer(GravityCompat.END)
                } else {
                    mDrawerLayout.closeDrawer(GravityCompat.END)
                }
            }
        // Recharge, withdrawal and CDK each stop at the login check, which may show its own
        // dialog, before starting their screens.
        requireView().findViewById<RelativeLayout>(R.id.ll_fivestyle_recharge)
            .setOnClickListener {//点击充值
                if (!AppSPUtils.getInstance().isLoginAndShowDialog(requireActivity())) return@setOnClickListener
                ShakeUtils.shake(requireActivity())
                RechargeListActivity.startRechargeListActivity(requireActivity())
            }
        requireView().findViewById<LinearLayout>(R.id.ll_fivestyle_withdrawal)
            .setOnClickListener {//点击提现
                if (!AppSPUtils.getInstance().isLoginAndShowDialog(requireActivity())) return@setOnClickListener
                ShakeUtils.shake(requireActivity())
                WithdrawalListActivity.startWithdrawalListActivity(requireActivity())
            }
        requireView().findViewById<LinearLayout>(R.id.ll_cdk)
            .setOnClickListener {//点击cdk兑换
                if (!AppSPUtils.getInstance().isLoginAndShowDialog(requireActivity())) return@setOnClickListener
                val intent =
                    Intent(requireActivity(), ConvertCdkActivity::class.java)
                startActivity(intent)

            }
        // Login and register only guard against a fast double tap. The LoginEventMessage handler
        // swaps the panel back afterwards.
        requireView().findViewById<TextView>(R.id.tv_fivestyle_login)
            .setOnClickListener {//点击登录
                if (NoDoubleClickUtils.isFastClick()) return@setOnClickListener
                val intent = Intent(requireActivity(), LoginActivity::class.java)
                startActivity(intent)
            }
        requireView().findViewById<TextView>(R.id.tv_fivestyle_register)
            .setOnClickListener {//点击注册
                if (NoDoubleClickUtils.isFastClick()) return@setOnClickListener
                val intent = Intent(requireActivity(), RegisterActivity::class.java)
                startActivity(intent)
            }
    }

    /**
     * 初始化分类栏目
     */
    private fun initMagicIndicator() {
        // Tab count and titles are read from the selected left item on every notify. With no
        // selection, or no platforms, the strip has zero tabs.
        mCommonNavigator = CommonNavigator(context)
        mCommonNavigator!!.isSkimOver = true
        mCommonNavigator!!.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mLeftAdapter.selectedIndex?.plateformList?.size ?: 0
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = CommonPagerTitleView(context)
                val rootView =
                    LayoutInflater.from(context)
                        .inflate(
                            R.layout.layout_game_fivestyle_title,
                            null
                        )
                commonPagerTitleView.setContentView(rootView)
                val tvTitle = rootView.findViewById<TextView>(R.id.tv_title)
                tvTitle.text = mLeftAdapter.selectedIndex?.plateformList?.get(index)?.name ?: ""

                commonPagerTitleView.onPagerTitleChangeListener =
                    FiveStyleGamesTitleChangeListener(tvTitle, this@FiveStyleGamesHomeFragment)

                // Platforms whose isChildren is "2" open GameTypeActivity and leave the current
                // selection as it is. Other platforms become the selected tab, set serviceType and
                // reload the grid.
                commonPagerTitleView.setOnClickListener {
                    mLeftAdapter.selectedIndex?.plateformList?.get(index)?.let {
                        if (it.isChildren == "2") {
                            GameTypeActivity.startGameTypeActivity(context, it)
                        } else {
                            mFragmentContainerHelper.handlePageSelected(index)
                            serviceType = it.serviceType
                            getOtherData()
                        }

                    }
                }

                return commonPagerTitleView
            }

            // There is no indicator; the selected tab is shown through the title's colour.
            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }


        }

        // The same indicator is attached to mFragmentContainerHelper, which is how
        // handlePageSelected calls from tab and category clicks select a tab.
        requireView().findViewById<MagicIndicator>(R.id.magic_indicator_type)
            .navigator = mCommonNavigator
        mFragmentContainerHelper.attachMagicIndicator(requireView().findViewById<MagicIndicator>(
            R.id.magic_indicator_type
        ))
    }

    /**
     * 获取游戏数据
     */
    fun getOtherData() {
        subscribe?.dispose()
        // The hot category uses its own endpoint, which returns a plain list. Every other case
        // returns an AmusementGameBean, and the endpoint is chosen from gameType first and then
        // serviceType.
        if (gameType == "hot") {//热门分类接口
            TicketControllerLoader.getInstance().querySlotHotGameForOverseas("all")
                .subscribe(
                    object :
                        ErrorHandleSubscriber<Any>(
                            RxErrorHandler.newInstance(context)
                        ) {
                        // The response arrives untyped and is cast to a list here. The overload
                        // below then marks the grid as hot and replaces its data.
                        override fun onNext(data: Any) {
                            onNext(data as List<AmusementGamePlateformListBean>)
                        }

                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            subscribe = d
                        }

                        fun onNext(data: List<AmusementGamePlateformListBean>) {
                            mAdapter.setHot(true)
                            mAdapter.setNewInstance(data.toMutableList())
                        }

                        override fun onError(t: Throwable) {
                            super.onError(t)
                        }

                        override fun onComplete() {
                        }

                    })
        } else {
            // Collect uses the collected-games query, a category's hot tab uses the hot games for
            // that gameType, and any other tab uses the game list for its serviceType.
            var observable: Observable<AmusementGameBean>? = if (gameType == "con") {
                TicketControllerLoader.getInstance().queryCollectGameForOverseas("all", "all")
            } else if (serviceType == "hot") {
                TicketControllerLoader.getInstance().queryHotGameForOverseas(gameType, "all")
            } else {
                TicketControllerLoader.getInstance().queryGameListForOverseas(serviceType)
            }

            observable?.subscribe(object :
                ErrorHandleSubscriber<AmusementGameBean>(
                    RxErrorHandler.newInstance(context)
                ) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    subscribe = d
                }

                // gameType and serviceType are read when the response arrives, and the dispose at
                // the top drops responses from earlier selections. Hot styling applies when either
                // value is "hot".
                override fun onNext(data: AmusementGameBean) {
                    mAdapter.setImgServerUrl(data.imgServerUrl)
                    mAdapter.setHot(gameType == "hot" || serviceType == "hot")
                    if (gameType == "hot") {
                        mAdapter.setNewInstance((data.hot)?.toMutableList()) //热门分类里面的热门
                    } else if (gameType == "con") {
                        mAdapter.setNewInstance((data.collect)?.toMutableList()) //我的收藏列表
                    } else {
                        if (serviceType == "hot") {//热门子分类
                            mAdapter.setNewInstance((data.hot)?.toMutableList())
                        } else {
                            mAdapter.setNewInstance((data.gameList)?.toMutableList())
                        }
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                }

                override fun onComplete() {
                }

            })
        }

    }

    /**
     * 系统公告
     */
    private fun initNotice(
        ll_horseracelamp: LinearLayout,
        tv_horseracelamp: TextView
    ) {
        // The notice row and this fragment are passed to FiveStyleGamesNoticeSubscriber, which
        // handles the response. This query sends "1", while setZhanneixTips sends "6".
        TicketControllerLoader.getInstance()
            .queryMemberNoticeList("1")
            .subscribe(
                FiveStyleGamesNoticeSubscriber(ll_horseracelamp, this, RxErrorHandler.newInstance(activity))
            )

    }

    /**
     * Builds the carousel from the promotions and does nothing while the fragment is detached. A
     * tap passes the promotion and the day mode to PromotionsKey.handlePromotionsKey, but only
     * while an activity is attached.
     */
    private fun initBanner(list: List<PromotionBean>) {
        val context = context
        if (context != null) {

            var adapter = ElectronicBannerAdapter(context, list)
            mBanner?.setAdapter(adapter)
            mBanner?.setOnBannerListener(OnBannerListener<PromotionBean> { data, position ->
                activity?.let {
                    PromotionsKey.handlePromotionsKey(data, isDay(), it)
                }
            })
            mBanner?.setIndicator(CircleIndicator(getContext()))
            mBanner?.setIndicatorSelectedColor(Color.parseColor("#ffffff")) //指示器圆圈选中的颜色
            mBanner?.setIndicatorNormalColor(Color.parseColor("#30f5f5f5")) //没有选中的颜色
            mBanner?.setIndicatorGravity(IndicatorConfig.Direction.CENTER) //居中
            mBanner?.setIndicatorSelectedWidth(20) //选中的宽度
            mBanner?.setIndicatorNormalWidth(20)
            mBanner?.setIndicatorSpace(10) //指示器之间的间距
            mBanner?.start()
            if (mBanner?.adapter is ElectronicBannerAdapter) {
                if (mBanner?.adapter == null) {
                    adapter = ElectronicBannerAdapter(context, list)
                    mBanner?.setAdapter(adapter)
                }
            } else {
                adapter = ElectronicBannerAdapter(context, list)
                mBanner?.setAdapter(adapter)
            }
        }

    }


    /**
     * Fetches the user details and stores them through AppSPUtils even when the view is gone. It
     * then fills the header and may prompt for a new password.
     */
    override fun initUserInfo() {
        TicketControllerLoader.getInstance().queryUserDetails()
            .subscribe(object :
                ErrorHandleSubscriber<UserInfoDetailsBean>(
                    RxErrorHandler.newInstance(requireActivity())
                ) {
                override fun onNext(userInfoDetailsBean: UserInfoDetailsBean) {
                    AppSPUtils.getInstance().saveUserInfo(userInfoDetailsBean)
                    // The details are kept; a view that has gone shows nothing.
                    if (view == null) return
                    if (userInfoDetailsBean.isUpdatePW) {//是否要求修改密码
                        var modifyPasswordFragmentDialog =
                            ModifyPasswordFragmentDialog { }
                        // The dialog is shown through childFragmentManager with an empty tag, and
                        // its callback does nothing.
                        modifyPasswordFragmentDialog.show(childFragmentManager, "")
                    }
                    // The stored avatar number is 1-based: "3" loads img_array[2], and the default
                    // "1" loads the first image.
                    Glide.with(this@FiveStyleGamesHomeFragment.requireActivity())
                        .load(
                            Constants.img_array[AppSPUtils.getInstance().getString("user_avatar", "1").toInt() - 1]
                        ).into(requireView().findViewById<ImageView>(R.id.iv_personal_info))
                    requireView().findViewById<TextView>(R.id.tv_fivestyle_name)
                        .text = userInfoDetailsBean.nickName
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Fetches the contact links. The untyped response is cast to BaseResponse, and its data is
     * both cached in bottomData and shown in the list.
     */
    private fun bottomContact() {
        TicketControllerLoader.getInstance().bottomContact()
            .subscribe(object :
                ErrorHandleSubscriber<Any>(
                    RxErrorHandler.newInstance(context)
                ) {
                override fun onNext(data: Any) {
                    onNext(data as BaseResponse<List<BottomContactDotBean>>)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                }

                fun onNext(data: BaseResponse<List<BottomContactDotBean>>) {
                    bottomData = data.data
                    mBottomAdapter.setNewInstance(data.data?.toMutableList())
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Sends the add or remove request. FiveStyleGamesCollectionSubscriber receives the same
     * arguments and this fragment so it can act on the result.
     */
    private fun collectGame(serviceType: String, gameId: String, addOrDel: String) {
        TicketControllerLoader.getInstance().collectGame(serviceType, gameId, addOrDel)
            .subscribe(FiveStyleGamesCollectionSubscriber(serviceType, gameId, addOrDel, this, RxErrorHandler.newInstance(context)))
    }


    /**
     * 收藏的游戏id Event
     */
    private fun getCollectionGameId() {
        // Runs after getData when logged in. In that case it is what publishes tableList to the
        // left adapter, on success or on error.
        TicketControllerLoader.getInstance().queryCollectGameID()
            .subscribe(object :
                ErrorHandleSubscriber<Any>(
                    RxErrorHandler.newInstance(context)
                ) {
                override fun onNext(t: Any) {
                    onNext(t as List<String>)
                }

                fun onNext(t: List<String>) {
                    // The id list replaces the shared collected ids, so an empty one clears them.
                    // Only a non-empty list adds the collect entry.
                    t?.let {
                        Constants.collectionGameIds.clear()
                        Constants.collectionGameIds.addAll(t) //收藏的游戏
                        if (t.isNotEmpty()) {
                            // The collect entry is found by its localized name, so a match keeps
                            // it from being inserted a second time.
                            var con =
                                tableList.find { it.name == LanguageManager.getString(R.string.universal_collect) }
                            if (con == null) {
                                tableList.add(
                                    1,
                                    AmusementGamePlateformMenuBean(
                                        LanguageManager.getString(R.string.universal_collect),
                                        "con",
                                        "1",
                                        ArrayList()
                                    )
                                )
                            }
                        }
                    }
                    mLeftAdapter.setNewInstance(tableList.toMutableList())
                    // The first entry becomes the selection only when none exists, so a reload
                    // keeps the existing selected item object.
                    if (mLeftAdapter.selectedIndex == null) {
                        mLeftAdapter.selectedIndex = mLeftAdapter.data[0]
                    }
                    mLeftAdapter.notifyDataSetChanged()
                    // mAdapter is redrawn after the shared ids change.
                    mAdapter.notifyDataSetChanged()
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // On error the menu is still published, and neither the collected ids nor the
                    // collect entry is touched.
                    mLeftAdapter.setNewInstance(tableList.toMutableList())
                    if (mLeftAdapter.selectedIndex == null) {
                        mLeftAdapter.selectedIndex = mLeftAdapter.data[0]
                    }
                    mLeftAdapter.notifyDataSetChanged()
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * After the server clears collections, the shared ids are emptied and the collect entry is
     * removed from the left list by name. The first entry is then selected, and the grid reloads
     * with the current gameType and serviceType.
     */
    private fun clearCollectGame() {
        TicketControllerLoader.getInstance().clearCollectGame()
            .subscribe(object :
                ErrorHandleSubscriber<Any>(
                    RxErrorHandler.newInstance(context)
                ) {
                override fun onNext(data: Any) {
                    Constants.collectionGameIds.clear()
                    mLeftAdapter.data.find { it.name == LanguageManager.getString(R.string.universal_collect) }
                        ?.let {
                            mLeftAdapter.data.remove(it)
                        }
                    mLeftAdapter.selectedIndex = mLeftAdapter.data[0]
                    mAdapter.notifyDataSetChanged()
                    cacheStr = ""
                    getOtherData()
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                }

                override fun onComplete() {
                }

            })
    }

    private fun getBannerData() {

        // Fetches the carousel and the small promotion tiles. Tiles use ll_bottom1 for three or
        // more items and ll_bottom for exactly two; both rows are hidden for one item or none.
        TicketControllerLoader.getInstance().queryCarouselList()
            .subscribe(object :
                ErrorHandleSubscriber<BaseResponse<BannerBean>>(
                    RxErrorHandler.newInstance(requireActivity())
                ) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                }

                override fun onNext(hotData: BaseResponse<BannerBean>) {
                    hotData?.data?.apply {
                        if (smallList.isNullOrEmpty()) {
                            requireView().findViewById<LinearLayout>(R.id.ll_bottom)
                                .visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_bottom1)
                                .visibility = View.GONE
                        } else {
                            // With more than two tiles only the first three are shown, so a list
                            // of four tiles leaves the fourth out.
                            if (smallList!!.size > 2) {
                                requireView().findViewById<LinearLayout>(R.id.ll_bottom1)
                                    .visibility = View.VISIBLE
                                // Day mode loads carouselUrl and night mode loads
                                // nightCarouselUrl.
                                if (isDay()) {
                                    Glide.with(this@FiveStyleGamesHomeFragment)
                                        .load(smallList!![0]?.carouselUrl)
                                        .into(requireView().findViewById<ImageView>(R.id.iv_left1))
                                    Glide.with(this@FiveStyleGamesHomeFragment)
                                        .load(smallList!![1]?.carouselUrl)
                                        .into(requireView().findViewById<ImageView>(R.id.iv_center))
                                    Glide.with(this@FiveStyleGamesHomeFragment)
                                        .load(smallList!![2]?.carouselUrl)
                                        .into(requireView().findViewById<ImageView>(R.id.iv_right1))
                                } else {
                                    Glide.with(this@FiveStyleGamesHomeFragment)
                                        .load(smallList!![0]?.nightCarouselUrl)
                                        .into(requireView().findViewById<ImageView>(R.id.iv_left1))
                                    Glide.with(this@FiveStyleGamesHomeFragment)
                                        .load(smallList!![1]?.nightCarouselUrl)
                                        .into(requireView().findViewById<ImageView>(R.id.iv_center))
                                    Glide.with(this@FiveStyleGamesHomeFragment)
                                        .load(smallList!![2]?.nightCarouselUrl)
                                        .into(requireView().findViewById<ImageView>(R.id.iv_right1))
                                }
                                // A tile's title and brief show only when isWord is "1". Otherwise
                                // both are blanked, so text from an earlier response does not
                                // remain.
                                if (smallList!![0]?.isWord == "1") {
                                    requireView().findViewById<TextView>(R.id.tv_content_left1).text =
                                        smallList!![0]?.brief ?: ""
                                    requireView().findViewById<TextView>(R.id.tv_title_left1).text =
                                        smallList!![0]?.title ?: ""
                                } else {
                                    requireView().findViewById<TextView>(R.id.tv_content_left1).text =
                                        ""
                                    requireView().findViewById<TextView>(R.id.tv_title_left1).text =
                                        ""
                                }

                                if (smallList!![1]?.isWord == "1") {
                                    requireView().findViewById<TextView>(R.id.tv_content_center).text =
                                        smallList!![1]?.brief ?: ""
                                    requireView().findViewById<TextView>(R.id.tv_title_center).text =
                                        smallList!![1]?.title ?: ""
                                } else {
                                    requireView().findViewById<TextView>(R.id.tv_content_center).text =
                                        ""
                                    requireView().findViewById<TextView>(R.id.tv_title_center).text =
                                        ""
                                }
                                if (smallList!![2]?.isWord == "1") {
                                    requireView().findViewById<TextView>(R.id.tv_content_right1).text =
                                        smallList!![2]?.brief ?: ""
                                    requireView().findViewById<TextView>(R.id.tv_title_right1).text =
                                        smallList!![2]?.title ?: ""
                                } else {
                                    requireView().findViewById<TextView>(R.id.tv_content_right1).text =
                                        ""
                                    requireView().findViewById<TextView>(R.id.tv_title_right1).text =
                                        ""
                                }

                                // Each image opens its own tile through handlePromotionsKey. The
                                // tile is read from the response list at click time.
                                requireView().findViewById<ImageView>(R.id.iv_left1)
                                    .setOnClickListener {
                                        activity?.let { it1 ->
                                            PromotionsKey.handlePromotionsKey(
                                                smallList!![0]!!,
                                                isDay(),
                                                it1
                                            )
                                        }
                                    }
                                requireView().findViewById<ImageView>(R.id.iv_right1)
                                    .setOnClickListener {
                                        activity?.let { it1 ->
                                            PromotionsKey.handlePromotionsKey(
                                                smallList!![2]!!,
                                                isDay(),
                                                it1
                                            )
                                        }
                                    }
                                requireView().findViewById<ImageView>(R.id.iv_center)
                                    .setOnClickListener {
                                        activity?.let { it1 ->
                                            PromotionsKey.handlePromotionsKey(
                                                smallList!![1]!!,
                                                isDay(),
                                                it1
                                            )
                                        }
                                    }
                            } else if (smallList!!.size == 2) {
                                // Exactly two tiles use the two-slot row, with the same day/night
                                // and isWord rules.
                                requireView().findViewById<LinearLayout>(R.id.ll_bottom)
                                    .visibility = View.VISIBLE
                                if (isDay()) {
                                    Glide.with(this@FiveStyleGamesHomeFragment)
                                        .load(smallList!![0]?.carouselUrl)
                                        .into(requireView().findViewById<ImageView>(R.id.iv_left))
                                    Glide.with(this@FiveStyleGamesHomeFragment)
                                        .load(smallList!![1]?.carouselUrl)
                                        .into(requireView().findViewById<ImageView>(R.id.iv_right))
                                } else {
                                    Glide.with(this@FiveStyleGamesHomeFragment)
                                        .load(smallList!![0]?.nightCarouselUrl)
                                        .into(requireView().findViewById<ImageView>(R.id.iv_left))
                                    Glide.with(this@FiveStyleGamesHomeFragment)
                                        .load(smallList!![1]?.nightCarouselUrl)
                                        .into(requireView().findViewById<ImageView>(R.id.iv_right))
                                }

                                if (smallList!![0]?.isWord == "1") {
                                    requireView().findViewById<TextView>(R.id.tv_content_left).text =
                                        smallList!![0]?.brief ?: ""
                                    requireView().findViewById<TextView>(R.id.tv_title_left).text =
                                        smallList!![0]?.title ?: ""
                                } else {
                                    requireView().findViewById<TextView>(R.id.tv_content_left).text =
                                        ""
                                    requireView().findViewById<TextView>(R.id.tv_title_left).text =
                                        ""
                                }
                                if (smallList!![1]?.isWord == "1") {
                                    requireView().findViewById<TextView>(R.id.tv_content_right).text =
                                        smallList!![1]?.brief ?: ""
                                    requireView().findViewById<TextView>(R.id.tv_title_right).text =
                                        smallList!![1]?.title ?: ""
                                } else {
                                    requireView().findViewById<TextView>(R.id.tv_content_right).text =
                                        ""
                                    requireView().findViewById<TextView>(R.id.tv_title_right).text =
                                        ""
                                }

                                requireView().findViewById<ImageView>(R.id.iv_left)
                                    .setOnClickListener {
                                        activity?.let { it1 ->
                                            PromotionsKey.handlePromotionsKey(
                                                smallList!![0]!!,
                                                isDay(),
                                                it1
                                            )
                                        }
                                    }
                                requireView().findViewById<ImageView>(R.id.iv_right)
                                    .setOnClickListener {
                                        activity?.let { it1 ->
                                            PromotionsKey.handlePromotionsKey(
                                                smallList!![1]!!,
                                                isDay(),
                                                it1
                                            )
                                        }
                                    }
                            } else {
                                // A single tile hides both rows.
                                requireView().findViewById<LinearLayout>(R.id.ll_bottom)
                                    .visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.ll_bottom1)
                                    .visibility = View.GONE
                            }
                        }
                        // The main carousel container shows only when the list is non-empty.
                        if (list.isNullOrEmpty()) {
                            requireView().findViewById<ConstraintLayout>(R.id.cl)
                                .visibility = View.GONE
                        } else {
                            requireView().findViewById<ConstraintLayout>(R.id.cl)
                                .visibility = View.VISIBLE
                            initBanner(list!!)
                        }
                        // This return skips the fallback below, which handles a null data object
                        // by hiding the carousel and the two-slot row.
                        return
                    }
                    requireView().findViewById<ConstraintLayout>(R.id.cl)
                        .visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_bottom)
                        .visibility = View.GONE
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // On error the carousel and the two-slot row are hidden.
                    requireView().findViewById<ConstraintLayout>(R.id.cl)
                        .visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_bottom)
                        .visibility = View.GONE
                }

                override fun onComplete() {
                }

            })
    }

    private fun getData() {
        // Loads the category menu, caches each menu's background URLs in
        // Constants.plateformBgUrlMaps keyed by gameType, and rebuilds tableList.
        TicketControllerLoader.getInstance().queryPlatformMenuForOverseas()
            .subscribe(object :
                ErrorHandleSubscriber<AmusementGameBean>(
                    RxErrorHandler.newInstance(requireActivity())
                ) {
                override fun onNext(data: AmusementGameBean) {
                    data.menu.forEach {
                        Constants.plateformBgUrlMaps.put(
                            it.gameType,
                            PlateformBgUrlBean(
                                it.smallLightUrl,
                                it.longLightUrl,
                                it.smallDarkUrl,
                                it.longDarkUrl
                            )
                        )
                    }
                    // The image host and day mode are passed to both adapters before the list
                    // changes.
                    mLeftAdapter.menuHot = data.menuHot
                    mLeftAdapter.imageUrlHost = data.imgServerUrl
                    mAdapter.setImgServerUrl(data.imgServerUrl)
                    mLeftAdapter.isDay = isDay()
                    imageUrlHost = data.imgServerUrl
                    // Menus without platforms are dropped from the left list.
                    val filter = data.menu.filter {
                        !it.plateformList.isNullOrEmpty()
                    }
                    // Each remaining menu gets a hot entry at index 0 of its platform list, and
                    // that entry becomes the first tab. Because the menu comes fresh from the
                    // response, the entry is added once per load.
                    filter.forEach {
                        it.plateformList.add(
                            0,
                            AmusementGamePlateformListBean(
                                "hot", "", "", it.gameType, "", "", "", "",
                                LanguageManager.getString(R.string.game_hot), "", "1", "", "", "", "",
                                "", "", ""
                            )
                        )
                    }
                    tableList.clear()
                    tableList.addAll(filter)
                    // The top hot category is inserted at index 0 after the filtered menus are
                    // added, so the left list starts with it.
                    tableList.add(
                        0,
                        AmusementGamePlateformMenuBean(
                            LanguageManager.getString(R.string.game_hot),
                            "hot",
                            "hot",
                            ArrayList()
                        )
                    )
                    // When logged out there is no collect entry, so the list is published here. If
                    // the current gameType is no longer among the menus, for example "con" after
                    // logout, the screen falls back to the hot category and reloads.
                    if (!AppSPUtils.getInstance().isLogin()) {//收藏的游戏
                        mLeftAdapter.setNewInstance(tableList.toMutableList())
                        if (mLeftAdapter.selectedIndex == null) {
                            mLeftAdapter.selectedIndex = mLeftAdapter.data[0]
                        }
                        mCommonNavigator?.notifyDataSetChanged()
                        mLeftAdapter.notifyDataSetChanged()
                        val menu = filter.find {
                            it.gameType == gameType
                        }
                        if (gameType != "hot" && menu == null) {//清掉收藏清除
                            serviceType = "all"
                            gameType = "hot"
                            requireView().findViewById<MagicIndicator>(R.id.magic_indicator_type)
                                .visibility = View.GONE
                            mLeftAdapter.selectedIndex = mLeftAdapter.data[0]
                            mLeftAdapter.notifyDataSetChanged()
                            mCommonNavigator?.notifyDataSetChanged()
                            getOtherData()
                        }
                        return
                    }

                    // When logged in, the menu list is published from the collected-ids callback.
                    getCollectionGameId()
                }

                override fun onError(t: Throwable) {
                    super.onError(t)

                }

                override fun onComplete() {
                }

            })
    }

    private fun getGameItemData(children: List<AmusementGamePlateformMenuBean>): ArrayList<MultiItemEntity> {
        // Flattens each menu into a header row (itemMultiType -95) followed by up to showSize
        // platform rows (-100). With serviceType "all", a menu shows at most 4 platforms if it has
        // an icon and 6 otherwise. pageSize is all platforms divided by showSize, rounded up: 10
        // platforms with an icon give showSize 4 and (4 + 10 − 1) / 4 = 3.
        var res: ArrayList<MultiItemEntity> = ArrayList()
        for (bean in children) {
            res.add(bean)
            bean.itemMultiType = -95
            var showSize = bean.plateformList.size
            var columnRow = if (!bean.iconUrl.isNullOrEmpty()) 4 else 6
            if (showSize > columnRow && serviceType == "all") {
                showSize = columnRow
            }
            bean.pageSize = (showSize + bean.plateformList.size - 1) / showSize
            if (showSize > 0) {
                for (i in 0 until showSize) {
                    var subBean = AmusementGamePlateformMenuBean(
                        "",
                        "",
                        "",
                        ArrayList(),
                        bean.plateformList[i]
                    )
                    subBean.itemMultiType = -100
                    res.add(subBean)
                }
            }
        }
        return res
    }

    override fun onResume() {
        super.onResume()
        // When logged in, refreshes the unread message badge and the avatar.
        if (AppSPUtils.getInstance().isLogin()) {
            setZhanneixTips()
            if (activity != null)
                Glide.with(activity!!)
                    .load(
                        Constants.img_array[AppSPUtils.getInstance().getString("user_avatar", "1")
                            .toInt() - 1]
                    )
                    .into(requireView().findViewById<ImageView>(R.id.iv_personal_info))
        }
        // The first resume always loads. Later resumes reload only while the fragment is visible,
        // so a hidden fragment does not refetch.
        if (isFirst) {
            lastTime = System.currentTimeMillis()
            isFirst = false
            getData()
            getOtherData()
        } else if (isVisible) {
            getData()
            cacheStr = ""
            getOtherData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun selectCoin(coin: CoinBean) {
        super.selectCoin(coin)
        // lastTime becomes the milliseconds since the previous stamp. A reload happens only after
        // the first resume and when more than 1000 ms have passed: stamps at 10,000 and 10,600
        // give 600, so there is no reload.
        lastTime = System.currentTimeMillis() - lastTime
        if (isVisible && isResumed && !isFirst && lastTime > 1000) {
            getData()
            getOtherData()
            if (view?.findViewById<Banner<*, *>>(R.id.banner) != null) {
                getBannerData()
            }
        }
        lastTime = System.currentTimeMillis()
        // The balance and currency icon are redrawn for the selected coin whether or not a reload
        // ran.
        SelectCoinUtils.setViewData(
            requireActivity(),
            requireView().findViewById<TextView>(R.id.tv_fivestyle_balance),
            requireView().findViewById<ImageView>(R.id.iv_fivestyle_currency),
            false
        )
        // The bonus label checks the event's coin but shows the ratio from Constants.seleceCoin,
        // so "5" appears as "+5%".
        if (!coin.rechargeRatio.isNullOrEmpty()) {
            view?.findViewById<TextView>(R.id.tv_coin_giveaway)?.text =
                "+" + Constants.seleceCoin?.rechargeRatio + '%'
            view?.findViewById<TextView>(R.id.tv_coin_giveaway)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.tv_coin_giveaway)?.visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * Showing the fragment again reloads the menu, the games and the avatar, without the
     * visibility check that onResume uses.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            getData()
            getOtherData()
            if (activity != null)
                Glide.with(activity!!)
                    .load(
                        Constants.img_array[AppSPUtils.getInstance().getString("user_avatar", "1").toInt() - 1]
                    )
                    .into(requireView().findViewById<ImageView>(R.id.iv_personal_info))
        }
    }

    /**
     * 站内信
     */
    private fun setZhanneixTips() {
        // Queries inbox messages with "6" and shows an unread count badge.
        TicketControllerLoader.getInstance().queryMemberNoticeList("6")
            .subscribe(object :
                ErrorHandleSubscriber<List<InboxBean>>(
                    RxErrorHandler.newInstance(activity)
                ) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    requireView().findViewById<TextView>(R.id.tv_zhanneix_tips).visibility = View.GONE
                }

                override fun onNext(inboxBeans: List<InboxBean>) {
                    if (AppSPUtils.getInstance().isLogin()) {
                        //判断一下已读的未读的数据
                        val strings =
                            AppSPUtils.getInstance().getStringSet(
                                AppSPUtils.getInstance()
                                    .getString("user_account") + "_MEMBER_MESSAGE_READ"
                            )
                        if (!strings.isNullOrEmpty()) {
                            // The unread count is the number of messages minus the read ids found
                            // among them. For example, 5 messages and a read set of 3 ids, 2 of
                            // which match, give 3.
                            var num = inboxBeans.size
                            val keys = inboxBeans.map { it.id }
                            for (s in strings) {
                                if (keys.contains(s)) {
                                    num -= 1
                                }
                            }
                            if (num > 0) {
                                requireView().findViewById<TextView>(R.id.tv_zhanneix_tips).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tv_zhanneix_tips).text =
                                    num.toString()
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_zhanneix_tips).visibility = View.GONE
                            }

                        } else {
                            // With no read set stored, every message counts as unread.
                            requireView().findViewById<TextView>(R.id.tv_zhanneix_tips).text =
                                inboxBeans.size.toString()
                            requireView().findViewById<TextView>(R.id.tv_zhanneix_tips).visibility = View.VISIBLE
                        }
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_zhanneix_tips).visibility = View.GONE
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * 刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: GameRefreshEventMessage) {
        // Reloads the grid for the current gameType and serviceType. The empty view's click also
        // calls this.
        getOtherData()
    }

    private fun getEmptyView(): View {
        val emptyView = EmptyView(context)
        emptyView.setOnClickListener {
            onRefresh(GameRefreshEventMessage())
        }
        return emptyView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops EventBus delivery to this instance's @Subscribe methods.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(rechargeRatioEventMessage: RechargeRatioEventMessage) {
        // Shows the registration bonus as "+ratio%", so "10" appears as "+10%", and hides it when
        // the ratio is null or empty. The null-checked lookups do nothing when there is no view.
        if (!Constants.rechargeRatio.isNullOrEmpty()) {
            view?.findViewById<TextView>(R.id.tv_fivestyle_register_giveaway)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_fivestyle_register_giveaway)?.text =
                "+" + Constants.rechargeRatio + '%'
        } else {
            view?.findViewById<TextView>(R.id.tv_fivestyle_register_giveaway)?.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(loginEventMessage: LoginEventMessage) {
        // Refreshes the coins, then swaps the header panel to match the new login state and loads
        // user details when logged in.
        getCoinData()
        if (AppSPUtils.getInstance().isLogin()) {
            initUserInfo()
            requireView().findViewById<RelativeLayout>(R.id.rl_fivestyle_login).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ll_fivestyle_info).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_fivestyle_login).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.ll_fivestyle_info).visibility = View.GONE
        }
    }
}
