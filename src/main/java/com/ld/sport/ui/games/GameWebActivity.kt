/*
 * Hosts a third-party game page inside a WebView and handles the screens around it. onCreate reads
 * the launch extras, configures the WebView, and calls openGame, which hands the server reply to
 * OpenGameObserver. loadUrl then chooses one of three paths: load url directly, render the inline
 * html, or race every host in data through fastLine. The fields url, html and data are shared by
 * loading, the error panel and the service buttons, so data must be assigned before loadUrl runs.
 * finish moves the game balance back, and onDestroy tears down the WebView and posts the exit
 * events.
 */
package com.ld.sport.ui.games

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.imuxuan.floatingview.FloatingView
import com.ld.sport.R
import com.ld.sport.config.Constants
import com.ld.sport.http.SplashLoader
import com.ld.sport.http.TicketControllerLoader
import com.ld.sport.http.bean.AmountInMessage
import com.ld.sport.http.bean.GamePostAmountBean
import com.ld.sport.http.bean.GamePostBean
import com.ld.sport.http.bean.GameUrlBean
import com.ld.sport.http.core.RxErrorHandler
import com.ld.sport.http.eventbus.OpenActivityEventMessage
import com.ld.sport.http.eventbus.OutGameEventMessage
import com.ld.sport.http.eventbus.ShowNoticeEventMessage
import com.ld.sport.http.eventbus.ShowStationLetterEventMessage
import com.ld.sport.ui.base.BaseActivity
import com.ld.sport.ui.language.LanguageManager
import com.ld.sport.ui.language.LanguageUtil
import com.ld.sport.ui.preferential.PreferentialActivity
import com.ld.sport.ui.recharge_withdrawal.RechargeListActivity
import com.ld.sport.ui.utils.AppSPUtils
import com.ld.sport.ui.utils.ImageUrlUtils
import com.ld.sport.ui.utils.LogUtil
import com.ld.sport.ui.utils.SizeUtils
import com.ld.sport.ui.utils.WebUtils
import com.ld.sport.ui.webview.WebViewProxyUtil
import com.ld.sport.ui.widget.CircleNumberProgress
import com.ld.sport.ui.me.businessCooperation.newbusiness_cooperation.ShareQrCodeDialog
import com.luck.picture.lib.tools.SPUtils
import com.luck.picture.lib.tools.ToastUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

import razerdp.basepopup.BasePopupWindow

import kotlin.math.sqrt

class GameWebActivity : BaseActivity(){

    var isLodingSuccess = false
    private var isError = false
    /**
     * Filled from the launch extras in onCreate, with "" when an extra is absent; serviceType,
     * tourist and gameId are copied into every open and withdraw request.
     */
    var serviceType = ""
    var gameId = ""
    var tourist = ""
    var gameType = ""
    /**
     * Latches the first successful probe of the current fastLine call; fastLine resets it to false
     * on each call.
     */
    private var isSuccess = false
    /**
     * Game address. fastLine sets it to the winning host plus data.url. onError cuts its origin
     * out for the error text, and the service buttons open it in an external browser.
     */
    var url: String? = ""
    /**
     * When non-empty, loadUrl renders this markup inline instead of loading url, and the service
     * buttons reload the WebView instead of opening a browser.
     */
    var html: String? = ""
    /**
     * lateinit, so loadUrl and fastLine throw UninitializedPropertyAccessException if they run
     * before it is assigned.
     */
    lateinit var data: GameUrlBean
    /**
     * Read from the extra with a default of true; finish calls amountOut only while this is true
     * and the user is logged in.
     */
    var isAmountOut = true
    //线路检测失败计数，全部失败则提示加载失败
    private var failCount = 0
    // Every host probe, so those still pending are disposed when the screen is destroyed.
    private val probes = CompositeDisposable()
    private var incoins = false
    private var menuVisible = false

    // 触摸相关变量
    private var isDragging = false
    /**
     * Raw screen coordinates of the last pointer position the arrow was moved to; each move event
     * measures its delta from here.
     */
    private var boxLastX: Float = 0f
    private var boxLastY: Float = 0f
    private var boxDownX: Float = 0f
    private var boxDownY: Float = 0f
    private var touchSlop: Int = 10 // 拖动阈值（像素）
    /**
     * Intent extra keys shared by startGameWebActivity and onCreate.
     */
    companion object {
        val SERVICE_TYPE = "service_type"

        val TOURIST = "tourist"

        val ISAMOUNTOUT = "isAmountOut"

        val GAMEID = "game_id"

        val BIG_TYPE = "big_type"

        val GAME_TYPE = "gameType"

        val GAME_NAME = "gameName"

        /**
         * Also stores gameType in SPUtils under "main_game_gametype" before launching; every
         * argument travels to onCreate as an extra under the keys above.
         */
        fun startGameWebActivity(context: Context, serviceType: String, gameId: String, tourist: String, bigType: String, isAmountOut: Boolean, gameType: String,gameName:String) {
            SPUtils.getInstance().put("main_game_gametype", gameType)
            val intent = Intent(context, GameWebActivity::class.java)
            intent.putExtra(SERVICE_TYPE, serviceType)
            intent.putExtra(GAMEID, gameId)
            intent.putExtra(TOURIST, tourist)
            intent.putExtra(ISAMOUNTOUT, isAmountOut)
            intent.putExtra(BIG_TYPE, bigType)
            intent.putExtra(GAME_TYPE, gameType)
            intent.putExtra(GAME_NAME, gameName)
            context.startActivity(intent)
        }
    }
    /**
     * Created during field initialisation, so it is bound to the main thread's looper.
     */
    val handler = Handler()
    val timeout = 10000L  // 超时时间10秒
    /**
     * When run, switches to the error panel through onError; it does nothing unless something
     * posts it on handler, typically with timeout (10 000 ms).
     */
    var timeoutRunnable = Runnable {
        onError()
    }
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_web)
        // Steps back through the WebView history first; finish runs only when there is no page to
        // return to, and it also triggers the balance transfer.
        findViewById<LinearLayout>(R.id.back).setOnClickListener {
            if (findViewById<WebView>(R.id.webview).canGoBack()) {
                findViewById<WebView>(R.id.webview).goBack()
            } else {
                finish()
            }
        }
        if (!isFinishing) {
            // An empty logo URL, or Constants.isKG, shows the bundled logo drawable; otherwise
            // only the text logo is shown.
            ImageUrlUtils.getLogoUrl(this) { url ->
                if (url.isNullOrEmpty() || Constants.isKG) {
                    findViewById<TextView>(R.id.tv_logo).visibility = View.GONE
                    findViewById<ImageView>(R.id.logo).visibility = View.VISIBLE
                    Glide.with(this@GameWebActivity)
                        .load(R.drawable.logo)
                        .into(findViewById<ImageView>(R.id.logo))
                } else {
                    findViewById<TextView>(R.id.tv_logo).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.logo).visibility = View.GONE
                }
            }
        }

        findViewById<TextView>(R.id.tv_service).text =
            LanguageManager.getString(R.string.login_go_net_web).replace(">", "")
        // Without inline html this opens url in an external browser, passing "" when url is null;
        // with html it reloads the page in place.
        findViewById<TextView>(R.id.tv_service).setOnClickListener {
            if (html.isNullOrEmpty()) {
                WebUtils.startWeb(url ?: "", this)
            } else {
                findViewById<WebView>(R.id.webview).reload()
            }
        }
        findViewById<TextView>(R.id.tv_title).text =
            intent.getStringExtra(GAME_NAME) ?: LanguageManager.getString(R.string.game_select)
        serviceType = intent.getStringExtra(SERVICE_TYPE) ?: ""
        gameId = intent.getStringExtra(GAMEID) ?: ""
        tourist = intent.getStringExtra(TOURIST) ?: ""
        gameType = intent.getStringExtra(GAME_TYPE) ?: ""
        isAmountOut = intent.getBooleanExtra(ISAMOUNTOUT, true)
        // Runs before openGame so the custom WebView and Chrome clients are in place before any
        // page can load.
        initWebView()
        LanguageUtil.resetLanguage(applicationContext)
        findViewById<CircleNumberProgress>(R.id.progress).startAnim()
        openGame()
        // The floating button is configured here, but enterGameFullScreen adds it only when
        // Constants.enterGameFullScreen is false.
        FloatingView.get().icon(R.drawable.icon_coin_all)
        val floatingParams = FrameLayout.LayoutParams(
            SizeUtils.dp2px(this, 40f), SizeUtils.dp2px(this, 40f)
        )
        //location of screen
        floatingParams.gravity = Gravity.BOTTOM or Gravity.RIGHT
        // Left margin is 0, top and right keep their current values, and bottom is 500 raw pixels,
        // not converted through dp2px like the 40 dp size.
        floatingParams.setMargins(0, floatingParams.topMargin, floatingParams.rightMargin, 500)
        FloatingView.get().layoutParams(floatingParams)
        //是否开启游戏全屏模式
        if (Constants.enterGameFullScreen) {
            enterGameFullScreen()
        }

// 初始隐藏菜单
        (findViewById<LinearLayout>(R.id.ll_list)).post {
            findViewById<LinearLayout>(R.id.ll_list).visibility = View.GONE

        }
        // 箭头点击和展开事件
        findViewById<ImageView>(R.id.iv_arrow_up).setOnClickListener {
            hideMenu()
        }
        findViewById<ImageView>(R.id.iv_arrow_down).setOnClickListener {
            showMenu()
        }
        // With Constants.webStyle this only posts OpenActivityEventMessage and keeps the game
        // open; otherwise it opens PreferentialActivity and finishes.
        findViewById<ImageView>(R.id.iv_back_preferential).setOnClickListener {
            if (Constants.webStyle) {
                val message = OpenActivityEventMessage()
                EventBus.getDefault().post(message)
            } else {
                val intent = Intent(this, PreferentialActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
        findViewById<ImageView>(R.id.iv_back_recharge).setOnClickListener {
            // Opens recharge only for a logged-in user, then finishes this screen 1000 ms later,
            // which also starts amountOut.
            if (AppSPUtils.getInstance().isLoginAndShowDialog(this)) {
                RechargeListActivity.startRechargeListActivity(this)
                findViewById<ImageView>(R.id.iv_back_recharge).postDelayed({
                    finish()
                },1000)
            }

        }
        findViewById<ImageView>(R.id.iv_back_game).setOnClickListener {
            finish()
        }
        // Both popup variants finish this screen through their callback. iv_arrow is rotated to
        // 180 while a popup is shown and back to 0 on dismiss, and the mask is offset by 90 dp.
        findViewById<LinearLayout>(R.id.ll_title).setOnClickListener {
            if (Constants.webStyle) {
                IntlGameSelectGameWopupwindow(this) {
                    finish()
                }
                    .apply {
                        // 旋转图标
                        this@GameWebActivity.findViewById<ImageView>(R.id.iv_arrow).rotation = 180f
                        setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                            override fun onDismiss() {
                                this@GameWebActivity.findViewById<ImageView>(R.id.iv_arrow).rotation = 0f
                            }
                        })
                        setMaskOffsetY(SizeUtils.dp2px(this@GameWebActivity , 90f))
                    }
                    .showPopupWindow( findViewById<FrameLayout>(R.id.tl_title))
            } else {
                GameSelectGameWopupwindow(this) {
                    finish()
                }
                    .apply {
                        // 旋转图标
                        this@GameWebActivity.findViewById<ImageView>(R.id.iv_arrow).rotation = 180f
                        setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                            override fun onDismiss() {
                                this@GameWebActivity.findViewById<ImageView>(R.id.iv_arrow).rotation = 0f
                            }
                        })
                        setMaskOffsetY(SizeUtils.dp2px(this@GameWebActivity, 90f))
                    }
                    .showPopupWindow( findViewById<FrameLayout>(R.id.tl_title))
            }
        }
        findViewById<ImageView>(R.id.iv_arrow).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            // The first callback restarts the game: it shows the loading panel, resets the
            // progress to 0, restarts its animation and calls openGame again.
            GameSettingFragmentDialog(
                {
                findViewById<LinearLayout>(R.id.ll_loding).visibility = View.VISIBLE
                findViewById<WebView>(R.id.webview).visibility = View.GONE
                findViewById<CircleNumberProgress>(R.id.progress).setProgress(0, false)
                findViewById<CircleNumberProgress>(R.id.progress).startAnim()
                openGame()
            },
                {
                enterGameFullScreen()
            },
                {
                ShareQrCodeDialog(gameType).show(supportFragmentManager, "")
            }, false ,{
                // Unlike tv_service, this opens no browser when url is empty.
                if (html.isNullOrEmpty()){
                    if (!url.isNullOrEmpty()) {
                        WebUtils.startWeb(url ?: "", this)
                    }
                }else{
                    findViewById<WebView>(R.id.webview).reload()
                }
                }, !html.isNullOrEmpty()).show(supportFragmentManager, "")
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        // The system does not call onConfigurationChanged for the starting orientation, so it is
        // called once here to apply the bar colours and title visibility; the orientation lock is
        // released afterwards.
        val newConfig = resources.configuration
        onConfigurationChanged(newConfig)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
// 初始化触摸监听器
        findViewById<ImageView>(R.id.iv_arrow_down).setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // 记录初始触摸位置
                    boxLastX = event.rawX
                    boxLastY = event.rawY
                    boxDownX = boxLastX
                    boxDownY = boxLastY
                    // Reset on every down so a gesture ended by ACTION_CANCEL does not carry over.
                    isDragging = false

                }

                MotionEvent.ACTION_MOVE -> {
                    // 计算移动距离
                    val currentX = event.rawX
                    val currentY = event.rawY
                    // Until dragging starts, boxLast is not updated, so the delta grows from the
                    // down point. With touchSlop 10, a move of (6, 8) gives a distance of 10,
                    // which is not above 10. A later (9, 12) gives 15, so dragging starts and the
                    // arrow jumps the full (9, 12).
                    val dx = currentX - boxLastX
                    val dy = currentY - boxLastY
                    if (!isDragging) {
                        // 判断是否超过拖动阈值
                        val distance = sqrt(dx * dx + dy * dy)
                        if (distance > touchSlop) {
                            isDragging = true
                        }
                    }
                    if (isDragging) {
                        // 移动箭头视图
                        moveViewBy(findViewById<ImageView>(R.id.iv_arrow_down), dx, dy)
                        // 更新上一次位置
                        boxLastX = currentX
                        boxLastY = currentY
                    }
                }

                MotionEvent.ACTION_UP -> {
                    if (!isDragging) {
                        // 视为点击事件（原有onclick逻辑）
                        view.performClick()
                    } else {
                        // 处理拖动结束时的位置自动吸附等逻辑
                        snapBoxToEdge()
                    }
                }

                else -> return@setOnTouchListener false
            }
            // Returning true consumes the gesture, so the arrow's click listener runs only through
            // performClick on a tap.
            true
        }
    }

    // 展开动画
    private fun showMenu() {   // 或用postOnAnimation确保布局完成
        (findViewById<LinearLayout>(R.id.ll_list)).post {
            findViewById<LinearLayout>(R.id.ll_list).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.GONE
            val animation = TranslateAnimation(
                0f, 0f,
                -findViewById<LinearLayout>(R.id.ll_list).height.toFloat(), 0f
            )
            animation.duration = 300
            animation.interpolator = DecelerateInterpolator()
            findViewById<LinearLayout>(R.id.ll_list)
                .startAnimation(animation)
        }
    }

    /**
     * The list stays visible during the 300 ms upward slide; it and the arrow swap visibility only
     * in onAnimationEnd.
     */
    private fun hideMenu() {
        val animation = TranslateAnimation(
            0f, 0f,
            0f, -findViewById<LinearLayout>(R.id.ll_list).height.toFloat()
        )
        animation.duration = 300
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                findViewById<LinearLayout>(R.id.ll_list).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.VISIBLE
            }
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
        })
        findViewById<LinearLayout>(R.id.ll_list).startAnimation(animation)
    }

    /**
     * Clamps the arrow inside its parent. For a parent 1080 wide and an arrow 100 wide, maxX is
     * 980, so x 950 plus dx 60 becomes 980. ll_list follows the arrow's x with the same clamp,
     * while its y is unchanged.
     */
    private fun moveViewBy(view: View, dx: Float, dy: Float) {
        val parentWidth = (view.parent as View).width
        val parentHeight = (view.parent as View).height
        // 计算新坐标
        val newX = view.x + dx
        val newY = view.y + dy
        // 边界限制
        val maxX = (parentWidth - view.width).toFloat()
        val maxY = (parentHeight - view.height).toFloat()
        // 应用新坐标（限制在父视图范围内）
        view.x = newX.coerceIn(0f, maxX)
        view.y = newY.coerceIn(0f, maxY)
        // 限制在父视图范围内
        (findViewById<LinearLayout>(R.id.ll_list)).x = newX.coerceIn(0f, maxX)

    }

    // 自动吸边逻辑（可选）
    private fun snapBoxToEdge() {
        // 带动画的吸附
        findViewById<ImageView>(R.id.iv_arrow_down).animate().y(0f).setDuration(300).start()
    }
    /**
     * 进入游戏全屏模式
     *
     */
    fun enterGameFullScreen() {
        findViewById<FrameLayout>(R.id.tl_title).visibility = View.GONE
        if (Constants.enterGameFullScreen) {
            findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.VISIBLE
        } else {
            FloatingView.get().add()
            FloatingView.get().listener(GameWebFullScreenListener(this))
        }
    }

    /**
     * JavaScript, DOM storage, zoom and wide viewports are enabled, and LOAD_NO_CACHE fetches
     * every resource from the network. Mixed content is allowed on API 21 and above.
     */
    fun initWebView() {
        findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webview).settings.setSupportZoom(true)
        findViewById<WebView>(R.id.webview).settings.builtInZoomControls = true
        findViewById<WebView>(R.id.webview).settings.useWideViewPort = true
        findViewById<WebView>(R.id.webview).settings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        findViewById<WebView>(R.id.webview).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.webview).settings.domStorageEnabled = true
        //加载混合内容问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<WebView>(R.id.webview).settings.mixedContentMode =
                WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        findViewById<WebView>(R.id.webview).settings.blockNetworkImage = false
        findViewById<WebView>(R.id.webview).settings.allowFileAccess = true
        findViewById<WebView>(R.id.webview).settings.setGeolocationEnabled(true)
        findViewById<WebView>(R.id.webview).settings.pluginState = WebSettings.PluginState.ON_DEMAND
        findViewById<WebView>(R.id.webview).settings.cacheMode = WebSettings.LOAD_NO_CACHE
        findViewById<WebView>(R.id.webview).settings.useWideViewPort = true
        findViewById<WebView>(R.id.webview).webViewClient = GameWebViewClient(this)
        findViewById<WebView>(R.id.webview).webChromeClient = GameWebChromeClient(this)
    }

    fun onError() {
        if (findViewById<WebView>(R.id.webview) != null) {
            findViewById<TextView>(R.id.tv_service).tag = "onError"
            findViewById<WebView>(R.id.webview).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_loding).visibility = View.VISIBLE
            if (html.isNullOrEmpty()) {
                try {
                    val regex = "^(https?://[^/]+)"
                    val match = Regex(regex).find(url.orEmpty())
                    val result = match?.value.orEmpty()
                    findViewById<TextView>(R.id.tv_loding).text =
                        result + "\n" + LanguageManager.getString(R.string.openNewPage_error)
                    findViewById<TextView>(R.id.tv_service).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_ip).visibility = View.VISIBLE
                } catch (e: Exception) {
                    findViewById<TextView>(R.id.tv_loding).text =
                        (url ?: "") + "\n" + LanguageManager.getString(R.string.openNewPage_error)
                    findViewById<TextView>(R.id.tv_service).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_ip).visibility = View.VISIBLE
                }
            } else {
                findViewById<TextView>(R.id.tv_loding).text = LanguageManager.getString(R.string.openNewPage_error)
                findViewById<TextView>(R.id.tv_service).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_ip).visibility = View.VISIBLE
            }
            geNetWorkIp()
        }
    }

    /**
     * Same panel as onError, but shows the given message and no address.
     */
    fun onOpenGameError(message: String) {
        if (findViewById<WebView>(R.id.webview) != null) {
            findViewById<TextView>(R.id.tv_service).tag = "onError"
            findViewById<WebView>(R.id.webview).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_loding).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_loding).text = message
            findViewById<TextView>(R.id.tv_service).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_ip).visibility = View.VISIBLE
            geNetWorkIp()
        }
    }

    /**
     * The floating button is attached only while the activity is visible and detached in onStop.
     */
    override fun onStart() {
        super.onStart()
        FloatingView.get().attach(this)
    }

    override fun onStop() {
        super.onStop()
        FloatingView.get().detach(this)
    }


    /**
     * 打开游戏
     * gameId
     * serviceType
     */
    fun openGame() {
        val bean = GamePostBean()
        bean.type = "2"//游戏
        bean.tourist = tourist
        bean.serviceType = serviceType
        if (gameId.isNotEmpty()) {
            bean.kindId = gameId
        }
        TicketControllerLoader.getInstance().openGame(bean)
            .subscribe(OpenGameObserver(this, RxErrorHandler.newInstance(this)))
    }

    /**
     * 提现接口
     * serviceType
     */
    fun amountOut() {
        val bean = GamePostAmountBean()
        bean.serviceType = serviceType
        TicketControllerLoader.getInstance().amountOut(bean)
            .subscribe(AmountOutObserver(this,RxErrorHandler.newInstance(this)))
    }

    /**
     * No hosts: render html if present, else load url unless a proxy is set, in which case only a
     * toast is shown and nothing loads. With hosts, fastLine picks the address instead.
     */
    fun loadUrl() {
        if (data.hosts.isNullOrEmpty()) {
            if (html.isNullOrEmpty()) {
                if (WebViewProxyUtil.isProxySet()) {
                    ToastUtils.s(this, LanguageManager.getString(R.string.close_proxy_tips))
                } else {
                    findViewById<WebView>(R.id.webview).loadUrl(url!!)
                }
            } else {
                findViewById<WebView>(R.id.webview).loadDataWithBaseURL(null, html!!, "text/html", "utf-8", null)
            }
        } else {
            fastLine(data.hosts!!,data.checkApi)
        }
    }
    /**
     * Probes every host at once. The first host whose check succeeds loads the game and disposes
     * the other probes, but only those subscribed so far. The isSuccess flag, reset on each call,
     * makes later successes of the same call do nothing. The failure toast shows only once every
     * host has failed.
     */
    fun fastLine(lines: List<String>,checkApi: String) {
        // Reset here so an earlier host list's failures or success do not count for this one.
        failCount = 0
        isSuccess = false
        // Local to this call, so a success disposes only this call's probes; the shared probes
        // container keeps them for onDestroy.
        val subscriptions: MutableList<Disposable> = ArrayList()
        for (i in lines.indices) {
            SplashLoader().getCpUrl(lines[i] + checkApi).subscribe({
                if (!isSuccess) {
                    isSuccess = true
                    // close
                    for (disposable in subscriptions) {
                        disposable.dispose()
                    }
                    url = lines[i] + data.url
                    LogUtil.i(url)
                    findViewById<WebView>(R.id.webview).loadUrl(url!!)
                }
            }, {
                // Counts failures across the current call; with three hosts the toast appears only
                // on the third failure.
                failCount++
                if (failCount == lines.size) {
                    ToastUtils.s(this@GameWebActivity, LanguageManager.getString(R.string.loading_failed))
                }
            }, {}, { disposable ->
                subscriptions.add(disposable)
                probes.add(disposable)
            })
        }
    }

    //设置物理键监听
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event)
        //如果当前是横屏，将屏幕设置为竖屏
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return true
        }
        //如果还处于游戏的全屏模式，将切换为普通模式
        if (findViewById<FrameLayout>(R.id.tl_title).visibility == View.GONE) {
            findViewById<FrameLayout>(R.id.tl_title).visibility = View.VISIBLE
            FloatingView.get().remove()
            return true
        }
        return if (findViewById<WebView>(R.id.webview).canGoBack()) {
            findViewById<WebView>(R.id.webview).goBack()
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * Runs on every path that finishes, including the delayed finish after recharge.
     * When logged in, the game balance moves back if isAmountOut, and AmountInMessage is posted.
     */
    override fun finish() {
        super.finish()
        // super.finish runs first, so the withdrawal request is sent while the activity is already
        // finishing.
        if (isAmountOut && AppSPUtils.getInstance().isLogin) amountOut()
        if (AppSPUtils.getInstance().isLogin) EventBus.getDefault().post(
            AmountInMessage()
        )
    }

    /**
     * 监听横竖屏的切换来设置游戏全屏模式
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            if (resources.getColor(R.color.color_ffffff_000000) == Color.parseColor("#ffffff")) {
                // 当前是亮色模式
                ImmersionBar.with(this).reset().fitsSystemWindows(true)//有导航栏的xml，一定要使用该方法
                    .statusBarDarkFont(true) //状态栏深色字体
                    .navigationBarColor(R.color.white)
                    .navigationBarDarkIcon(true)
                    .keyboardEnable(true)
                    .statusBarColor(R.color.white) //状态栏颜色
                    .init()
            } else {
                // 当前是暗黑模式
                ImmersionBar.with(this).reset().fitsSystemWindows(true)//有导航栏的xml，一定要使用该方法
                    .statusBarDarkFont(false) //状态栏深色字体
                    .navigationBarColor(R.color.color_ffffff_1f1f1f)
                    .navigationBarDarkIcon(false)
                    .keyboardEnable(true)
                    .statusBarColor(R.color.color_ffffff_1f1f1f) //状态栏颜色
                    .init()
            }
            if (!Constants.enterGameFullScreen) {
                findViewById<FrameLayout>(R.id.tl_title).visibility = View.VISIBLE
            }
        } else {
            ImmersionBar.with(this).reset()
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init()
            findViewById<FrameLayout>(R.id.tl_title).visibility = View.GONE
            FloatingView.get().remove()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Probes are disposed first so a late success cannot call loadUrl on the WebView being
        // destroyed.
        probes.dispose()
        if (findViewById<WebView>(R.id.webview) != null) {
            // The page is blanked and history cleared, and the WebView is removed from its parent
            // before destroy.
            findViewById<WebView>(R.id.webview).loadDataWithBaseURL(
                null,
                "",
                "text/html",
                "utf-8",
                null
            )
            //清除历史记录
            findViewById<WebView>(R.id.webview).clearHistory()
            val parent = findViewById<WebView>(R.id.webview).parent as ViewGroup
            parent.removeView(findViewById<WebView>(R.id.webview))
            if (findViewById<WebView>(R.id.webview) != null) {
                findViewById<WebView>(R.id.webview).destroy()
            }
        }
        FloatingView.get().remove()
        LanguageUtil.resetLanguage(applicationContext)
        EventBus.getDefault().post(OutGameEventMessage())
        // Each flag is cleared before its event is posted, so a pending notice or station letter
        // is announced once per exit.
        if(Constants.isShowNotice){
            Constants.isShowNotice = false
            EventBus.getDefault().post(
                ShowNoticeEventMessage()
            )
        }
        if(Constants.isShowStation){
            Constants.isShowStation = false
            EventBus.getDefault().post(
                ShowStationLetterEventMessage()
            )
        }


    }


    /**
     * Asks a public service that answers with the caller's IP as plain text, and shows it as "IP:"
     * plus that text; on failure the label is emptied.
     */
    fun geNetWorkIp(){
        SplashLoader().getNetworkIp("https://icanhazip.com").subscribe({
            if (findViewById<TextView?>(R.id.tv_ip) != null) {
                findViewById<TextView>(R.id.tv_ip).text = "IP:$it"
            }
        }, {
            if (findViewById<TextView?>(R.id.tv_ip)!= null ) {
                findViewById<TextView>(R.id.tv_ip).text = ""
            }
        })
    }
}
