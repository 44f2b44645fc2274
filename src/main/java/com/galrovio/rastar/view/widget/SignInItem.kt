/*
 * Builds a sign-in day cell entirely in code: a Lottie coin with an amount label and a missed-day
 * icon laid over its bottom, and a day label below it. addViews creates and constrains the
 * children once in init. bindInfo then fills them from a SigInRecord, choosing the label, the coin
 * frame or animation, and which overlay is visible. mChecked, set through setChecked, decides the
 * day label colour.
 */
package com.galrovio.rastar.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.context.dipToPx
import app.context.getColorByAttrId
import app.context.getColorIdByAttrId
import com.airbnb.lottie.LottieAnimationView
import com.galrovio.common.extensions.clampInt
import com.galrovio.common.extensions.getString
import com.galrovio.common.extensions.setVisible
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.SigInRecord

class SignInItem(context: Context, attrs: AttributeSet?, val position: Int = -1) : ConstraintLayout(context, attrs), Checkable {

    private lateinit var dayTxt: AppCompatTextView
    private lateinit var coinIm: LottieAnimationView
    private lateinit var coinNum: AppCompatTextView
    private lateinit var missedSignIm: AppCompatImageView
    private var mChecked: Boolean = false

    /**
     * bindInfo reads this array through clampInt with bounds 0 and 6, which are the array's seven
     * slots.
     */
    private val dayOfWeekArray: Array<String> = arrayOf(
        getString(R.string.distribute_sign_in_week_day_1),
        getString(R.string.distribute_sign_in_week_day_2),
        getString(R.string.distribute_sign_in_week_day_3),
        getString(R.string.distribute_sign_in_week_day_4),
        getString(R.string.distribute_sign_in_week_day_5),
        getString(R.string.distribute_sign_in_week_day_6),
        getString(R.string.distribute_sign_in_week_day_7)
    )

    init {
        addViews()
    }

    @SuppressLint("ResourceAsColor")
    private fun addViews() {
        id = View.generateViewId()

        // The coin area is fixed at 34 by 56 dp, and coinIm gets no constraints, so it sits at the
        // item's top-left.
        val coinSize = Pair(context.dipToPx(34), context.dipToPx(56))
        val coinLayoutParams = LayoutParams(coinSize.first, coinSize.second)
        coinIm = LottieAnimationView(context).apply {
            // This generated id is what coinNum, dayTxt and missedSignIm use to constrain
            // themselves to the coin.
            id = View.generateViewId()
            setAnimation("json/signin_coins.json")
        }
        addView(coinIm, coinLayoutParams)

        coinNum = AppCompatTextView(context).apply {
            setShadowLayer(0f, 0f, 1f, ContextCompat.getColor(context, R.color.colorWhiteAlpha25P))
            textSize = 10f
            setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            typeface = Typeface.DEFAULT_BOLD
            letterSpacing = 0.05f
        }
        // Tied to coinIm's left, right and bottom, the amount is centred over the coin 10 dp above
        // its bottom edge; missedSignIm uses the same anchors with a 2 dp margin.
        val coinNumLayoutParam = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftToLeft = coinIm.id
            bottomToBottom = coinIm.id
            rightToRight = coinIm.id
            bottomMargin = context.dipToPx(10)
        }
        addView(coinNum, coinNumLayoutParam)

        dayTxt = AppCompatTextView(context).apply {
            textSize = 12f
            setTextColor(getColor(R.attr.secondaryTextColor))
            id = View.generateViewId()
        }
        val dayTextLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // 0 is ConstraintLayout's parent id, so the label is centred across the whole item, just
        // below the coin.
        dayTextLayoutParams.leftToLeft = 0
        dayTextLayoutParams.topToBottom = coinIm.id
        dayTextLayoutParams.rightToRight = 0
        dayTextLayoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.space_7)
        addView(dayTxt, dayTextLayoutParams)

        // It is neither clickable nor focusable, so touches and focus stay with the item, and it
        // stays hidden until bindInfo shows it.
        missedSignIm = AppCompatImageView(context).apply {
            isClickable = false
            isFocusable = false
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageResource(R.drawable.ic_sign_in_record_missed)
            visibility = View.GONE
        }
        val missedSignImLayoutParam = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftToLeft = coinIm.id
            rightToRight = coinIm.id
            bottomToBottom = coinIm.id
            bottomMargin = context.dipToPx(2)
        }
        addView(missedSignIm, missedSignImLayoutParam)
    }

    @ColorInt
    private fun getColor(@AttrRes colorAttr: Int) = context.getColorByAttrId(colorAttr)

    /**
     * The coin animation plays only when animate is set and index equals selectedIndex; otherwise
     * the coin jumps to its last frame if signed in, or its first frame if not. Only the
     * non-animated path marks the cell checked, and other indexes leave isChecked as it is.
     * Example: with isSignIn false and coinNum 5, the coin shows frame 0, the amount label shows 5
     * and the missed icon is hidden.
     */
    @SuppressLint("ResourceAsColor")
    fun bindInfo(index: Int, data: SigInRecord, animate: Boolean, selectedIndex: Int = -1) {
        if (!animate && index == selectedIndex) {
            isChecked = true
        }
        dayTxt.text = when {
            data.isToday -> getString(R.string.today)
            else -> dayOfWeekArray[clampInt(index, 0, 6)]
        }
        if (animate && index == selectedIndex) {
            singInAnimation()
        } else {
            coinIm.progress = if (data.isSignIn) 1f else 0f
        }

        // For a signed-in record the amount label is hidden and keeps its old text; the missed
        // icon depends on coinNum being 0 and nothing else.
        coinNum.setVisible(!data.isSignIn)
        missedSignIm.setVisible(data.coinNum == 0)
        if (!data.isSignIn) {
            coinNum.text = getString(R.string.text_coin, data.coinNum)
        }
    }

    override fun isChecked(): Boolean {
        return mChecked
    }

    /**
     * Unchecked returns the label to the secondaryTextColor attribute, the same one addViews used.
     */
    override fun setChecked(check: Boolean) {
        this.mChecked = check
        if (check) {
            dayTxt.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        } else {
            dayTxt.setTextColor(ContextCompat.getColor(context, context.getColorIdByAttrId(R.attr.secondaryTextColor)))
        }
    }

    /**
     * Rewinding to frame 0 first makes the animation start over, even if the coin was left on its
     * last frame.
     */
    fun singInAnimation() {
        coinIm.progress = 0f
        coinIm.playAnimation()
    }

    override fun toggle() {
        mChecked = !mChecked
    }

}
