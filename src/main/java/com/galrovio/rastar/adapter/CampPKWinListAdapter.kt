/*
 * Binds each CampWinRole to a row showing an award icon, the voter's avatar, nickname and
 * signature. The avatar URL is converted with toImageUrl and loaded through Glide with a
 * placeholder, a crop transform and a ThumbnailImageListener. A click anywhere on the row opens
 * the "/user/info" route with the voter's id. A click on the award icon passes the whole item to
 * the adapter's onClickCallback.
 */
package com.galrovio.rastar.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.context.dipToPx
import app.image.thumb.ThumbnailImageListener
import app.image.transform.toImageUrl
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulImageView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.CampWinRole
import kotlin.jvm.internal.Ref

class CampPKWinListAdapter(
    private val onClickCallback: (CampWinRole) -> Unit
) : BaseListAdapter<CampWinRole, CampPKWinListAdapter.ItemHolder>() {

    /**
     * Two rows are treated as the same item when their voters share an id.
     */
    override fun areItemsTheSame2(oldItem: CampWinRole, newItem: CampWinRole): Boolean {
        return oldItem.voter.id == newItem.voter.id
    }

    override fun areContentsTheSame2(oldItem: CampWinRole, newItem: CampWinRole): Boolean {
        return oldItem == newItem
    }

    override fun createDataViewHolder(parent: ViewGroup): ItemHolder {
        parent.inflate(R.layout.camp_win_list_item).apply {
            return ItemHolder(this)
        }
    }

    override fun bindDataViewHolder(holder: ItemHolder, position: Int) {
        holder.bindData(getItems()[position])
    }

    inner class ItemHolder(itemView: View) : BaseListAdapter.DataViewHolder<CampWinRole>(itemView) {
        fun bindData(data: CampWinRole) {
            itemView.apply {
                // The award icon is shown only when personState is true.
                findViewById<ImageView>(R.id.receive_award).apply {
                    setVisible(data.personState)
                }

                val userInfoData = data.voter
                val userIcon = findViewById<ColorfulImageView>(R.id.user_icon)
                val smallAvatar = userInfoData.smallAvatar
                // The load below picks its transform from this value: 0 gives a center crop, a
                // positive value adds rounded corners of that many pixels, and -1 gives a circle
                // crop.
                val roundedCorner = context.dipToPx(6)
                // This block does nothing when called, so calling it on the request leaves the
                // request unchanged. The same block is also handed to ThumbnailImageListener.
                val requestBlock: (RequestBuilder<Drawable>) -> Unit = {}
                // With no avatar, the old image is cleared and no request is made, so a recycled
                // row does not keep the previous voter's picture.
                if (smallAvatar == null) {
                    userIcon.setImageDrawable(null)
                } else {
                    // The converted URL lives in a Ref so that the load and ThumbnailImageListener
                    // share the same holder.
                    val realUrl = Ref.ObjectRef<String>()
                    realUrl.element = smallAvatar
                    realUrl.element = smallAvatar.toImageUrl()
                    val uri = Uri.parse(realUrl.element)
                    val queryParameterNames = uri.queryParameterNames
                    if (queryParameterNames != null && queryParameterNames.isNotEmpty()) {
                    }
                    // Only load when the hosting context is still usable
                    val glideContext: Any = userIcon.context
                    // For a FragmentActivity that is finishing or destroyed, the manager is null.
                    // The safe calls below then skip the whole load.
                    val manager: RequestManager? = when (glideContext) {
                        is Fragment -> Glide.with(glideContext)
                        is FragmentActivity ->
                            if (!glideContext.isFinishing && !glideContext.isDestroyed) Glide.with(glideContext) else null
                        is Context -> Glide.with(glideContext)
                        else -> null
                    }
                    manager?.load(realUrl.element)?.apply {
                        // The default image is shown while loading, and the same drawable is
                        // passed to ThumbnailImageListener.
                        placeholder(R.drawable.ic_img_default)
                        when {
                            roundedCorner == 0 -> transform(CenterCrop())
                            roundedCorner > 0 -> transform(CenterCrop(), RoundedCorners(roundedCorner))
                            roundedCorner == -1 -> transform(CircleCrop())
                        }
                        listener(
                            ThumbnailImageListener(
                                userIcon, R.drawable.ic_img_default, null, roundedCorner, realUrl, requestBlock, userIcon
                            )
                        )
                        requestBlock(this)
                        // into runs last, after the placeholder, transform, listener and request
                        // block have all been applied to the request.
                        into(userIcon)
                    }
                }

                findViewById<TextView>(R.id.user_name).apply {
                    text = userInfoData.nickName
                }

                findViewById<TextView>(R.id.user_slogan).apply {
                    text = userInfoData.signature
                }

                // The row click is set on every bind and takes the current voter's id as the long
                // extra "roleId".
                onClick {
                    Router.navigate("/user/info") {
                        withLong("roleId", userInfoData.id)
                    }
                }

                // This second handler is on the award icon only, so it sends the item to the
                // callback rather than to the profile route.
                findViewById<ImageView>(R.id.receive_award).apply {
                    onClick { onClickCallback(data) }
                }
            }
        }
    }
}
