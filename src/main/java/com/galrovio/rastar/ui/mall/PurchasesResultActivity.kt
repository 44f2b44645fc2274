/*
 * Shows the outcome of one mall exchange order from an ExchangeRewardModel passed in through the
 * route "/mall/result". initViews reads the two autowired fields and fills a header that appears
 * only in the checkout flow. It loads the item image through Glide with a size-limiting query,
 * writes the common order details and a state label, then reveals one detail card chosen by
 * itemInfo.type and orderState. onDestroy logs analytics and posts an event as the page closes.
 * Every view lookup goes through findCachedView, which keeps each view in viewCache after its
 * first lookup.
 */
package com.galrovio.rastar.ui.mall

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.extensions.isFirstTodayVisit
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.ExchangeRewardModel
import com.galrovio.rastar.data.model.ExtendInfoDto
import com.galrovio.rastar.data.model.ItemInfo
import com.galrovio.rastar.ui.base.BaseActivity

import app.event.EventPoster
import app.context.StatusBarUtils
import app.context.copyToClipboard
import app.context.dipToPx
import app.context.formatDateTime
import app.image.transform.formatAddress
import app.image.transform.toImageUrl
import app.image.listener.JpgRetryListener
import app.route.activity.ThemeManager.isNightMode
import app.tracking.AnalyticsTracker

import kotlin.jvm.internal.Ref

@Route(path = "/mall/result")
class PurchasesResultActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_purchases_result

    /**
     * Placeholder model used when no extra arrives; initViews reads every displayed value from
     * this field, and the click lambdas read it again when tapped.
     */
    @Autowired
    @JvmField
    var exchangeResult = ExchangeRewardModel(-1L, ExtendInfoDto(), ItemInfo(), 4)

    /**
     * 是否从结算页面进入
     */
    @Autowired
    @JvmField
    var fromCheckout = false

    /**
     * Posts event 40 on every close, before super.onDestroy. The shop-record analytics call
     * happens only when the page was not opened from checkout and
     * isFirstTodayVisit("showShopRecord") returns true.
     */
    override fun onDestroy() {
        if (!fromCheckout) {
            if (isFirstTodayVisit("showShopRecord")) {
                AnalyticsTracker.trackExchangeShopRecordShow()
            }
        }
        EventPoster.post(40)
        super.onDestroy()
    }

    override fun initViews() {
        // The light status bar style is applied only outside night mode; in night mode the bar is
        // left unchanged here.
        if (!isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }

        // 不显示标题栏下面的分割线
        findCachedView<View>(R.id.toolbar_divide).setVisible(false)

        // 是否是从结算页面进入
        if (!fromCheckout) {
            // The tip header with the result icon and title is shown only in the checkout flow.
            findCachedView<ConstraintLayout>(R.id.tip_layout).setVisible(false)
        } else {
            // 从结算页面进入
            var lavResId = R.drawable.ic_exchange_loading_success
            // Defaults to the success icon and the ex3 title. Only orderState -1 swaps both, to
            // the failed icon and refund_tip, so states such as 3 or 4 still show the success
            // pair.
            var titleStrId: Int = R.string.ex3
            if (exchangeResult.orderState == -1) {
                lavResId = R.drawable.ic_exchange_loading_failed
                titleStrId = R.string.refund_tip
            }

            findCachedView<TextView>(R.id.result_title).setText(titleStrId)
            findCachedView<ImageView>(R.id.result_lav).setImageResource(lavResId)
        }

        findCachedView<TextView>(R.id.feedback).setOnClick { Router.navigate("/user/feedback") }

        // 加载商品主图
        val im = findCachedView<ImageView>(R.id.goods_im)
        // A null icon clears the view instead of starting a Glide request.
        val imageUrl = exchangeResult.itemInfo.icon
        val cornerRadiusPx = resources.getDimensionPixelOffset(R.dimen.content_card_corner_radius)
        // Longest-side limit for the resize query; the check against -1 below skips resizing only
        // if this value ever equals -1.
        val maxSidePX = dipToPx(64)
        val configure: (RequestBuilder<Drawable>) -> Unit = {}
        if (imageUrl == null) {
            im.setImageDrawable(null)
        } else {
            // The URL lives in a Ref box because the same box is handed to JpgRetryListener, so
            // the listener sees the final URL, including the resize query built below.
            val realUrl = Ref.ObjectRef<String>()
            realUrl.element = imageUrl
            realUrl.element = imageUrl.toImageUrl()
            val uri = Uri.parse(realUrl.element)
            // 已带查询参数时用 & 拼接缩放参数
            val separator = if (uri.queryParameterNames.isNullOrEmpty()) "?" else "&"
            if (maxSidePX != -1) {
                // Example: if toImageUrl gives "img/a.jpg" and dipToPx(64) returns 192, the URL
                // becomes "img/a.jpg?x-oss-process=image/resize,l_192". For "img/a.jpg?w=1", which
                // already has a query, the parameter is appended with "&" instead.
                realUrl.element = realUrl.element + separator + "x-oss-process=image/resize,l_" + maxSidePX
            }
            val context: Any? = im.context
            // Fragment is tested first, and FragmentActivity before the general Context case,
            // because an activity is also a Context. An activity that is finishing or destroyed
            // yields null, so no request is made for a page that is going away.
            val manager: RequestManager? = when (context) {
                is Fragment -> Glide.with(context)
                is FragmentActivity ->
                    if (!context.isFinishing && !context.isDestroyed) Glide.with(context) else null
                is Context -> Glide.with(context)
                else -> null
            }
            // With a null manager the whole block is skipped, and the view keeps whatever drawable
            // it already had.
            manager?.load(realUrl.element)?.let { builder ->
                builder.placeholder(R.drawable.image_placeholder)
                // The radius picks the crop. 0 gives a plain centre crop, and a positive value
                // such as 12 gives a centre crop with 12px rounded corners. -1 gives a circle, and
                // any other negative value adds no transform.
                if (cornerRadiusPx == 0) {
                    builder.transform(CenterCrop())
                } else if (cornerRadiusPx > 0) {
                    builder.transform(CenterCrop(), RoundedCorners(cornerRadiusPx))
                } else if (cornerRadiusPx == -1) {
                    builder.transform(CircleCrop())
                }
                // The listener receives the same view, placeholder, radius, URL box and configure
                // lambda used for this request.
                builder.listener(
                    JpgRetryListener(
                        im,
                        R.drawable.image_placeholder,
                        null,
                        cornerRadiusPx,
                        realUrl,
                        configure,
                        im
                    )
                )
                // configure is an empty lambda here, so this call leaves the builder unchanged; it
                // is the same lambda given to the listener above.
                configure(builder)
                builder.into(im)
            }
        }

        // 名称
        findCachedView<TextView>(R.id.goods_name).text = exchangeResult.itemInfo.name

        // 价格
        findCachedView<TextView>(R.id.price).text = exchangeResult.priceInfo.price.toString()

        // 购买时间
        findCachedView<TextView>(R.id.order_time).text = exchangeResult.orderTime.formatDateTime()

        // 订单编号
        findCachedView<TextView>(R.id.order_number).text = exchangeResult.id.toString()

        // 兑换状态
        var orderStateRes = R.string.exchanging
        var orderStateColor = R.color.text_yellow_best
        // The label defaults to "exchanging" in yellow. orderState 1 gives ex8 in green, while -1
        // gives ex5 and 3 gives ex6, both kept in yellow. Any other state, such as 4, keeps the
        // default pair.
        when (exchangeResult.orderState) {
            1 -> {
                orderStateRes = R.string.ex8
                orderStateColor = R.color.text_green_best
            }

            -1 -> {
                orderStateRes = R.string.ex5
            }

            3 -> {
                orderStateRes = R.string.ex6
            }
        }
        // Both calls use the same id, so the second one is served from viewCache without another
        // findViewById.
        findCachedView<TextView>(R.id.order_state).setText(orderStateRes)
        findCachedView<TextView>(R.id.order_state).setTextColor(
            ContextCompat.getColor(
                this,
                orderStateColor
            )
        )

        // This success analytics event fires on each initViews run from checkout unless orderState
        // is -1, so states such as 4 also count.
        if (fromCheckout && exchangeResult.orderState != -1) {
            AnalyticsTracker.trackExchangeShopSucceedShow()
        }

        // itemInfo.type picks the card family. For types 1, 2, 3, 4 and 6, orderState 1 or 3 shows
        // the success card, -1 shows the shared failure card and 4 shows the shared preparing
        // card; any other state shows none of them. Types 7, 8 and 9 always show the recharge card
        // whatever the state. A type not listed here, such as 5, shows no detail card.
        when (exchangeResult.itemInfo.type) {
            1 -> {
                when (exchangeResult.orderState) {
                    1, 3 -> {
                        // 展示兑换码卡片
                        findCachedView<ConstraintLayout>(R.id.conversion_code_layout).setVisible(
                            true
                        )

                        // The copy button below puts this same conversionCode on the clipboard
                        // under the label "code".
                        findCachedView<TextView>(R.id.conversion_code).text =
                            exchangeResult.extendInfoDto.conversionCode
                        findCachedView<ColorfulTextView>(R.id.conversion_code_copy_btn).setOnClick {
                            copyToClipboard(
                                this,
                                "code",
                                exchangeResult.extendInfoDto.conversionCode
                            )
                        }
                    }

                    -1 -> {
                        // 展示兑换失败卡片
                        findCachedView<ConstraintLayout>(R.id.failure_layout).setVisible(true)

                        // failure_layout and failure_description are shared by the -1 branch of
                        // every type, and each branch fills the description from instruction.
                        findCachedView<TextView>(R.id.failure_description).text =
                            exchangeResult.extendInfoDto.instruction
                    }

                    4 -> {
                        findCachedView<ConstraintLayout>(R.id.preparing_layout).setVisible(true)
                        findCachedView<TextView>(R.id.preparing_description).text =
                            exchangeResult.extendInfoDto.instruction
                    }
                }
            }

            2 -> {
                when (exchangeResult.orderState) {
                    1, 3 -> {
                        // 展示指定中心兑换
                        findCachedView<ConstraintLayout>(R.id.center_code_layout).setVisible(true)
                        // The lambda reads rewardUrl when tapped, not when the button is bound,
                        // and passes it as the "url" string to the "/web/detail" route.
                        findCachedView<ColorfulTextView>(R.id.center_btn).setOnClick {
                            Router.navigate("/web/detail") {
                                withString(
                                    "url",
                                    exchangeResult.extendInfoDto.rewardUrl
                                )
                            }
                        }
                    }

                    -1 -> {
                        // 展示兑换失败卡片
                        findCachedView<ConstraintLayout>(R.id.failure_layout).setVisible(true)

                        findCachedView<TextView>(R.id.failure_description).text =
                            exchangeResult.extendInfoDto.instruction
                    }

                    4 -> {
                        findCachedView<ConstraintLayout>(R.id.preparing_layout).setVisible(true)
                        findCachedView<TextView>(R.id.preparing_description).text =
                            exchangeResult.extendInfoDto.instruction
                    }
                }
            }

            3 -> {
                when (exchangeResult.orderState) {
                    1, 3 -> {
                        // 展示礼品卡卡片
                        findCachedView<ConstraintLayout>(R.id.gift_card_layout).setVisible(true)

                        // Both the card number and the key are shown, but only cardKey gets a copy
                        // button, labelled "cardKey".
                        findCachedView<TextView>(R.id.card_number).text =
                            exchangeResult.extendInfoDto.cardNo
                        findCachedView<TextView>(R.id.card_pwd).text =
                            exchangeResult.extendInfoDto.cardKey
                        findCachedView<ColorfulTextView>(R.id.card_pwd_copy_btn).setOnClick {
                            copyToClipboard(
                                this,
                                "cardKey",
                                exchangeResult.extendInfoDto.cardKey
                            )
                        }
                    }

                    -1 -> {
                        // 展示兑换失败卡片
                        findCachedView<ConstraintLayout>(R.id.failure_layout).setVisible(true)

                        findCachedView<TextView>(R.id.failure_description).text =
                            exchangeResult.extendInfoDto.instruction
                    }

                    4 -> {
                        findCachedView<ConstraintLayout>(R.id.preparing_layout).setVisible(true)
                        findCachedView<TextView>(R.id.preparing_description).text =
                            exchangeResult.extendInfoDto.instruction
                    }
                }
            }

            6 -> {
                when (exchangeResult.orderState) {
                    1, 3 -> {
                        // 展示会员卡兑换完成卡片
                        findCachedView<ConstraintLayout>(R.id.member_card_finish_layout).setVisible(
                            true
                        )

                        // The code shown here is exchangedCode, the same value the copy button
                        // puts on the clipboard. It is not the conversionCode used by type 1.
                        findCachedView<TextView>(R.id.member_card_number).text =
                            exchangeResult.extendInfoDto.exchangedCode
                        findCachedView<TextView>(R.id.member_instruction).text =
                            exchangeResult.extendInfoDto.instruction
                        findCachedView<TextView>(R.id.member_card_valid_period).text =
                            getString(
                                R.string.ex10,
                                exchangeResult.extendInfoDto.expiredDescription
                            )

                        findCachedView<ColorfulTextView>(R.id.member_card_copy_btn).setOnClick {
                            copyToClipboard(
                                this,
                                "code",
                                exchangeResult.extendInfoDto.exchangedCode
                            )
                        }
                    }

                    -1 -> {
                        // 展示兑换失败卡片
                        findCachedView<ConstraintLayout>(R.id.failure_layout).setVisible(true)

                        findCachedView<TextView>(R.id.failure_description).text =
                            exchangeResult.extendInfoDto.instruction
                    }

                    4 -> {
                        findCachedView<ConstraintLayout>(R.id.preparing_layout).setVisible(true)
                        findCachedView<TextView>(R.id.preparing_description).text =
                            exchangeResult.extendInfoDto.instruction
                    }
                }
            }

            7 -> {
                // 展示充值卡片
                findCachedView<ConstraintLayout>(R.id.recharge_layout).setVisible(true)
                // The heading rule is shared with types 8 and 9. -1 gives the failed text in
                // yellow, and 1 or 3 gives the success text in green. Any other state, such as 4,
                // gives the processing text in yellow.
                val descriptionTitleRes: Int
                var descriptionTitleColor = R.color.text_green_best
                if (exchangeResult.orderState == -1) {
                    descriptionTitleRes = R.string.recharge_state_failed
                    descriptionTitleColor = R.color.text_yellow_best
                } else if (exchangeResult.orderState == 1 || exchangeResult.orderState == 3) {
                    descriptionTitleRes = R.string.recharge_state_success
                } else {
                    descriptionTitleRes = R.string.recharge_state_processing
                    descriptionTitleColor = R.color.text_yellow_best
                }
                findCachedView<TextView>(R.id.account_description_title).setTextColor(
                    ContextCompat.getColor(this, descriptionTitleColor)
                )
                findCachedView<TextView>(R.id.account_description_title).setText(descriptionTitleRes)
                // Type 7 always uses the ex23_1 account title and shows phoneNo; it is also the
                // only branch that sets recharge_title.
                findCachedView<TextView>(R.id.account_title).setText(R.string.ex23_1)
                findCachedView<TextView>(R.id.recharge_title).setText(R.string.fp)
                findCachedView<TextView>(R.id.account_number).text =
                    exchangeResult.extendInfoDto.phoneNo
                findCachedView<TextView>(R.id.account_description).text =
                    exchangeResult.extendInfoDto.instruction
            }

            8, 9 -> {
                // 展示充值卡片
                findCachedView<ConstraintLayout>(R.id.recharge_layout).setVisible(true)
                val descriptionTitleRes: Int
                var descriptionTitleColor = R.color.text_green_best
                if (exchangeResult.orderState == -1) {
                    descriptionTitleRes = R.string.recharge_state_failed
                    descriptionTitleColor = R.color.text_yellow_best
                } else if (exchangeResult.orderState == 1 || exchangeResult.orderState == 3) {
                    descriptionTitleRes = R.string.recharge_state_success
                } else {
                    descriptionTitleRes = R.string.recharge_state_processing
                    descriptionTitleColor = R.color.text_yellow_best
                }
                findCachedView<TextView>(R.id.account_description_title).setTextColor(
                    ContextCompat.getColor(this, descriptionTitleColor)
                )
                findCachedView<TextView>(R.id.account_description_title).setText(descriptionTitleRes)
                // accountType 1 selects the ex23_1 title, and any other value, including 0,
                // selects ex23_2. The number shown is accountNo rather than phoneNo.
                var accountTitle =
                    if (exchangeResult.extendInfoDto.accountType == 1)
                        R.string.ex23_1
                    else R.string.ex23_2
                var accountDescription = exchangeResult.extendInfoDto.accountNo
                findCachedView<TextView>(R.id.account_title).setText(accountTitle)
                findCachedView<TextView>(R.id.account_number).text = accountDescription
                findCachedView<TextView>(R.id.account_description).text =
                    exchangeResult.extendInfoDto.instruction
            }

            4 -> {
                when (exchangeResult.orderState) {
                    1, 3 -> {
                        // 展示实物兑换完成卡片
                        findCachedView<ConstraintLayout>(R.id.address_layout).setVisible(true)

                        findCachedView<TextView>(R.id.address_name).text =
                            exchangeResult.extendInfoDto.name
                        findCachedView<TextView>(R.id.address_phone).text =
                            exchangeResult.extendInfoDto.phoneNo
                        // The delivery address comes from addr passed through formatAddress, while
                        // the name and phone above come straight from extendInfoDto.
                        findCachedView<TextView>(R.id.address_detail).text =
                            exchangeResult.extendInfoDto.addr.formatAddress()
                    }
                    -1 -> {
                        // 展示兑换失败卡片
                        findCachedView<ConstraintLayout>(R.id.failure_layout).setVisible(true)

                        findCachedView<TextView>(R.id.failure_description).text =
                            exchangeResult.extendInfoDto.instruction
                    }
                    4 -> {

                        findCachedView<ConstraintLayout>(R.id.preparing_layout).setVisible(true)
                        findCachedView<TextView>(R.id.preparing_description).text =
                            exchangeResult.extendInfoDto.instruction
                    }
                }
            }
        }
    }

    /**
     * Filled lazily by findCachedView and never cleared, so its entries stay valid only while the
     * views of the content view are not replaced.
     */
    private val viewCache = hashMapOf<Int, View>()

    /**
     * getOrPut calls findViewById only the first time an id is requested. The result is cast to
     * the caller's T without a check here, so asking for the wrong view type fails with
     * ClassCastException where the value is used as that type.
     */
    fun <T : View> findCachedView(id: Int): T = viewCache.getOrPut(id) {
        findViewById<T>(id)
    } as T
}
