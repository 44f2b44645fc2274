/*
 * A text-view button that shows one game's download and release state and runs the matching action
 * when tapped. bindGameInfo stores the game id, registers the game with GameManager2 and renders
 * its current state through onDispatchState. While the view is attached it is a GameManager2
 * listener, so later state and progress callbacks for the same id redraw the label, colors and
 * progress fill. onClick branches on the cached gameState, so bindGameInfo must run before any
 * click. In a focus list the state is always forced to 0 and progress updates are ignored.
 */
package com.galrovio.rastar.view.button

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.Gravity
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.context.dipToPx
import app.context.getColorIdByAttrId
import app.format.SizeFormatter
import app.game.download.DownloadListener
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.getString
import com.galrovio.common.extensions.hasFlags
import com.galrovio.common.extensions.setOnSafeClickListener
import com.galrovio.common.router.Router
import com.galrovio.common.utils.NetworkHelper
import com.galrovio.common.utils.Slog
import com.galrovio.common.view.text.TitleImageSpan
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.service.GameManager2
import com.galrovio.rastar.ui.dialog.DialogUtils
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 根据游戏状态显示文字、颜色并处理点击的游戏按钮
 */
class GameStateButton2(context: Context, attrs: AttributeSet?) :
    ColorfulTextView(context, attrs),
    DownloadListener {

    /**
     * 状态改变的监听管理器
     */
    private var infoListener: InfoListener? = null

    private var corner: Float = context.dipToPx(15).toFloat()
    /**
     * GradientDrawable reads cornerRadii as four x/y pairs, so all eight entries get the same
     * radius. For example, if dipToPx(15) gives 30 px, every entry is 39. The array is built once
     * at construction, so later changes to corner do not reach it.
     */
    val cornerArray = FloatArray(8) { corner + 9 }

    /**
     * 游戏按钮只能通过游戏的id进行绑定
     */
    private var gameId: Int = -1
    /**
     * It equals the initial gameId, so onClick returns early until bindGameInfo has set a real id.
     */
    private var illegalId = -1

    /**
     * 独代的类型
     */
    private var exclusiveType: Int = -1

    // game state
    private var gameState: Int = -1

    /**
     * 当前主题
     */
    private var isLightTheme: Boolean = false

    /**
     * 是否为关注列表
     */
    private var isFocusedList: Boolean = false

    /**
     * It is created lazily on the first progress update and then reused, so its layers keep the
     * bounds from that first call.
     */
    private var progressDrawable: LayerDrawable? = null

    /**
     * It comes from the bound item's packageSize and is only used to format the mobile-data
     * warning in startDownload.
     */
    private var apkSize = 0L

    // 不可用按钮背景颜色
    private val buttonDisableBgColor =
        context.getColorIdByAttrId(R.attr.colorButtonBackgroundDisable)

    /**
     * These are the centered label and the default text color before any state is rendered.
     * onDispatchState overrides the color on every state change.
     */
    init {
        gravity = Gravity.CENTER
        setTextColor(
            ResourcesCompat.getColor(
                resources,
                R.color.cObtainButtonTxtColor,
                context.theme
            )
        )
    }

    /**
     * This is the fill layer of the progress background. A horizontal ClipDrawable anchored at
     * START shows only the left part of its child, in proportion to its level, where 0 shows
     * nothing and 10000 shows the full width.
     */
    private fun getClipDrawable(): Drawable {
        val clipDrawable =
            ClipDrawable(getRoundCornerDrawable(R.color.cMyGtButtonBg), Gravity.START, ClipDrawable.HORIZONTAL)
        clipDrawable.setBounds(0, 0, width, height)
        return clipDrawable
    }

    /**
     * It stacks the content-colored rounded base under the clipped fill, so the unfilled part of
     * the button shows the base color.
     */
    private fun getProgressDrawable(): LayerDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(
            ResourcesCompat.getColor(
                resources,
                R.color.cMyContentBg,
                context.theme
            )
        )
        gradientDrawable.cornerRadii = cornerArray
        gradientDrawable.setBounds(0, 0, width, height)

        val bgArray = arrayOf(gradientDrawable, getClipDrawable())
        val layerDrawable = LayerDrawable(bgArray)
        layerDrawable.setBounds(0, 0, width, height)
        return layerDrawable
    }

    /**
     * It builds a solid rounded rectangle from a color resource, using the shared corner radii and
     * the view's current size.
     */
    private fun getRoundCornerDrawable(@ColorRes color: Int): Drawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(ContextCompat.getColor(context, color))
        gradientDrawable.cornerRadii = cornerArray
        gradientDrawable.setBounds(0, 0, width, height)
        return gradientDrawable
    }


    /**
     * It opens the game's external download page in whatever app handles the URL. resolveActivity
     * is checked first because startActivity throws when no activity matches. In that case the URL
     * is only logged. If GameManager2 has no game for the id, nothing happens.
     */
    private fun goTapTap() {
        GameManager2.findGameById(gameId)?.let { game ->
            val uri = Uri.parse(game.gameExclusive.downPageUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            val rootActivity = intent.resolveActivity(context.packageManager)
            if (rootActivity != null) {
                context.startActivity(intent)
            } else {
                Slog.error("cant find application open ${game.gameExclusive.downPageUrl}")
            }
        }
    }

    /**
     * Levels run 0–10000, so percent × 100 maps 0–100 onto that range. For example, 37 gives level
     * 3700, which fills 37% of the width from the start edge.
     */
    private fun onProgressDrawableChanged(progress: Int) {
        if (progressDrawable == null) {
            progressDrawable = getProgressDrawable()
        }
        progressDrawable?.setLevel(progress * 100)
        background = progressDrawable
    }

    /**
     * In a focus list every game is treated as state 0, so the label and click action are always
     * "follow", whatever the real local state is.
     */
    private fun setGameState(state: Int) {
        gameState = if (isFocusedList) {
            //如果是关注列表 状态
            0
        } else {
            state
        }
    }

    /**
     * 是否订阅
     */
    private fun subscribed() {
        //未预约时才进行预约
        if (GameManager2.isDownloading(gameId)) {
            // If GameManager2.isDownloading reports true for this id, nothing is requested. This
            // matches onDispatchState, which shows the booked label and disables the button in the
            // same case.
            return
        }
        // The callback only shows the confirmation dialog when the result is true. The TAP
        // redirect below does not wait for this result.
        GameManager2.subscribedGame(gameId, true) {
            if (it) {
                showSubscribed()
            }
        }
        if (exclusiveType == EXCLUSIVE_TYPE_TAP) {
            goTapTap()
        }
    }

    /**
     * Only one listener is kept, so a second call replaces the first one.
     */
    fun addInfoListener(ls: InfoListener) {
        infoListener = ls
    }

    /**
     * 绑定游戏数据：
     * @param game 需要更新的游戏
     * @param isFocusedList 是否为关注游戏的页面
     * @param isLightTheme 是否使用浅色主题颜色
     */
    fun bindGameInfo(
        game: RecommendGame,
        isFocusedList: Boolean = false,
        needPending: Boolean = true,
        isLightTheme: Boolean = false
    ) {
        // These flags are set before setGameState runs, because it reads isFocusedList. Likewise,
        // gameId is set before onDispatchState, which ignores games whose id does not match.
        this.isFocusedList = isFocusedList
        this.isLightTheme = isLightTheme
        // set game id
        gameId = game.id
        exclusiveType = game.exclusiveType
        // The returned item, not the passed game, supplies the local state and package size used
        // for the first render.
        val item = GameManager2.addGame(game, needPending)
        setGameState(item.localState)
        apkSize = item.packageSize
        onDispatchState(item)
    }


    /**
     * Registering on attach and unregistering on detach means only views on screen receive
     * download callbacks. The click listener is reinstalled on each attach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        GameManager2.addListener(this)
        setOnSafeClickListener { onClick() }
    }

    override fun onDetachedFromWindow() {
        GameManager2.removeListener(this)
        super.onDetachedFromWindow()
    }

    // 这里可以检测他的点击事件
    fun onClick() {
        // This guards against a button that was never bound.
        if (gameId == illegalId) {
            //  未绑定或游戏ID异常
            Slog.debug("game button init game id illegal")
            return
        }
        // 未登录时关注、预约需要先登录
        if (!AccountManager.hasToken() && (gameState == 0 || 1 == gameState)) {
            Router.navigate("/account/login")
            return
        }
        when (gameState) {
            -1 -> {
                // 未知状态
                Slog.info("STATE_INVALID  状态未知 服务端的状态设置错误？ info:$gameId ")
                AppToast.showNeutralToast(resources.getString(R.string.invalid_status))
            }
            0 -> {
                // 立即关注
                GameManager2.addToMyFocus(gameId) {
                }

            }
            1 -> {
                // 预约
                subscribed()
            }
            // Only LTC games download in-app, through the Wi-Fi check in startDownload. Every
            // other exclusiveType, including -1, opens the external page.
            2 -> {
                // 立即下载
                if (exclusiveType == EXCLUSIVE_TYPE_LTC) {
                    startDownload()
                } else {
                    goTapTap()
                }
            }
            3 -> {
                // 安装游戏
                GameManager2.installGame(gameId)
            }
            4 -> {
                // 启动游戏
                GameManager2.launchApp(gameId)
            }
            // The update state uses the same routing as the download state.
            5 -> {
                if (exclusiveType == EXCLUSIVE_TYPE_LTC) {
                    startDownload()
                } else {
                    goTapTap()
                }
            }
            6 -> {
                Slog.debug("游戏停服，不能下载，只能看详情")
            }
            7 -> {
                Slog.debug("游戏下架了")
            }
            // State 8 is labelled paused. Tapping it resumes by calling GameManager2.startDownload
            // directly, without the Wi-Fi prompt.
            8 -> {
                GameManager2.startDownload(gameId)
            }
            // States 9 and 10 both pause the download.
            9 -> {
                GameManager2.pauseDownload(gameId)
            }
            10 -> {
                GameManager2.pauseDownload(gameId)
            }
            // A retry is only attempted while a network is connected. It calls startDownload with
            // its second argument set to true.
            11 -> {
                if (!NetworkHelper.isNetworkConnected()) {
                    AppToast.showNeutralToast(context.getString(R.string.ts_network_disconnected))
                } else {
                    GameManager2.startDownload(gameId, true)
                }
            }
            else -> Slog.info("state unknown info:$gameId ")
        }
    }

    /**
     * 预约成功后的提示
     */
    private fun showSubscribed() {
        val userInfo = GlobalDataSource.userInfo.value

        // The acknowledgement-only dialog is shown when user info exists, hasFlags finds 32 in
        // pushSetting, and a WeChat user is linked. Otherwise the dialog's OK button navigates to
        // the WeChat notify page.
        if (userInfo != null && hasFlags(userInfo.pushSetting, 32) && userInfo.wechatUserInfo != null) {
            DialogUtils.showAppAlertDialog(
                context,
                resources.getString(R.string.Alert_Notify_Title),
                resources.getString(R.string.Alert_Game_Resubscribe_Text),
                resources.getString(R.string.Text_Button_I_Know),
                cancelable = false
            )
        } else {
            DialogUtils.showAppAlertDialog(
                context,
                resources.getString(R.string.Alert_Notify_Title),
                resources.getString(R.string.Alert_Game_Subscribe_Text),
                resources.getString(R.string.Alert_I_ACK),
                cancelable = false,
                onOk = {
                    Router.navigate("/user/wxnotify")
                }
            )
        }
    }

    /**
     * 下载进度更新
     */
    override fun onDispatchProgress(game: RecommendGame) {
        // Focus-list buttons never show progress. Callbacks for other games are dropped because
        // every listener receives every game's updates.
        if (isFocusedList) {
            return
        }
        if (game.id != gameId) {
            return
        }
        onProgressDrawableChanged(game.downloadPercentage)
        text = resources.getString(R.string.Download_Process, game.downloadPercentage)
        // The size is divided by 1024 twice, rounding HALF_UP to 2 decimals each time, and toLong
        // then truncates. For example, 3,670,016 becomes 3584.00, then 3.50, then 3.
        var downSize = BigDecimal(game.downloadSize)
            .divide(BigDecimal(1024), 2, RoundingMode.HALF_UP)
            .divide(BigDecimal(1024), 2, RoundingMode.HALF_UP).toLong()
        infoListener?.onProgressChanged(
            SizeFormatter.instance.formatRatio(context, downSize, game.packageSize), game.downloadSpeed
        )
    }

    /**
     * It maps the state code to label text, a text color resource and, optionally, a background
     * color resource. Light theme replaces both colors in most states, but not in state 9 or the
     * fallback.
     */
    @SuppressLint("ResourceAsColor")
    override fun onDispatchState(game: RecommendGame) {
        if (game.id != gameId) {
            return
        }
        setGameState(game.localState)
        // A bgColor of -1 means leave the current background untouched, which is what state 9
        // relies on.
        var resultText: CharSequence = ""
        var bgColor = -1
        var txtColor = R.color.cObtainButtonTxtColor

        when (gameState) {
            -1 -> {
                // 未知状态
                Slog.info("STATE_INVALID  状态未知 服务端的状态设置错误？\ninfo:$game ")
                resultText = getString(R.string.state_invalid)
                bgColor = R.color.cObtainButtonNormalBg
                txtColor = R.color.cObtainButtonTxtColor
                if (isLightTheme) {
                    bgColor = R.color.cDetailObtainButtonNormalBg
                    txtColor = R.color.cDetailObtainButtonNormalTxt
                }
            }
            0 -> {
                // 立即关注
                if (GameManager2.isInstalling(game.id)) {
                    resultText = resources.getString(R.string.focused)
                    // While GameManager2.isInstalling is true for this id, the follow state shows
                    // the followed label and is disabled.
                    isEnabled = false
                    txtColor = R.color.cObtainButtonTxtDisableColor
                    bgColor = R.color.cObtainButtonBgDisable
                } else {
                    isEnabled = true
                    resultText = resources.getString(R.string.focus)
                    bgColor = R.color.cObtainButton
                    txtColor = R.color.cObtainButtonTxtColor
                }
                if (isLightTheme) {
                    bgColor = R.color.cDetailObtainButtonBg
                    txtColor = R.color.cDetailObtainButtonTxtColor
                }
            }
            1 -> {
                // 预约
                if (GameManager2.isDownloading(game.id)) {
                    resultText = resources.getString(R.string.booked)
                    isEnabled = false
                    txtColor = R.color.cObtainButtonTxtDisableColor
                    bgColor = R.color.cObtainButtonBgDisable
                } else {
                    isEnabled = true
                    resultText = resources.getString(R.string.reservation)
                    bgColor = R.color.cObtainButton
                    txtColor = R.color.cObtainButtonTxtColor
                }
                if (isLightTheme) {
                    bgColor = R.color.cDetailObtainButtonBg
                    txtColor = R.color.cDetailObtainButtonTxtColor
                }
            }
            2 -> {
                isEnabled = true
                // The reward label is only used on single-line buttons, when GameManager2 reports
                // a download reward, the reward text is non-empty and it has not been claimed.
                if (maxLines == 1 && GameManager2.hasDownloadReward(gameId)
                    && game.downloadFinishReward.isNotEmpty()
                    && !game.downloadFinishRewardState
                ) {
                    val rewardText = getString(R.string.label_download_game_reward, game.downloadFinishReward)
                    val spannable = SpannableString(rewardText)
                    val span = TitleImageSpan(context, R.drawable.bt_game_state_wechat_icon)
                    // The image span covers exactly the character at index 5 of the formatted
                    // string. setSpan throws if that string is shorter than 6 characters.
                    spannable.setSpan(span, 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    resultText = spannable
                } else {
                    resultText = resources.getString(R.string.label_download_game_)
                }

                bgColor = R.color.cObtainButtonNormalBg
                txtColor = R.color.cObtainButtonTxtColor
                if (isLightTheme) {
                    bgColor = R.color.cDetailObtainButtonNormalBg
                    txtColor = R.color.cDetailObtainButtonNormalTxt
                }
            }
            3 -> {
                resultText = resources.getString(R.string.install)
                bgColor = R.color.cObtainButtonNormalBg
                txtColor = R.color.cObtainButtonTxtColor
                if (isLightTheme) {
                    bgColor = R.color.cDetailObtainButtonNormalBg
                    txtColor = R.color.cDetailObtainButtonNormalTxt
                }
            }
            4 -> {
                // This follows the same pattern as state 2, but for the launch reward, and without
                // checking GameManager2.
                if (maxLines == 1
                    && game.launchReward.isNotEmpty()
                    && !game.launchRewardState
                ) {
                    val template = getString(R.string.launch_reward, game.launchReward)
                    val spannable = SpannableString(template)
                    val span = TitleImageSpan(context, R.drawable.bt_game_state_wechat_icon)
                    spannable.setSpan(span, 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    resultText = spannable
                } else {
                    resultText = resources.getString(R.string.launch_)
                }

                bgColor = R.color.cObtainButtonNormalBg
                txtColor = R.color.cObtainButtonTxtColor
                if (isLightTheme) {
                    bgColor = R.color.cDetailObtainButtonNormalBg
                    txtColor = R.color.cDetailObtainButtonNormalTxt
                }
            }
            5 -> {
                resultText = resources.getString(R.string.update)
                bgColor = R.color.cObtainButtonNormalBg
                txtColor = R.color.cObtainButtonTxtColor
                if (isLightTheme) {
                    bgColor = R.color.cDetailObtainButtonNormalBg
                    txtColor = R.color.cDetailObtainButtonNormalTxt
                }
            }
            6 -> {
                resultText = resources.getString(R.string.label_no_download)
                bgColor = R.color.cObtainButtonNormalBg
                txtColor = R.color.cObtainButtonTxtColor
                if (isLightTheme) {
                    bgColor = R.color.cDetailObtainButtonNormalBg
                    txtColor = R.color.cDetailObtainButtonNormalTxt
                }
            }
            7 -> {
                resultText = getString(R.string.Game_Offline)
                bgColor = R.color.cObtainButtonNormalBg
                txtColor = R.color.cObtainButtonTxtColor
                if (isLightTheme) {
                    bgColor = R.color.cDetailObtainButtonNormalBg
                    txtColor = R.color.cDetailObtainButtonNormalTxt
                }
            }
            8 -> {
                resultText = resources.getString(R.string.paused)
                // This value comes from a theme attribute lookup and, like the other bgColor
                // values, is later resolved with ContextCompat.getColor.
                bgColor = buttonDisableBgColor
                txtColor = context.getColorIdByAttrId(R.attr.colorTextPreviousBtnB)
                if (isLightTheme) {
                    bgColor = R.color.cDetailObtainButtonDisableBg
                    txtColor = R.color.cDetailObtainButtonDisableTxt
                }
            }
            9 -> {
                //这里需要绘制下载进度条
                resultText = resources.getString(R.string.Download_Process, game.downloadPercentage)
                // Unlike the other states, the background here is the progress drawable. bgColor
                // -1 keeps it from being overwritten at the end of the method.
                onProgressDrawableChanged(game.downloadPercentage)
                bgColor = -1
                txtColor = R.color.cObtainButtonTxtColor
            }
            10 -> {
                resultText = resources.getString(R.string.label_waiting)
                bgColor = R.color.cObtainButtonNormalBg
                txtColor = R.color.cObtainButtonTxtColor
                if (isLightTheme) {
                    bgColor = R.color.cDetailObtainButtonDisableBg
                    txtColor = R.color.cDetailObtainButtonDisableTxt
                }
            }
            11 -> {
                Slog.info("download failure，next time use single thread download")
                resultText = resources.getString(R.string.label_retry)
                bgColor = R.color.cObtainYellow
                txtColor = R.color.cObtainButtonTxtColor
                if (isLightTheme) {
                    bgColor = R.color.cDetailObtainYellowBg
                    txtColor = R.color.cDetailObtainYellowTxt
                }
            }
            else -> {
                resultText = ""
                bgColor = R.color.cObtainButtonNormalBg
                txtColor = R.color.cObtainButtonTxtColor
            }
        }
        // The listener receives the raw localState, not the possibly forced gameState, and is
        // never notified in a focus list.
        if (!isFocusedList) {
            infoListener?.onStateChanged(game.localState)
        }
        text = resultText
        // txtColor is always a color resource id, which is resolved here against the current
        // theme.
        setTextColor(ResourcesCompat.getColor(resources, txtColor, context.theme))
        // A solid color is only applied when the chosen state set one. It is followed by
        // attachBackground.
        if (bgColor != -1) {
            setBackgroundColor(ContextCompat.getColor(context, bgColor))
            attachBackground()
        }
    }

    /**
     * 开始下载
     */
    fun startDownload() {
        //wifi下正常开始下载   手机状态下才询问是否开始下载
        if (NetworkHelper.isWifiConnected()) {
            GameManager2.startDownload(gameId)
        } else {
            DialogUtils.showAppAlertDialog(
                context,
                resources.getString(R.string.Alert_Title),
                resources.getString(R.string.Alert_Wifi_Text, apkSize),
                resources.getString(R.string.Alert_Wifi_Continue),
                resources.getString(R.string.cancel),
                onOk = { GameManager2.startDownload(gameId) },
                onCancel = { GameManager2.markPendingDownload(gameId) }
            )
        }
    }

    companion object {
        /**
         * These are the exclusiveType values compared in onClick and subscribed. LTC games
         * download in-app, while TAP games open the game's external download page.
         */
        const val EXCLUSIVE_TYPE_LTC = 1
        const val EXCLUSIVE_TYPE_TAP = 2
    }

    /**
     * onStateChanged is called from onDispatchState, and onProgressChanged from onDispatchProgress
     * with the formatted size ratio and the speed. Neither is called for focus-list buttons.
     */
    interface InfoListener {
        // 状态改变
        fun onStateChanged(state: Int)

        // 下载进度变化
        fun onProgressChanged(progress: String, speed: String)
    }
}
