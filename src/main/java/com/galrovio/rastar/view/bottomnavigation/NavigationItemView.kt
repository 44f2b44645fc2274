/*
 * One bottom-bar tab built in code. It holds an icon, a centred label below it and a small dot
 * pinned to the icon's top-right corner, arranged as a packed vertical chain inside this
 * ConstraintLayout. Styled attributes give its initial check, drawable, icon size, animation asset
 * and label, which bindTabData applies. currentState switches between the normal tab content, a
 * refresh prompt and a refreshing prompt with a rotating icon, and unchecking the tab returns it
 * to the normal state. The rotation is cancelled on detach and restarted on reattach while the tab
 * is still refreshing.
 */
package com.galrovio.rastar.view.bottomnavigation

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.context.dipToPx
import com.galrovio.common.view.widget.ColorfulConstraintLayout
import com.galrovio.common.view.widget.ColorfulImageView
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R

class NavigationItemView(
    context: Context, attrs: AttributeSet?
) : ColorfulConstraintLayout(context, attrs) {

    /**
     * The values currentState can take.
     */
    companion object {
        const val STATE_NORMAL = 0
        const val STATE_REFRESH = 1
        const val STATE_REFRESHING = 2
    }

    /**
     * Setting the same value again does nothing; any change rebinds the content through
     * onStateChanged.
     */
    var currentState: Int = STATE_NORMAL
        set(value) {
            if (field != value) {
                field = value
                onStateChanged(value)
            }

        }
    /**
     * Kept so the rotation can be cancelled; null means no rotation is running.
     */
    private var refreshAnimation: ValueAnimator? = null
    /**
     * Remembered so bindTabData can apply the URL animation again when the tab leaves a refresh
     * state.
     */
    private var resUrl: String? = null
    private var iconRes = -1
    /**
     * Generated ids let the children's constraints refer to this view and to each other.
     */
    private val myId = View.generateViewId()
    private lateinit var text: ColorfulTextView
    private lateinit var icon: ColorfulImageView
    private lateinit var point: View
    private val iconId = View.generateViewId()
    private val textId = View.generateViewId()
    private var iconWidth = 0
    private var iconHeight = 0
    private var assetName: String? = null
    private var navName: String? = null

    init {
        setPadding(0, context.dipToPx(16), 0, 0)
        id = myId
        val iconSize = resources.getDimensionPixelOffset(R.dimen.be_icon_default_size)
        context.theme.obtainStyledAttributes(attrs, R.styleable.NavigationItemView, 0, 0).run {
            try {
                isChecked = getBoolean(R.styleable.NavigationItemView_be_is_checked, false)
                iconRes = getResourceId(R.styleable.NavigationItemView_be_res, -1)
                iconWidth = getDimensionPixelSize(R.styleable.NavigationItemView_be_icon_width, iconSize)
                iconHeight = getDimensionPixelSize(R.styleable.NavigationItemView_be_icon_height, iconSize)
                assetName = getString(R.styleable.NavigationItemView_be_asset_name)
                navName = getString(R.styleable.NavigationItemView_be_nav_name)
            } finally {
                recycle()
            }
        }
        // Children are created after the attributes are read because addChildView sizes the icon
        // from iconWidth and iconHeight.
        addChildView(attrs)
        bindTabData()
    }

    private fun addChildView(attrs: AttributeSet?) {
        // The icon's bottom is tied to the text's top and the text's top to the icon's bottom,
        // which forms a chain; CHAIN_PACKED keeps the two together as one block.
        var params: LayoutParams = LayoutParams(iconWidth, iconHeight).apply {
            leftToLeft = myId
            rightToRight = myId
            topToTop = myId
            bottomToTop = textId
            verticalChainStyle = LayoutParams.CHAIN_PACKED
        }
        icon = ColorfulImageView(context, attrs).apply {
            id = iconId
            repeatCount = 0
            scaleType = ImageView.ScaleType.CENTER_CROP
            isDuplicateParentStateEnabled = true
        }
        addView(icon, params)

        // Width 0 with left and right constraints stretches the text across the tab, so
        // Gravity.CENTER centres the label.
        params = LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
            leftToLeft = myId
            rightToRight = myId
            topToBottom = iconId
            bottomToBottom = myId
            topMargin = resources.getDimensionPixelSize(R.dimen.be_text_margin_top_default)
        }
        text = ColorfulTextView(context, attrs).apply {
            id = textId
            isDuplicateParentStateEnabled = true
            gravity = Gravity.CENTER
        }
        addView(text, params)

        val width = resources.getDimensionPixelSize(R.dimen.red_point_size)
        point = View(context).apply {
            setBackgroundResource(R.drawable.be_red_point)
            visibility = View.GONE
        }
        // The dot is anchored to the icon's top and right edges, not to the tab's.
        params = LayoutParams(width, width).apply {
            topToTop = iconId
            rightToRight = iconId
        }
        addView(point, params)
    }

    private fun bindRefreshData() {
        icon.setImageResource(R.drawable.be_ic_refresh)
        text.text = resources.getString(R.string.be_refresh)
    }

    private fun bindRefreshingData() {
        icon.setImageResource(R.drawable.be_ic_refresh)
        text.text = resources.getString(R.string.be_refreshing)
    }

    /**
     * The drawable, the asset animation and the URL animation are applied in this order, so when
     * several are set the URL animation is applied last.
     */
    private fun bindTabData() {
        if (iconRes != -1) {
            setImageResource(iconRes)
        }
        if (!assetName.isNullOrEmpty()) {
            icon.setAnimation(assetName)
        }
        if (!resUrl.isNullOrEmpty()) {
            icon.setAnimationFromUrl(resUrl)
        }
        text.text = navName
    }

    private fun cancelAnimation() {
        if (refreshAnimation != null) {
            refreshAnimation?.cancel()
            refreshAnimation = null
        }
    }

    private fun onStateChanged(state: Int) {
        when (state) {
            STATE_REFRESH -> {
                cancelAnimation()
                bindRefreshData()
            }
            // The running animator is cancelled before a new one starts, so refreshAnimation only
            // ever holds one rotation.
            STATE_REFRESHING -> {
                bindRefreshingData()
                cancelAnimation()
                startRotationAnimation()
            }
            STATE_NORMAL -> {
                cancelAnimation()
                bindTabData()
            }
        }
    }

    private fun startRotationAnimation() {
        // One full turn every 300 ms, repeated until cancelled; end and cancel both set the icon
        // upright again so it is not left tilted.
        val animator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 300L
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                val rotation = it.animatedValue as Float
                icon.rotation = rotation
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    icon.rotation = 0f
                }

                override fun onAnimationCancel(animator: Animator) {
                    icon.rotation = 0f
                }

                override fun onAnimationStart(animator: Animator) {
                }
            })
        }
        refreshAnimation = animator
        refreshAnimation?.start()
    }

    /**
     * Restores the rotation lost on detach, since onDetachedFromWindow cancels the animator and
     * clears refreshAnimation.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (currentState == STATE_REFRESHING && refreshAnimation == null) {
            startRotationAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        cancelAnimation()
        super.onDetachedFromWindow()
    }

    /**
     * Only a refreshing tab drops back to the refresh prompt; other states are left as they are.
     */
    fun cancelRefreshing() {
        if (currentState == STATE_REFRESHING) {
            currentState = STATE_REFRESH
        }
    }

    /**
     * Checking plays the icon animation, and unchecking stops it and rewinds to the first frame.
     * Unchecking then sets currentState to STATE_NORMAL, so any refresh prompt gives way to the
     * tab content.
     */
    override fun onChecked(checked: Boolean) {
        icon.isChecked = checked
        if (checked) {
            icon.playAnimation()
        } else {
            icon.cancelAnimation()
            icon.progress = 0f
        }
        text.isChecked = checked
        super.onChecked(checked)
        if (!checked) {
            currentState = 0
        }
    }

    /**
     * Stored so bindTabData can restore it after a refresh state.
     */
    fun setAnimation(json: String) {
        assetName = json
        icon.setAnimation(json)
    }

    fun setAnimationFromUrl(url: String) {
        resUrl = url
        icon.setAnimationFromUrl(url)
    }

    fun setImageResource(@DrawableRes resId: Int) {
        icon.setImageResource(resId)
    }

    /**
     * Stored so bindTabData can restore the label after a refresh state replaced it.
     */
    fun setText(tab: String) {
        navName = tab
        this.text.text = tab
    }

    fun setTextColor(@ColorRes resId: Int) {
        text.setTextColor(ContextCompat.getColor(context, resId))
    }

    fun setTextSize(size: Float) {
        text.textSize = size
    }

    fun showNotifyPoint(show: Boolean) {
        point.visibility = if (show) View.VISIBLE else View.GONE
    }
}
