/*
 * Turns a list of goods into RecyclerView rows, with BaseListAdapter supplying the list handling
 * and footer support. createDataViewHolder inflates item_goods and hands each GoodsItemHolder the
 * shared click callback. bindDataViewHolder passes the item at a position to bindData, which fills
 * in every view of the row. When a staggered grid is used, footer rows are stretched across all
 * columns. Diffing treats two items as the same entry by id and as unchanged by full equality.
 */
package com.galrovio.rastar.adapter

import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import app.context.getDimenPixelSize
import app.context.dipToPx
import com.galrovio.common.view.text.TitleImageSpan
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.GoodsData
import com.galrovio.rastar.data.model.TagInfo
import com.galrovio.rastar.data.ui.RoundedCornersRect
import com.galrovio.rastar.extensions.load

class GoodsItemAdapter(private val itemClick :  (GoodsData) -> Unit ) : BaseListAdapter<GoodsData,GoodsItemAdapter.GoodsItemHolder>(){

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The type is looked up by layoutPosition, and only footer rows are changed. Layout params
        // from other layout managers are left as they are.
        val type = getItemViewType(holder.layoutPosition)
        if (isFooterType(type)) {
            val lp = holder.itemView.layoutParams
            if (lp is StaggeredGridLayoutManager.LayoutParams) {
                lp.isFullSpan = true
            }
        }
    }

    class GoodsItemHolder(itemView: View, val itemClick :  (GoodsData) -> Unit ) : RecyclerView.ViewHolder(itemView) {
        fun bindData(data: GoodsData) {
            val context = itemView.context
            val imagePaddingTopBottom = context.getDimenPixelSize(R.dimen.main_tab)
            val goodsImage = itemView.findViewById<ImageView>(R.id.goods_image)

            val icon = data.itemInfo.icon
            // The same dimension is passed as the first two corner values and zero as the last
            // two.
            val roundedCornersRect = RoundedCornersRect(imagePaddingTopBottom, imagePaddingTopBottom, 0, 0)
            val imageWidth =  goodsImage.context.dipToPx(180)
            // A null icon clears the image, so a recycled row never shows the previous item's
            // picture.
            icon?.let{
                goodsImage.load(it, width = imageWidth, roundedCorners = roundedCornersRect)
            }?: goodsImage.setImageDrawable(null)

            // Only type-1 tags with ids 1 to 4 count, and the first match in list order wins. For
            // example, tags [id 3, id 1] give ic_goods_tuhao. A null list or no match gives 0,
            // which means no icon.
            val iconId = data.tagInfoList?.let {
                val list = mutableListOf<TagInfo>()
                it.forEach {tagInfo ->
                    if (tagInfo.type == 1 && (tagInfo.id == 4 || tagInfo.id == 3 || tagInfo.id == 2 || tagInfo.id ==1)){
                        list.add(tagInfo)
                    }
                }
                if (list.isNotEmpty()){
                    when(list[0].id){
                        1 -> R.drawable.ic_goods_exp
                        2 -> R.drawable.ic_goods_hot
                        3 -> R.drawable.ic_goods_tuhao
                        4 -> R.drawable.ic_goods_new
                        else -> 0
                    }
                }else{
                    0
                }
            }?: 0

            val goodsName = itemView.findViewById<TextView>(R.id.goods_name)
            // With an icon, the name is formatted through goods_title, and its first character is
            // covered by an image span over range 0 to 1. Without one, the plain name is shown.
            val title = iconId.takeIf { it != 0 }?.let {
                val wholeTxt = itemView.context.getString(R.string.goods_title, data.itemInfo.name)
                SpannableString(wholeTxt).apply {
                    setSpan(TitleImageSpan(itemView.context, it), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }?: data.itemInfo.name
            goodsName.text = title

            val currencyIcon = itemView.findViewById<ImageView>(R.id.currency_icon)
            // Type 4 and every unlisted type return false for the flag; only type 6 sets it to
            // true.
            val (iconResId , isNimbus) = when (data.priceInfo.type){
                4 -> {
                    R.drawable.ic_nimbus to false
                }
                6 -> {
                    R.drawable.ic_rt to true
                }
                else -> {
                    R.drawable.ic_electrum to false
                }
            }
            currencyIcon.setImageResource(iconResId)

            val currencyMun = itemView.findViewById<TextView>(R.id.currency_mun)
            // Prices of type 6 are shown divided by 100
            if (isNimbus){
                currencyMun.setTextColor(itemView.resources.getColor(R.color.sub_text))
                // Double division keeps the fraction, so 1250 shows "12.5" and 100 shows "1.0".
                currencyMun.text = (data.priceInfo.price.toDouble()/100).toString()
            }else{
                currencyMun.setTextColor(itemView.resources.getColor(R.color.main_text))
                currencyMun.text = data.priceInfo.price.toString()
            }
            (data.tagInfoList?.let { list->
                list.firstOrNull { it.type == 1 && it.id == 6 }
            })?.also {
                // The first type-1 tag with id 6 supplies the label text. Without one the label is
                // hidden, which also resets a recycled row.
                val memberOnlyTag = itemView.findViewById<ColorfulTextView>(R.id.member_only_tag)
                memberOnlyTag.text = it.name
                memberOnlyTag.setVisible(true)
            }?: itemView.findViewById<ColorfulTextView>(R.id.member_only_tag).setVisible(false)
            (data.tagInfoList?.let { list->
                list.firstOrNull { it.type == 1 && it.id == 8 }
            })?.also {
                // Works the same way as the label above, but for the type-1 tag with id 8.
                val tag = itemView.findViewById<ColorfulTextView>(R.id.gold_buckle_tag)
                tag.text = it.name
                tag.setVisible(true)
            }?: itemView.findViewById<ColorfulTextView>(R.id.gold_buckle_tag).setVisible(false)
            // The listener is set again on every bind, so a click always reports the item
            // currently shown in this row.
            itemView.setOnClick {
                itemClick.invoke(data)
            }
        }
    }
    override fun areItemsTheSame2(oldItem: GoodsData, newItem: GoodsData): Boolean {
        // Rows match by id, so an item whose fields change is updated in place rather than removed
        // and re-added.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame2(oldItem: GoodsData, newItem: GoodsData): Boolean {
        // Relies on GoodsData equality; any difference in its compared fields rebinds the row.
        return oldItem == newItem
    }

    override fun createDataViewHolder(parent: ViewGroup): GoodsItemHolder {
        return GoodsItemHolder(parent.inflate(R.layout.item_goods),itemClick)
    }

    override fun bindDataViewHolder(holder: GoodsItemHolder, position: Int) {
        // Positions reaching here are data rows, so they index items directly.
        holder.bindData(items[position])
    }
}
