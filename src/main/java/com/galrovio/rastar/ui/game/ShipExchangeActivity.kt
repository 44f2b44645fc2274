/*
 * Shows an exchange dialog where the player spends the material with item id 4 on a set of items,
 * with a countdown that closes the dialog and a carousel of purchase records. bindData attaches
 * observers: the global material list sets the owned count, and the view model's exchange info
 * draws the item rows, price, refresh button, countdown and carousel. The fields materialCount,
 * affordable and exchanging are shared by these observers and by the price click handler set up in
 * initViews. An exchange starts only when affordable is true and exchanging is false, and the
 * loading observer clears exchanging again.
 */
package com.galrovio.rastar.ui.game

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.BigCountDownView
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.ExchangeBarrageItem
import com.galrovio.rastar.data.model.MyEquipItem
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseDialogActivity
import com.galrovio.rastar.view.image.MaterialsImageView
import com.galrovio.rastar.viewmodel.ShipExchangeViewModel
import app.image.transform.copyFrom

/**
 *	兑换
 */
@Route(path = "/game/exchange/info")
class ShipExchangeActivity : BaseDialogActivity(){

    companion object {}

    private val viewModel by viewModels<ShipExchangeViewModel>()
    /**
     * Owned amount of item id 4 from the global material list; zero until that list first
     * delivers.
     */
    private var materialCount = 0
    /**
     * Gates the price click: true when materialCount is at least the current price, e.g. 30 owned
     * against a price of 25.
     */
    private var affordable = false
    /**
     * Blocks a second exchange call while one is pending; set by the price click and cleared by
     * every loading update.
     */
    private var exchanging = false
    override fun getLayoutId(): Int {
        return R.layout.activity_exchange
    }

    override fun bindData() {
        MaterialUiModel().apply {
            // Fills the material count once before the materials observer first delivers, from a
            // model copied out of a newly built item.
            copyFrom(MyEquipItem(0,4))
        }.also {
            findViewById<ColorfulTextView>(R.id.material_count).text = it.num.toString()
        }

        GlobalDataSource.material.observe(this){
            // The inner it is each list element; a list with no item id 4 gives a count of zero.
            materialCount = it.firstOrNull { it.itemId == 4 }?.num ?:0
            findViewById<ColorfulTextView>(R.id.material_count).text = materialCount.toString()
            // Only updates when exchange info has already arrived; otherwise the exchange-info
            // observer computes affordable itself.
            viewModel.exchangeInfo.value?.let { info -> affordable = (materialCount >= info.price) }
        }
        viewModel.apply {
            exchangeInfo.observe(this@ShipExchangeActivity){
                if (it.itemList.isNotEmpty()) {
                    findViewById<ColorfulTextView>(R.id.price).text = it.itemList[0].num.toString()
                }

                // Rebuilds the item rows from scratch on every delivery, so repeated updates do
                // not stack views.
                renderItems(it.itemList)
                val completed = it.state == 1
                // Only a not-completed exchange (state other than 1) makes the price clickable,
                // which is what enables the click handler.
                findViewById<ColorfulTextView>(R.id.price).isClickable = !completed// 未完成兑换
                findViewById<ColorfulTextView>(R.id.price).text = if(completed){
                    getString(R.string.completed)
                }else{
                    it.price.toString()
                }

                // Recomputed here and when materials arrive, using the material count last
                // delivered by the materials observer, or zero before any delivery.
                affordable = (materialCount >= it.price)
                findViewById<TextView>(R.id.refresh_bt).setVisible(it.refreshEnabled)
                if (it.countdownTime>0){
                    // countdownTime is in seconds and is converted to milliseconds, e.g. 90
                    // becomes 90000; the dialog closes when it runs out.
                    findViewById<BigCountDownView>(R.id.countdown_view).initCountDown(
                        it.countdownTime*1000){
                        finish()
                    }
                }else{
                    // A countdown of zero or less closes the dialog as soon as the info arrives.
                    finish()
                }
                // With no records the carousel visibility is left unchanged.
                if (it.purchaseRecordList.isNotEmpty()){
                    findViewById<ViewFlipper>(R.id.exchange_carousel).setVisible(true)
                    fillCarousel(it.purchaseRecordList)
                }
            }
            observeLoading(this@ShipExchangeActivity) {
                findViewById<TextView>(R.id.refresh_bt).setText( if(it) R.string.refreshing else R.string.refresh)
            }
            loading.observe(this@ShipExchangeActivity){
                // Any loading update ends the pending exchange, so the price can be clicked again.
                exchanging = false
                // A true value locks the dialog as completed and reloads the global materials,
                // which in turn refreshes materialCount and affordable.
                if(it){
                    findViewById<TextView>(R.id.refresh_bt).setVisible(false)
                    findViewById<ColorfulTextView>(R.id.price).isClickable = false
                    findViewById<ColorfulTextView>(R.id.price).text = getString(R.string.completed)
                    GlobalDataSource.loadUserMaterialList()
                }else{
                    // Falls back to 0 when no exchange info has been delivered yet.
                    val price = viewModel.exchangeInfo.value?.price ?:0
                    findViewById<ColorfulTextView>(R.id.price).text = price.toString()
                }
            }
            // Called after all observers are attached.
            getExchangeInfo()
        }
    }

    override fun initViews() {
        super.initViews()
        setupDialogWindow()
        findViewById<ImageView>(R.id.close_btn).onClick { finish() }
        findViewById<ColorfulTextView>(R.id.exchange_history).onClick {
            Router.navigate("/game/exchange/history")
        }
        findViewById<TextView>(R.id.refresh_bt).onClick {
            viewModel.refreshExchangeInfo()
        }
        // Kept unclickable until exchange info shows the exchange is not completed.
        findViewById<ColorfulTextView>(R.id.price).isClickable = false
        findViewById<ColorfulTextView>(R.id.price).onClick {
            if (affordable){
                if(!exchanging){
                    // Set before the call so rapid repeated clicks start only one exchange.
                    exchanging = true
                    findViewById<ColorfulTextView>(R.id.price).text = getString(R.string.dialog_daily_title_loading)
                    viewModel.exchange()
                }
            }else{
                AppToast.showNeutralToast(R.string.material_deficient)
            }
        }
        // Set again after the click handler is attached, so the price stays unclickable until the
        // exchange-info observer enables it.
        findViewById<ColorfulTextView>(R.id.price).isClickable = false
    }

    private fun createRowLayout(): LinearLayout {
        return LinearLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.HORIZONTAL
            // SHOW_DIVIDER_MIDDLE puts the divider only between items, never before the first or
            // after the last.
            dividerDrawable = ContextCompat.getDrawable(this@ShipExchangeActivity, R.drawable.divider_horizontal)
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        }
    }

    /**
     * Lays items out in rows of four: up to 4 items use one row, more use two. With 10 items,
     * indices 0-3 go in the first row, 4-7 in the second, and 8-9 are not shown.
     */
    private fun renderItems(items: List<MyEquipItem>) {
        findViewById<LinearLayout>(R.id.list_container).removeAllViews()
        // An empty list leaves the container cleared.
        if (items.isEmpty()) return

        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        if (items.size <= 4) {
            val row1 = createRowLayout()
            findViewById<LinearLayout>(R.id.list_container).addView(row1, layoutParams)

            items.forEach { item ->
                addItemView(row1, item)
            }
        } else {
            val row1 = createRowLayout()
            val row2 = createRowLayout()
            findViewById<LinearLayout>(R.id.list_container).addView(row1, layoutParams)
            findViewById<LinearLayout>(R.id.list_container).addView(row2, layoutParams)
            val row1Items = items.subList(0, 4)
            val row2Items = items.subList(4, if(items.size<=8) items.size else 8)

            row1Items.forEach { item ->
                addItemView(row1, item)
            }
            row2Items.forEach { item ->
                addItemView(row2, item)
            }
        }
    }

    /**
     * Replaces all carousel pages with one inflated TextView per record, then starts the flipper
     * cycling through them.
     */
    private fun fillCarousel(recordList:List<ExchangeBarrageItem>){
        findViewById<ViewFlipper>(R.id.exchange_carousel).removeAllViews()
        recordList.forEach {
            // attachToRoot is false so the flipper's layout params apply but the view is added
            // only by the explicit addView below.
            val item = LayoutInflater.from(this).inflate(R.layout.item_exchange_barrage, findViewById<ViewFlipper>(R.id.exchange_carousel),false) as TextView
            val spannableText = buildBarrageText(it)
            item.text = spannableText
            findViewById<ViewFlipper>(R.id.exchange_carousel).addView(item)
        }
        findViewById<ViewFlipper>(R.id.exchange_carousel).startFlipping()
    }
    private fun buildBarrageText(item: ExchangeBarrageItem): Spannable {
        val text = getString(R.string.exchange_barrage, item.nickname, item.itemName)
        val spannable = SpannableStringBuilder(text)

        // 为昵称设置黄色
        val nicknameStart = text.indexOf(item.nickname)
        // An empty nickname gets no span.
        if (item.nickname.isNotEmpty()) {
            val nicknameEnd = nicknameStart + item.nickname.length
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#FFDE4E")),
                nicknameStart,
                nicknameEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),  // 设置加粗
                nicknameStart,
                nicknameEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // 为道具名称设置红色
        val itemNameStart = text.indexOf(item.itemName)
        if (item.itemName.isNotEmpty()) {
            val itemNameEnd = itemNameStart + item.itemName.length
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF3939")),
                itemNameStart,
                itemNameEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),  // 设置加粗
                itemNameStart,
                itemNameEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannable
    }

    /**
     * Each cell gets its own wrap-content params because createItemView inflates without a parent.
     */
    private fun addItemView(row: LinearLayout, item: MyEquipItem) {
        val itemParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        row.addView(createItemView(item), itemParams)
    }

    private fun createItemView(item: MyEquipItem): View {
        // With a null root the layout's own root layout params are not applied, which is why
        // addItemView supplies them.
        val itemView = LayoutInflater.from(this).inflate(
            R.layout.item_exchange_material,
            null
        )
        val materialIcon = itemView.findViewById<MaterialsImageView>(R.id.icon)
        // This local is the item's quantity in the reward, not the player's materialCount field.
        val materialCount = itemView.findViewById<TextView>(R.id.count)
        MaterialUiModel().apply {
            copyFrom(item)
        }.also {
            materialIcon.show(it)
            materialCount.text = item.num.toString()
        }
        return itemView
    }
}
