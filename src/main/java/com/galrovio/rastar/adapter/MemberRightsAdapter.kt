/*
 * Lists member rights for a selected level, styling each row as active or inactive depending on
 * whether that level is in the right's activeLevel. The adapter keeps selectedLevel, set through
 * setSelectedLevel or submitRights, and passes it to RightsViewHolder.bindData for every row.
 * bindData sets a click handler, builds a resized icon URL and loads it with Glide, adding a
 * multiply tint for inactive rights. It then sets text colors for the state and shows the level's
 * description, or hides it when there is none. The two branches repeat the same loading steps and
 * differ only in the block passed to the builder and in the colors.
 */
package com.galrovio.rastar.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.context.dipToPx
import app.image.listener.JpgRetryListener
import app.image.transform.toImageUrl
import app.tracking.AnalyticsTracker
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.clampInt
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.MemberRights
import kotlin.jvm.internal.Ref

class MemberRightsAdapter : BaseListAdapter<MemberRights, MemberRightsAdapter.RightsViewHolder>() {

    /**
     * Starts at -1 until a level is set; both setters bound it to 0..3.
     */
    private var selectedLevel = -1

    override fun areItemsTheSame2(oldItem: MemberRights, newItem: MemberRights): Boolean {
        return oldItem == newItem
    }

    override fun createDataViewHolder(parent: ViewGroup): RightsViewHolder {
        return RightsViewHolder(parent.inflate(R.layout.item_member_rights))
    }

    override fun bindDataViewHolder(holder: RightsViewHolder, position: Int) {
        holder.bindData(items[position], selectedLevel)
    }

    fun setSelectedLevel(level: Int) {
        // notifyDataSetChanged rebinds every row, because each row's styling and description
        // depend on this level.
        selectedLevel = clampInt(level, 0, 3)
        notifyDataSetChanged()
    }

    fun submitRights(childList: List<MemberRights>, level: Int) {
        // The level is stored before submitList, so rows bound from the new list already see it.
        selectedLevel = clampInt(level, 0, 3)
        submitList(childList)
    }

    override fun areContentsTheSame2(oldItem: MemberRights, newItem: MemberRights): Boolean {
        return oldItem.id == newItem.id
    }

    override fun isDiffEnabled(): Boolean {
        return false
    }

    class RightsViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        fun bindData(data: MemberRights, level: Int) {
            //跳转详情
            itemView.setOnClick {
                // Analytics receives the right's name, while the route receives its id under the
                // key id.
                AnalyticsTracker.trackMemberEquityClick(data.name)
                Router.instance.navigate("/members/description/rights") {
                    withInt("id", data.id)
                }
            }

            // A right is styled inactive when the selected level is not in activeLevel, e.g.
            // activeLevel [2, 3] with level 1.
            if (!data.activeLevel.contains(level)) { //当前等级不生效
                val iconView = itemView.findViewById<ImageView>(R.id.rights_ic)
                val icon = data.icon
                val iconSize = itemView.context.dipToPx(42)
                //图标加载完成后叠加着色
                val tintBlock: RequestBuilder<Drawable>.() -> Unit = {
                    listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // MULTIPLY blends the drawable with rights_inactive_tint, so the icon
                            // keeps its shape but takes on the tint; returning false lets Glide
                            // still deliver the resource to the ImageView.
                            resource?.setTint(ContextCompat.getColor(itemView.context, R.color.rights_inactive_tint))
                            resource?.setTintMode(PorterDuff.Mode.MULTIPLY)
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false leaves the failure to Glide's normal handling.
                            return false
                        }
                    })
                }
                // Without an icon the view is cleared, so a recycled row does not keep the
                // previous image.
                if (icon == null) {
                    iconView.setImageDrawable(null)
                } else {
                    // The URL is kept in a mutable holder that JpgRetryListener receives, so it
                    // sees the final URL including the resize parameter.
                    val realUrl = Ref.ObjectRef<String>()
                    realUrl.element = icon
                    realUrl.element = icon.toImageUrl()
                    val uri = Uri.parse(realUrl.element)
                    var separator = "?"
                    // The joiner depends on whether the URL already has a query: a.png gets ?,
                    // a.png?v=2 gets &.
                    if (!uri.queryParameterNames.isNullOrEmpty()) {
                        separator = "&"
                    }
                    //拼接 OSS 缩放参数
                    if (iconSize != -1) {
                        // Appends the size in pixels; e.g. 42 dp at density 3 gives 126, producing
                        // a.png?x-oss-process=image/resize,l_126.
                        realUrl.element = realUrl.element + separator + "x-oss-process=image/resize,l_" + iconSize
                    }
                    val viewContext: Any? = iconView.context
                    // A finishing or destroyed activity yields no manager, and then no request is
                    // started.
                    val manager: RequestManager? = when (viewContext) {
                        is Fragment -> Glide.with(viewContext)
                        is FragmentActivity -> if (!viewContext.isFinishing && !viewContext.isDestroyed) Glide.with(viewContext) else null
                        is Context -> Glide.with(viewContext)
                        else -> null
                    }
                    val builder = manager?.load(realUrl.element)
                    if (builder != null) {
                        builder.placeholder(R.drawable.placeholder_gray)
                        // The retry listener is set before tintBlock runs and before into starts
                        // the load.
                        builder.listener(JpgRetryListener(iconView, R.drawable.placeholder_gray, null, -2, realUrl, tintBlock, iconView))
                        tintBlock(builder)
                        builder.into(iconView)
                    }
                }
                itemView.findViewById<TextView>(R.id.rights_name).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_666666))
                itemView.findViewById<TextView>(R.id.rights_des).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
            } else {
                val iconView = itemView.findViewById<ImageView>(R.id.rights_ic)
                val icon = data.icon
                val iconSize = itemView.context.dipToPx(42)
                // An empty block, so active icons load without a tint listener.
                val defaultBlock: RequestBuilder<Drawable>.() -> Unit = {}
                if (icon == null) {
                    iconView.setImageDrawable(null)
                } else {
                    val realUrl = Ref.ObjectRef<String>()
                    realUrl.element = icon
                    realUrl.element = icon.toImageUrl()
                    val uri = Uri.parse(realUrl.element)
                    var separator = "?"
                    if (!uri.queryParameterNames.isNullOrEmpty()) {
                        separator = "&"
                    }
                    //拼接 OSS 缩放参数
                    if (iconSize != -1) {
                        realUrl.element = realUrl.element + separator + "x-oss-process=image/resize,l_" + iconSize
                    }
                    val viewContext: Any? = iconView.context
                    val manager: RequestManager? = when (viewContext) {
                        is Fragment -> Glide.with(viewContext)
                        is FragmentActivity -> if (!viewContext.isFinishing && !viewContext.isDestroyed) Glide.with(viewContext) else null
                        is Context -> Glide.with(viewContext)
                        else -> null
                    }
                    val builder = manager?.load(realUrl.element)
                    if (builder != null) {
                        builder.placeholder(R.drawable.placeholder_gray)
                        builder.listener(JpgRetryListener(iconView, R.drawable.placeholder_gray, null, -2, realUrl, defaultBlock, iconView))
                        defaultBlock(builder)
                        builder.into(iconView)
                    }
                }
                //清除颜色滤镜
                itemView.findViewById<ImageView>(R.id.rights_ic).clearColorFilter()
                // Active colors are set explicitly because a recycled holder may still carry the
                // grey colors of an inactive row.
                itemView.findViewById<TextView>(R.id.rights_name).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_333333))
                itemView.findViewById<TextView>(R.id.rights_des).setTextColor(ContextCompat.getColor(itemView.context, R.color.rights_des_active))
            }

            itemView.findViewById<TextView>(R.id.rights_name).text = data.name

            // The description is looked up by the same level; null or empty hides the view instead
            // of leaving a blank line.
            val description = data.description[level]
            if (description.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.rights_des).setVisible(false)
            } else {
                itemView.findViewById<TextView>(R.id.rights_des).setVisible(true)
                itemView.findViewById<TextView>(R.id.rights_des).text = description
            }
        }
    }
}
