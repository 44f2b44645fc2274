/*
 * Binds one membership-rights row in a RecyclerView: name, game icon, background, subscription
 * cycle, optional expiry, proportion, and a receive button. The button's look and enabled state
 * depend on whether the user's member level equals the row position. Taps on the button are
 * throttled, reported to analytics, and then passed to the owner's receiveClick callback with the
 * rights id. bindData finishes by filling the gift icon strip through bindGiftPackages, or by
 * clearing it. The only mutable state is lastClickTime, which belongs to the holder and so carries
 * over when the holder is rebound to another row.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.extensions.clampInt
import com.galrovio.common.extensions.getString
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.GameRights
import com.galrovio.rastar.data.model.GameRightsPackage
import com.galrovio.rastar.extensions.load
import com.galrovio.rastar.global.GlobalDataSource
import app.context.dipToPx
import app.context.formatDate
import app.tracking.AnalyticsTracker

class GameRightsViewHolder(
    val fromInterests: Boolean,
    item: View,
    val receiveClick: ((Int) -> Unit)
) : RecyclerView.ViewHolder(item) {
    /**
     * Time of the last accepted receive tap, in milliseconds; 0 lets the first tap through.
     */
    private var lastClickTime: Long = 0L
    /**
     * Size of GameRights.CYCLE, used as the upper bound for the cycle index in bindData.
     */
    private val cycleCount: Int = GameRights.CYCLE.size
    /**
     * Number of real gift icons shown before the more icon: 4 from the interests page, 3
     * elsewhere.
     */
    private val maxIconCount: Int = if (fromInterests) 4 else 3

    /**
     * 绑定会员权益
     */
    fun bindData(position: Int, data: GameRights) {
        itemView.findViewById<TextView>(R.id.rights_name).text = data.name
        // Level falls back to 0 when user info or level is missing, so only the row at position 0
        // then counts as the user's level.
        val level = GlobalDataSource.userInfo.value?.memberLevel?.level ?: 0
        if (data.gameIcon.isNotEmpty()) {
            itemView.findViewById<ImageView>(R.id.rights_ic).load(
                data.gameIcon,
                placeholder = R.drawable.iv_default_icon,
                roundedCorner = itemView.context.dipToPx(12)
            )
        } else {
            itemView.findViewById<ImageView>(R.id.rights_ic).load(R.drawable.iv_default_icon)
        }

        // Set again on every bind so the click captures the current row's gameId.
        itemView.findViewById<ImageView>(R.id.rights_ic).onClick {
            Router.navigate("/game/detail") {
                withInt("gameId", data.gameId)
            }
        }
        if (data.backgroundImg.isNotEmpty()) {
            itemView.findViewById<ImageView>(R.id.rights_layout_image).load(
                data.backgroundImg,
                placeholder = R.drawable.default_right_bg,
                roundedCorner = itemView.context.dipToPx(12)
            )
        } else {
            itemView.findViewById<ImageView>(R.id.rights_layout_image).load(R.drawable.default_right_bg)
        }
        // The cycle value is passed through clampInt with bounds 1 and cycleCount - 1 before it
        // indexes CYCLE.
        itemView.findViewById<TextView>(R.id.rights_cycle).text = itemView.getString(
            R.string.member_rights_subscribe,
            GameRights.CYCLE[data.cycle.clampInt(1, cycleCount - 1)]
        )

        // An expireTime of 0 means no expiry, so the period view is hidden and its text is left
        // unchanged.
        itemView.findViewById<TextView>(R.id.game_rights_valid_period).setVisible(data.expireTime != 0L)
        if (data.expireTime != 0L) {
            itemView.findViewById<TextView>(R.id.game_rights_valid_period).text = itemView.getString(
                R.string.mine_valid,
                data.expireTime.formatDate("yyyy年MM月dd日 HH:mm")
            )
        }
        val receiveText: String
        val receiveEnable: Boolean
        val receiveTextColor: Int
        // Only the row whose position equals the user's level can be received. Other rows show the
        // position as the level they require and are disabled.
        if (level == position) {
            // An already received row stays enabled with grey text, so tapping it still reaches
            // receiveClick.
            if (data.received) {
                itemView.findViewById<ColorfulTextView>(R.id.game_rights_receive).background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.radius_20_e6e6e6)
                receiveText = itemView.getString(R.string.game_squad_received)
                receiveEnable = true
                receiveTextColor = R.color.color_cccccc
            } else {
                // This is a literal string comparison, so only the exact text "0%" disables the
                // button here.
                if (data.proportion == "0%") {
                    receiveText = itemView.getString(R.string.game_member_no_get_rights)
                    itemView.findViewById<ColorfulTextView>(R.id.game_rights_receive).background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.radius_20_000000)
                    receiveEnable = false
                } else {
                    itemView.findViewById<ColorfulTextView>(R.id.game_rights_receive).background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.radius_20_999999)
                    receiveText = itemView.getString(R.string.game_member_get_rights)
                    receiveEnable = true
                }
                receiveTextColor = R.color.color_F39000
            }
        } else {
            receiveText = itemView.getString(R.string.member_enable_level, position)
            itemView.findViewById<ColorfulTextView>(R.id.game_rights_receive).background =
                ContextCompat.getDrawable(itemView.context, R.drawable.radius_20_000000)
            receiveEnable = false
            receiveTextColor = R.color.color_F39000
        }
        itemView.findViewById<TextView>(R.id.proportion).text = itemView.getString(
            R.string.member_rights_proportion,
            data.proportion
        )
        itemView.findViewById<ColorfulTextView>(R.id.game_rights_receive).text = receiveText
        itemView.findViewById<ColorfulTextView>(R.id.game_rights_receive).isEnabled = receiveEnable
        itemView.findViewById<ColorfulTextView>(R.id.game_rights_receive).setTextColor(
            ContextCompat.getColor(
                itemView.context,
                receiveTextColor
            )
        )
        // A new listener is attached on each bind and captures this row's data, while
        // lastClickTime is shared across binds.
        itemView.findViewById<ColorfulTextView>(R.id.game_rights_receive).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                // 600 毫秒内的重复点击不处理
                if (currentTime - lastClickTime >= 600) {
                    lastClickTime = currentTime
                    AnalyticsTracker.trackMemberGiftGetClick(
                        if (fromInterests) "interests page"
                        else "homepage",
                        data.name
                    )
                    receiveClick(data.id)
                }
            }
        })
        // An empty gift list clears the strip so icons from a recycled row do not remain.
        if (data.giftInfoList.isNotEmpty()) {
            bindGiftPackages(data.giftInfoList)
        } else {
            itemView.findViewById<LinearLayout>(R.id.game_rights_list).removeAllViews()
        }

    }

    /**
     * 礼包列表
     */
    fun bindGiftPackages(gifts: List<GameRightsPackage>) {
        // The strip is cleared first because the same holder is reused for different rows.
        itemView.findViewById<LinearLayout>(R.id.game_rights_list).removeAllViews()
        val width = itemView.context.dipToPx(42)
        val height = itemView.context.dipToPx(42)
        // All icons share one LayoutParams instance, each sized 42dp by 42dp.
        val lp = LinearLayout.LayoutParams(width, height)
        (0..gifts.size - 1).forEach { index ->
            val grp = gifts[index]
            val iv = androidx.appcompat.widget.AppCompatImageView(itemView.context)
            itemView.findViewById<LinearLayout>(R.id.game_rights_list).addView(iv, lp)

            // 超过可显示数量时显示“更多”图标并结束
            if (index == maxIconCount) {
                iv.load(
                    R.drawable.game_more_gift,
                    roundedCorner = itemView.context.dipToPx(4)
                )
                return
            }
            // 显示图标
            iv.load(
                grp.ic,
                placeholder = R.drawable.iv_default_icon,
                roundedCorner = itemView.context.dipToPx(4),
                size = itemView.context.dipToPx(32)
            )
        }
    }
}
