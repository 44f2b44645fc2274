/*
 * Shows a list of VillagerDetailItemData rows in a RecyclerView. A row with game detail shows an
 * avatar, a nickname, status highlights and a challenge button; a row without it shows a fixed
 * play-with-NPC entry. The adapter's mode decides two things: villager rows get a selectable
 * challenge button only in mode 1, and the NPC button is active only in mode 3. Selection lives on
 * the items themselves, and a challenge tap rewrites every item's flag, redraws the list and
 * reports through onSelectCallback. Avatars load through Glide with a placeholder, a crop picked
 * from the corner radius, and a JpgRetryListener.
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
import androidx.recyclerview.widget.RecyclerView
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
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.common.view.widget.ColorfulView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.ui.VillagerDetailItemData
import com.galrovio.rastar.data.ui.VillagerGameDetailData
import app.util.display.DisplayUtils
import app.image.listener.JpgRetryListener
import app.image.transform.toImageUrl
import kotlin.jvm.internal.Ref

class VillagerPKDetailAdapter(
    private var defaultMode: Int,
    private val onSelectCallback: (data: VillagerGameDetailData?, playNow: Boolean) -> Unit
) : BaseListAdapter<VillagerDetailItemData, VillagerPKDetailAdapter.VillagerItemHolder>() {
    /**
     * defaultMode only seeds the mode. setMode changes it without notifying, so a new mode shows
     * only on rows bound after the change.
     */
    private var mode = defaultMode

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun getMode() = this.mode
    override fun areItemsTheSame2(
        oldGame: VillagerDetailItemData,
        newGame: VillagerDetailItemData
    ): Boolean {
        // Two items count as the same row when getId matches; whether the row needs rebinding is
        // then decided by areContentsTheSame2.
        return oldGame.getId() == newGame.getId()
    }

    override fun areContentsTheSame2(
        oldGame: VillagerDetailItemData,
        newGame: VillagerDetailItemData
    ): Boolean {
        // == calls equals, so whether a change in selection or status counts as new content
        // depends on VillagerDetailItemData's equals.
        return oldGame == newGame
    }

    override fun createDataViewHolder(parent: ViewGroup): VillagerItemHolder {
        return VillagerItemHolder(parent.inflate(R.layout.layout_villager_detail_item))
    }

    inner class VillagerItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up again on every bind. Each branch sets the text and visibility of the
         * same views because holders are recycled and must not show a previous row's state.
         */
        fun bindData(itemData: VillagerDetailItemData, position: Int){
            val itemView = itemView
            if(itemData.getVillagerGameDetailData() != null){
                itemData.getVillagerGameDetailData()?.let {
                    val userIcon = itemView.findViewById<ImageView>(R.id.user_icon)
                    val smallAvatar = it.smallAvatar
                    // The 6dp radius is converted to pixels and picks the transform below: 0 gives
                    // a plain centre crop, a positive value gives rounded corners, and -1 gives a
                    // circle.
                    val roundedCorner = DisplayUtils.dp2px(itemView.context, 6)
                    val block: (RequestBuilder<Drawable>) -> Unit = {}
                    if (smallAvatar == null) {
                        // Clearing the drawable keeps a recycled row from showing the previous
                        // avatar when this item has none.
                        userIcon.setImageDrawable(null)
                    } else {
                        // The URL is held in a Ref.ObjectRef, and that same box is passed to
                        // JpgRetryListener, so the request and the listener share one reference to
                        // it.
                        val realUrl = Ref.ObjectRef<String>()
                        realUrl.element = smallAvatar
                        realUrl.element = smallAvatar.toImageUrl()
                        val uri = Uri.parse(realUrl.element)
                        // query parameters are read but not applied to the request
                        val queryParameterNames = uri.queryParameterNames
                        if (queryParameterNames != null && !queryParameterNames.isEmpty()) {
                        }
                        val imageContext: Any = userIcon.context
                        // Glide is tied to the view's context when possible. For a finishing or
                        // destroyed activity no manager is made and no load starts, since Glide
                        // rejects loads for a destroyed activity.
                        val manager: RequestManager? = if (imageContext is Fragment) {
                            Glide.with(imageContext)
                        } else if (imageContext is FragmentActivity) {
                            if (!imageContext.isFinishing && !imageContext.isDestroyed) {
                                Glide.with(imageContext)
                            } else {
                                null
                            }
                        } else if (imageContext is Context) {
                            Glide.with(imageContext)
                        } else {
                            null
                        }
                        if (manager != null) {
                            val builder: RequestBuilder<Drawable>? = manager.load(realUrl.element)
                            if (builder != null) {
                                // The villager_icon drawable shows while loading and is also
                                // handed to the retry listener.
                                builder.placeholder(R.drawable.villager_icon)
                                if (roundedCorner == 0) {
                                    builder.transform(CenterCrop())
                                } else if (roundedCorner > 0) {
                                    builder.transform(CenterCrop(), RoundedCorners(roundedCorner))
                                } else if (roundedCorner == -1) {
                                    builder.transform(CircleCrop())
                                }
                                builder.listener(
                                    JpgRetryListener(
                                        userIcon,
                                        R.drawable.villager_icon,
                                        null,
                                        roundedCorner,
                                        realUrl,
                                        block,
                                        userIcon
                                    )
                                )
                                block.invoke(builder)
                                // into starts the load; Glide cancels any earlier request on the
                                // same ImageView, so a recycled holder does not receive a stale
                                // avatar.
                                builder.into(userIcon)
                            }
                        }
                    }
                    itemView.findViewById<TextView>(R.id.user_name).text = it.nickName
                    // pkStatus 0 shows the highlight background and 1 shows the crown; -1 hides
                    // both.
                    itemView.findViewById<ColorfulView>(R.id.select_bg)
                        .setVisible(it.pkStatus == 0)
                    itemView.findViewById<ImageView>(R.id.crown_view)
                        .setVisible(it.pkStatus == 1)
                    when(it.pkStatus){
                        -1 -> {
                            // Offline rows always show a visible, unchecked, disabled button with
                            // no click listener, whatever the mode.
                            itemView.findViewById<ColorfulTextView>(R.id.challenge_button).setText(R.string.offline)
                            itemView.findViewById<ColorfulTextView>(R.id.challenge_button).isChecked = false
                            itemView.findViewById<ColorfulTextView>(R.id.challenge_button).isEnabled = false
                            itemView.findViewById<ColorfulTextView>(R.id.challenge_button).setOnClickListener(null)
                            itemView.findViewById<ColorfulTextView>(R.id.challenge_button).setVisible(true)
                        }
                        1, 0 -> {
                            if(getMode() == 1) {
                                // Checked is the inverse of isSelect, so the selected row's button
                                // draws unchecked while the others draw checked.
                                itemView.findViewById<ColorfulTextView>(R.id.challenge_button).isChecked = !itemData.isSelect()
                                itemView.findViewById<ColorfulTextView>(R.id.challenge_button).setText(R.string.challenge)
                                itemView.findViewById<ColorfulTextView>(R.id.challenge_button).isEnabled = true
                                itemView.findViewById<ColorfulTextView>(R.id.challenge_button).onClick {
                                    // Tapping the row that is already selected does nothing.
                                    // Otherwise every item is cleared and this one is marked,
                                    // making it the single selected item.
                                    if(!itemData.isSelect()) {
                                        for (item in items) {
                                            item.setSelect(false)
                                        }
                                        itemData.setSelect(true)
                                        // A full redraw is needed because the selection flag of
                                        // every other row may have changed, not only this one.
                                        notifyDataSetChanged()
                                        // The !! assumes the detail is still non-null at tap time,
                                        // as it was when this row was bound; playNow is false for
                                        // a villager choice.
                                        onSelectCallback.invoke(itemData.getVillagerGameDetailData()!!, false)
                                    }
                                }
                            }
                            // Outside mode 1 the button is hidden, so only the status highlight
                            // and crown show.
                            itemView.findViewById<ColorfulTextView>(R.id.challenge_button)
                                .setVisible(getMode() == 1)
                        }
                    }
                }

            }else{
                // The NPC row always shows the fixed icon and text, with no crown or highlight and
                // the button visible.
                itemView.findViewById<ImageView>(R.id.user_icon).setImageResource(R.drawable.pvp_btn)
                itemView.findViewById<TextView>(R.id.user_name).setText(R.string.play_with_npc)
                itemView.findViewById<ImageView>(R.id.crown_view)
                    .setVisible(false)
                itemView.findViewById<ColorfulView>(R.id.select_bg)
                    .setVisible(false)
                itemView.findViewById<ColorfulTextView>(R.id.challenge_button).setVisible(true)
                if(getMode() == 3) {
                    itemView.findViewById<ColorfulTextView>(R.id.challenge_button).setText(R.string.go_now)
                    itemView.findViewById<ColorfulTextView>(R.id.challenge_button).isChecked = true
                    itemView.findViewById<ColorfulTextView>(R.id.challenge_button).isEnabled = true
                    // In mode 3 a tap reports a null detail with playNow true, which is how the
                    // callback tells the NPC choice from a villager one.
                    itemView.findViewById<ColorfulTextView>(R.id.challenge_button).onClick {
                        onSelectCallback.invoke(null, true)
                    }
                }else {
                    // In every other mode the NPC button stays visible but unchecked and disabled,
                    // with the preparation label.
                    itemView.findViewById<ColorfulTextView>(R.id.challenge_button).setText(R.string.prepare_at_1st_level)
                    itemView.findViewById<ColorfulTextView>(R.id.challenge_button).isChecked = false
                    itemView.findViewById<ColorfulTextView>(R.id.challenge_button).isEnabled = false
                }

            }
        }
    }

    override fun bindDataViewHolder(holder: VillagerItemHolder, position: Int) {
        // The holder gets the item at the adapter position from the items list that the base
        // adapter keeps.
        holder.bindData(items[position], position)
    }
}
