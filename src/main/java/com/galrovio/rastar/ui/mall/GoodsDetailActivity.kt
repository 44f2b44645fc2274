/*
 * Shows one mall item and decides what its buy button does. bindData registers an observer on the
 * view model's goodsDetailState and then requests the item by itemId. Each emitted detail is
 * rendered top to bottom: image, title badge, stock, HTML detail, member, limit and discount tags,
 * countdown, price, and finally the button state. buyState is shared between that observer, the
 * click listener and updateBuyButton. Within one emission the last assignment wins, and
 * updateBuyButton must run after all of them. handleEvent and the countdown callbacks ask for the
 * item again, which re-runs the whole observer.
 */
package com.galrovio.rastar.ui.mall

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.view.Gravity
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.galrovio.common.extensions.setOnSafeClickListener
import com.galrovio.common.extensions.setStartDrawable
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.text.TitleImageSpan
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.model.ExchangeRewardModel
import com.galrovio.rastar.data.model.ExtendInfoDto
import com.galrovio.rastar.extensions.reloadImage
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.ByGoodsViewModel
import app.context.StatusBarUtils
import app.context.getColorByAttrId
import app.context.getColorIdByAttrId
import app.context.getDimenPixelSize
import app.event.MessageEvent
import app.image.transform.toImageUrl
import app.route.activity.ThemeManager
import kotlinx.android.synthetic.main.activity_mall_goods_detail.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

/**
 * Reached through the router path below; login is not required, so logged-out users can open it
 * and are sent to login from the buy button.
 */
@Route(path = "/goods/detail/activity")
class GoodsDetailActivity : BaseActivity() {

    /**
     * Filled from the navigation extras by ARouter injection and reused for every refetch; 0 is
     * the default when nothing is injected.
     */
    @Autowired
    @JvmField
    var itemId: Long = 0L
    private var countDownTimer: CountDownTimer? = null
    private val viewModel by viewModels<ByGoodsViewModel>()

    /**
     * Releases the detail view and cancels countDownTimer, if one was set, when the screen goes
     * away.
     */
    override fun onDestroy() {
        super.onDestroy()
        goods_detail.destroy()
        countDownTimer?.cancel()
    }

    /**
     * 0 opens checkout, 1 opens the member-level page, 3 opens login, and 2 disables the button
     * (updateBuyButton makes it unclickable); -1 only holds before the first emission.
     */
    private var buyState: Int = -1
    /**
     * Keeps the item type from the latest emission.
     */
    private var lastState: Int = 0
    override fun getLayoutId() = R.layout.activity_mall_goods_detail

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun bindData() {
        // The observer is registered before getGoodsInfoById at the end of this block, so the
        // first result is not missed.
        viewModel.apply {
            goodsDetailState.observe(
                this@GoodsDetailActivity,
                {
                    lastState = it.itemInfo.type
                    val icon = it.itemInfo.icon
                    val onBuild: RequestBuilder<Drawable>.() -> Unit = {}
                    // A null icon clears the image, so a stale picture from an earlier emission is
                    // not left on screen.
                    if (icon == null) {
                        goods_image.setImageDrawable(null)
                    } else {
                        var realUrl: Any = icon
                        realUrl = icon.toImageUrl()
                        val uri = Uri.parse(realUrl as String)
                        uri.queryParameterNames?.isEmpty()
                        val context: Any = goods_image.context
                        // Picks a Glide request manager for the image view's context, returning
                        // null for a finishing or destroyed activity, because Glide refuses to
                        // start loads for a destroyed activity; a null manager skips the load
                        // silently.
                        val manager: RequestManager? = when (context) {
                            is Fragment -> Glide.with(context)
                            is FragmentActivity -> if (!context.isFinishing && !context.isDestroyed) {
                                Glide.with(context)
                            } else {
                                null
                            }
                            is Context -> Glide.with(context)
                            else -> null
                        }
                        manager?.load(realUrl)?.let { builder ->
                            builder.transform(CenterCrop())
                            // On failure it retries once through reloadImage with "/format,jpg"
                            // appended to the same URL and the same empty onBuild; returning false
                            // leaves Glide's normal failure handling to the target.
                            builder.listener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Retry with a JPG rendition of the same image
                                    val failedUrl = realUrl
                                    if (failedUrl is String) {
                                        reloadImage(
                                            String.format("%s%s", failedUrl, "/format,jpg"),
                                            -1,
                                            0,
                                            null,
                                            onBuild,
                                            goods_image
                                        )
                                    }
                                    // false means the failure is not consumed here, so the target
                                    // still receives it.
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Drawable?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean = false
                            })
                            // onBuild is empty, so this applies no extra options; the builder
                            // already has CenterCrop and the listener.
                            builder.onBuild()
                            builder.into(goods_image)
                        }
                    }
                    // Reset before the click listener is set; the listener reads buyState when
                    // tapped, so the value left after the checks below is the one that counts.
                    buyState = 0
                    buy_now.setOnSafeClickListener { _ ->
                        when (buyState) {
                            // Passes an ExchangeRewardModel built from the observed item id, item
                            // info and price info, with the fixed value 4 and an empty
                            // ExtendInfoDto.
                            0 -> Router.instance.navigate("/mall/checkout") {
                                withParcelable(
                                    "goodsInfo",
                                    ExchangeRewardModel(
                                        it.id,
                                        ExtendInfoDto(),
                                        it.itemInfo,
                                        4,
                                        priceInfo = it.priceInfo
                                    )
                                )
                            }

                            // State 2 has no branch here, so a tap in that state does nothing even
                            // if the view still receives it.
                            1 -> Router.instance.navigate("/members/level/right")
                            3 -> Router.instance.navigate("/account/login")

                        }
                    }
                    // Picks a title badge from the first tag whose type is 1 and whose id is 1 to
                    // 4; later matching tags are ignored. For example, tags [type 1 id 6, type 1
                    // id 3, type 1 id 1] filter to ids 3 and 1, the first is 3, and the badge is
                    // special_exchange; with no such tag v is 0.
                    goods_name.apply headerTitle@{
                        val v = when {
                            it.tagInfoList?.map { it }
                                ?.filter {
                                    when (it.type) {
                                        1 -> it.id == 4 || it.id == 3 || it.id == 2 || it.id == 1

                                        else -> false
                                    }
                                }?.firstOrNull()?.id == 1 -> R.drawable.intelligent_custom_brand
                            it.tagInfoList?.map { it }
                                ?.filter {
                                    when (it.type) {
                                        1 -> it.id == 4 || it.id == 3 || it.id == 2 || it.id == 1

                                        else -> false
                                    }
                                }?.firstOrNull()?.id == 2 -> R.drawable.international_brand
                            it.tagInfoList?.map { it }
                                ?.filter {
                                    when (it.type) {
                                        1 -> it.id == 4 || it.id == 3 || it.id == 2 || it.id == 1

                                        else -> false
                                    }
                                }?.firstOrNull()?.id == 3 -> R.drawable.special_exchange
                            it.tagInfoList?.map { it }
                                ?.filter {
                                    when (it.type) {
                                        1 -> it.id == 4 || it.id == 3 || it.id == 2 || it.id == 1

                                        else -> false
                                    }
                                }?.firstOrNull()?.id == 4 -> R.drawable.limited_edition

                            else -> 0
                        }
                        // With a badge, the name is placed into a formatted string and the image
                        // span covers only its first character, so that string is expected to
                        // begin with a placeholder character before the name; without a badge the
                        // plain name is shown.
                        text = when {
                            v != 0 -> SpannableString(getString(
                                R.string.elegence_goods_space,
                                it.itemInfo.name)).apply {
                                setSpan(
                                    TitleImageSpan(this@GoodsDetailActivity, v),
                                    0,
                                    1,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                            else -> it.itemInfo.name
                        }
                    }
                    // Stock above 1000 is capped in the label: 1500 shows "1000+", while 1000
                    // shows "1000".
                    goods_mun.text =
                        getString(R.string.remain, if (it.itemInfo.num > 1000) "1000+" else it.itemInfo.num.toString())
                    goods_detail.loadHtml(it.itemInfo.detailMessage)
                    goods_instructions.text = it.itemInfo.instruction
                    // A tag with type 1 and id 6 marks a member-only item; its name becomes the
                    // member tag text.
                    val brandInfo = it.tagInfoList?.firstOrNull { item -> item.type == 1 && item.id == 6 }
                    // Falls back to level 0 when there is no user info or member level, so any
                    // required level above 0 asks for an upgrade.
                    val level =
                        (GlobalDataSource.userInfo.value)?.memberLevel?.level
                            ?: 0
                    // The required-level entry (marketing type 6) is looked up only when the
                    // member-only tag exists; otherwise levelInfo stays null and no level check is
                    // made below.
                    val levelInfo = brandInfo?.let { _ ->
                        member_only_tag.text = brandInfo.name
                        it.marketingList.firstOrNull { item ->
                            item.type == 6
                        }
                    }
                    member_only_tag.setVisible(brandInfo != null)
                    // Marketing types used in this observer: 1 countdown, 2 discount, 3 purchase
                    // limit, 6 member level; only the first entry of each type is used.
                    val limit = it.marketingList.firstOrNull { item -> item.type == 3 }
                    limit?.let {
                        purchase_limit.text = it.message
                    }
                    purchase_limit.setVisible(limit != null)
                    val discount = it.marketingList.firstOrNull { item -> item.type == 2 }
                    // The discount entry supplies both the discount text and the struck original
                    // price, so both views are shown or hidden together.
                    discount?.let {
                        price_discount.text = it.message
                        original_price.text = it.originalPrice.toString()
                    }
                    price_discount.setVisible(discount != null)
                    original_price.setVisible(discount != null)
                    // With a discount but no purchase limit, the discount label moves below
                    // price_layout and the price and timer are re-anchored to content_layout. In
                    // ConstraintLayout, -1 is UNSET and removes the left-to-right and baseline
                    // constraints so the new top constraint takes effect.
                    if (limit == null && discount != null) {
                        price_discount.apply {
                            val params = layoutParams as ConstraintLayout.LayoutParams
                            params.leftToLeft = R.id.price_layout
                            params.leftToRight = -1
                            params.baselineToBaseline = -1
                            params.topToBottom = R.id.price_layout
                            params.leftMargin = 0
                            params.topMargin = this@GoodsDetailActivity.getDimenPixelSize(R.dimen.ten_dp)
                            layoutParams = params
                        }
                        good_currency.apply {
                            val params = layoutParams as ConstraintLayout.LayoutParams
                            params.leftToLeft = R.id.content_layout
                            params.topToBottom = R.id.content_layout
                            layoutParams = params
                        }
                        time_title.apply {
                            val params = layoutParams as ConstraintLayout.LayoutParams
                            params.baselineToBaseline = R.id.content_layout
                            layoutParams = params
                        }

                    }
                    // The countdown entry drives both the timer display and, through countDown
                    // below, the button text.
                    val countDown = it.marketingList.firstOrNull { item -> item.type == 1 }
                    countDown?.let {
                        // State 1 with time left shows a red timer; when time_view calls the
                        // block, the button turns disabled with the "thank you" text, and 500 ms
                        // later the timer is hidden and the item is requested again.
                        when (it.state) {
                            1 -> {
                                when {
                                    // No time left in state 1 disables the button at once and
                                    // hides the timer.
                                    it.lastTime <= 0L -> {
                                        buy_now.text = getString(R.string.thank_you_for_your_attention)
                                        buyState = 2
                                        countdown_view.setVisible(false)
                                    }
                                    else -> {
                                        time_title.setTextColor(ContextCompat.getColor(this@GoodsDetailActivity,R.color.color_FF1654))
                                        time_view.initCountDown(
                                            0,
                                            it.lastTime
                                        ) {
                                            // lifecycleScope is cancelled when the activity is
                                            // destroyed, so the delayed hide and refetch do not
                                            // run on a dead screen.
                                            lifecycleScope.launch {
                                                delay(500L)
                                                countdown_view.setVisible(false)
                                                viewModel.getGoodsInfoById(itemId)
                                            }
                                            buy_now.text = getString(R.string.thank_you_for_your_attention)
                                            // This callback does not call updateBuyButton; the
                                            // refetch re-runs the observer, which resets the
                                            // button.
                                            buyState = 2
                                        }
                                        countdown_view.setVisible(true)
                                    }

                                }

                            }

                            else -> {

                                // Any other state uses the blue theme color; when time_view calls
                                // its block, buyState returns to 0 and the item is requested again
                                // so the new state is rendered.
                                when {
                                    it.lastTime <= 0L -> {
                                        countdown_view.setVisible(false)
                                    }
                                    else -> {
                                        time_title.setTextColor(
                                            this@GoodsDetailActivity.getColorByAttrId(
                                                R.attr.dynamic_color_blue
                                            )
                                        )
                                        time_view.initCountDown(
                                            1,
                                            it.lastTime
                                        ) {
                                            buyState = 0
                                            viewModel.getGoodsInfoById(itemId)
                                        }
                                        countdown_view.setVisible(true)
                                    }

                                }
                            }
                        }
                    }
                    // The price turns red when a discount entry exists and dark grey otherwise; a
                    // priceInfo type of 4 uses the diamond icon, any other type the coin icon.
                    good_currency.apply {
                        setTextColor(
                            ContextCompat.getColor(
                                this@GoodsDetailActivity,
                                it.marketingList.firstOrNull { item -> item.type == 2 }?.let {
                                    R.color.color_FF1654
                                }
                                    ?: R.color.color_222222
                            )
                        )
                        text = it.priceInfo.price.toString()
                        setStartDrawable(
                            if (it.priceInfo.type == 4) R.drawable.diamond_24px else R.drawable.coin_24px,
                            Gravity.START
                        )
                    }

                    // The button decision: a member requirement above the user's level wins first,
                    // then countdown state and time, then stock. Example: required level 3 and
                    // user level 2 gives buyState 1 and the upgrade text.
                    if (levelInfo != null) {
                        if (levelInfo.level > level) {
                            buy_now.setBackgroundColor(
                                ContextCompat.getColor(
                                    this@GoodsDetailActivity,
                                    R.color.color_05C0E9
                                )
                            )
                            buyState = 1
                            buy_now.text = getString(R.string.upgrade_now)
                        } else {
                            // This color is later replaced, because updateBuyButton sets a
                            // drawable background at the end of the observer.
                            buy_now.setBackgroundColor(
                                ContextCompat.getColor(
                                    this@GoodsDetailActivity,
                                    R.color.color_314256
                                )
                            )
                            // Within the level requirement: countdown state 1 with time left sells
                            // only if stock is above 0; state 1 with no time says thank you; any
                            // other state is disabled, showing coming soon while time remains.
                            if (countDown != null) {
                                if (countDown.state == 1) {
                                    if (countDown.lastTime > 0) {
                                        if (it.itemInfo.num <= 0) {
                                            buyState = 2
                                            buy_now.text = getString(R.string.out_of_stock)
                                        } else {
                                            buyState = 0
                                        }
                                    } else {
                                        buyState = 2
                                        buy_now.text = getString(R.string.thank_you_for_your_attention)
                                    }
                                } else {
                                    buyState = 2
                                    if (countDown.lastTime > 0) {
                                        buy_now.text =
                                            getString(R.string.coming_soon)
                                    } else {
                                        buy_now.text = getString(R.string.thank_you_for_your_attention)
                                    }
                                }
                            } else if (it.itemInfo.num <= 0) {
                                buyState = 2
                                buy_now.text = getString(R.string.out_of_stock)
                            } else {
                                buyState = 0
                            }
                        }
                    } else {
                        // Without a level requirement, zero or negative stock always disables the
                        // button; the text still depends on the countdown: state 1 with time shows
                        // out of stock, no time shows thank you, other states with time show
                        // coming soon.
                        when {
                            it.itemInfo.num <= 0 -> {
                                buyState = 2
                                if (countDown != null) {
                                    if (countDown.state == 1) {
                                        if (countDown.lastTime > 0) {
                                            buy_now.text = getString(R.string.out_of_stock)
                                        } else {
                                            buy_now.text = getString(R.string.thank_you_for_your_attention)
                                        }
                                    } else if (countDown.lastTime <= 0) {
                                        buy_now.text = getString(R.string.thank_you_for_your_attention)
                                    } else {
                                        buy_now.text = getString(R.string.coming_soon)
                                    }
                                } else {
                                    buy_now.text = getString(R.string.out_of_stock)
                                }
                            }
                            else -> {
                                buy_now.setBackgroundColor(
                                    ContextCompat.getColor(
                                        this@GoodsDetailActivity,
                                        R.color.color_314256
                                    )
                                )
                                // With stock, a state-1 countdown with time left sells; a state-1
                                // countdown with no time left says thank you; any other state is
                                // disabled and shows coming soon while time remains.
                                if (countDown != null) {
                                    if (countDown.state == 1) {
                                        if (countDown.lastTime > 0) {
                                            buyState = 0
                                        } else {
                                            buyState = 2
                                            buy_now.text = getString(R.string.thank_you_for_your_attention)
                                        }
                                    } else {
                                        buyState = 2
                                        if (countDown.lastTime > 0) {
                                            buy_now.text =
                                                getString(R.string.coming_soon)
                                        } else {
                                            buy_now.text = getString(R.string.thank_you_for_your_attention)
                                        }
                                    }
                                } else {
                                    buyState = 0
                                }
                            }
                        }

                    }
                    // Checked last, so a missing token overrides every state above and the button
                    // leads to login.
                    if (!AccountManager.hasToken()) {
                        buyState = 3
                        buy_now.text = getString(R.string.not_login_buy_now)
                    }

                    // Must run after all assignments above; for state 0 it also replaces the text
                    // with the exchange label.
                    updateBuyButton(buyState)

                }
            )
            // Requests the item for itemId; the observer registered above renders the result.
            getGoodsInfoById(itemId)
        }
    }

    /**
     * Only the light status bar and the toolbar title are set here; the buy listener is attached
     * per emission in bindData.
     */
    override fun initListener() {
        // Dark status bar icons are used only in day mode, where the status bar is light.
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        toolbar_title.text = getString(R.string.goods_details)
    }

    /**
     * Logged-out users may view the item; bindData gives them buyState 3 instead.
     */
    override fun isLoginRequired() = false

    /**
     * Event 35 refetches only when its body is true; the body must be a Boolean, as the cast
     * throws otherwise. Event 40 refetches and refreshes the user info, so the next level check
     * uses the updated member level.
     */
    override fun handleEvent(event: MessageEvent) {
        when (event.what) {
            35 -> if (event.body as Boolean) viewModel.getGoodsInfoById(itemId)
            40 -> {
                viewModel.getGoodsInfoById(itemId)
                GlobalDataSource.refreshUserInfo()
            }

        }
    }

    /**
     * Maps buyState to background, text color and clickability; every value other than 1, 2 and 3,
     * including 0, takes the else branch.
     */
    private fun updateBuyButton(buyState: Int) {
        val drawableId: Int
        val colorId: Int
        val isClickable: Boolean
        when (buyState) {
            1 -> {
                drawableId = R.drawable.btn_corner_blue
                colorId = R.color.color_FFFFFF
                isClickable = true
            }
            2 -> {
                drawableId = R.drawable.btn_purple
                // State 2 takes its text color from a theme attribute, so it follows the current
                // theme, unlike the fixed white of the other states.
                colorId = getColorIdByAttrId(R.attr.color_button_un_click)
                isClickable = false
            }
            3 -> {
                drawableId = R.drawable.btn_green
                colorId = R.color.color_FFFFFF
                isClickable = true
            }
            else -> {
                // Only this branch sets text; states 1 to 3 keep the text chosen in bindData.
                buy_now.text = getString(R.string.btn_exchange)
                drawableId = R.drawable.btn_corner
                colorId = R.color.color_FFFFFF
                isClickable = true
            }
        }
        // Replaces any background color set earlier in the observer with the state's drawable.
        buy_now.background = ContextCompat.getDrawable(this@GoodsDetailActivity, drawableId)
        buy_now.setTextColor(ContextCompat.getColor(this@GoodsDetailActivity, colorId))
        // Only clickability is changed here; the view stays enabled, so in state 2 the click
        // listener's missing branch is what keeps a tap from navigating.
        buy_now.isClickable = isClickable
    }

    companion object
}
