/*
 * Drives a bottom bar that switches between a map state and an app-tabs state, with one switcher
 * icon whose layered drawable has a RotateDrawable at layer 1. In map state that layer spins
 * endlessly through an ObjectAnimator kept in mapAnimator. In app state it acts as a pointer that
 * moves a quarter level step each time the selected tab changes. setState is the single entry that
 * animates and notifies the listener. updateAppTabPosition, however, enters app state silently.
 * The state and tab index survive recreation through BottomMenuBarSavedState.
 */
package com.galrovio.rastar.view.bottomnavigation

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RotateDrawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.dynamicanimation.animation.SpringAnimation

import com.galrovio.common.extensions.inflateView
import com.galrovio.common.extensions.setThrottledClickListener
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.ActiveResourceConfig

class BottomMenuBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    companion object {
        /**
         * The initial state is -1, which equals MAP, so a first setState(MAP) does nothing and the
         * map rotation does not start until a toggle, a setState(APP) and back, or
         * showActiveResources.
         */
        const val MAP = -1
        const val APP = 100
    }

    private val switcher: ImageView
    private val appNavigationView: BottomNavigationView

    private var currentAppTabIndex = 0
    private lateinit var mapAnimator: ObjectAnimator

    private var state = -1

    private var onStateListener: (Int) -> Unit = {}

    init {
        inflateView(this, R.layout.layout_bottom_menu_bar, true)
        this.switcher = findViewById(R.id.switcher)
        this.appNavigationView = findViewById(R.id.app_tab)
        // Each click on the switcher flips the state; 600 ms is passed to the throttling helper.
        setThrottledClickListener(switcher, 600L) {
            toggleState()
        }
    }

    /**
     * Counts pointer steps. Level (rotateIndex - 1) × 2500 is the pointer's current resting level,
     * so 1 means level 0.
     */
    var rotateIndex = 1

    fun getState(): Int {
        return state
    }

    fun setState(state: Int) {
        // Repeating the current state neither restarts the animation nor notifies the listener.
        if (this.state != state) {
            this.state = state
            if (state == APP) {
                animationToApp()
            } else {
                animationToMap()
            }
            onStateListener(state)
        }
    }

    /**
     * 切换到APP状态
     */
    private fun animationToApp() {
        if (this::mapAnimator.isInitialized) {
            mapAnimator.cancel()
        }
        //底层保持静止
        switcher.setImageResource(R.drawable.ic_dashboard_pager_btn_game)
        //指针位置
        val layerDrawable = switcher.drawable as LayerDrawable
        // Levels run from 0 to 10000 across the RotateDrawable's range, so 2500 is a quarter of
        // it. For example, rotateIndex 3 puts the pointer at 5000.
        val rotateDrawable = layerDrawable.getDrawable(1) as RotateDrawable
        rotateDrawable.level = (rotateIndex - 1) * 2500
    }

    /**
     * 切换到MAP状态
     */
    private fun animationToMap() {
        if (this::mapAnimator.isInitialized) {
            mapAnimator.cancel()
        }
        switcher.setImageResource(R.drawable.ic_dashboard_pager_btn_map)
        //旋转动画
        mapIconAnimation()
    }

    /**
     * 地图图标旋转动画
     */
    private fun mapIconAnimation() {
        val layerDrawable = switcher.drawable as LayerDrawable
        (layerDrawable.getDrawable(1) as RotateDrawable).apply {
            // One full level sweep takes 6 s. With RESTART and a linear interpolator, the spin
            // runs at a constant speed and jumps from 10000 back to 0.
            ObjectAnimator.ofInt(this, "level", 0, 10000).apply {
                //旋转一圈的时间
                duration = 6000
                //无限循环
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                interpolator = LinearInterpolator()
            }.also {
                it.start()
                mapAnimator = it
            }
        }
    }

    /**
     * 带弹性变化的指针移动到指定位置，移动完成后应与spring一致
     */
    private fun setAppPointerSpring(springY: Float) {
        val layerDrawable = switcher.drawable as LayerDrawable
        val rotateDrawable = layerDrawable.getDrawable(1) as RotateDrawable
        //创建弹簧动画作用到rotateDrawable
        val springAnimation = SpringAnimation(rotateDrawable, RotateDrawableProperty(), springY).apply {
            spring?.apply {
                setDampingRatio(0.3f)
                stiffness = 50f
                finalPosition = springY
            }
        }
        springAnimation.start()
    }

    private fun toggleState() {
        setState(if (state == APP) MAP else APP)
    }

    fun cancelAppTabRefreshing() {
        appNavigationView.cancelRefreshing()
    }

    fun setAppTabListener(itemClick: (NavigationItemView, Int) -> Unit) {
        this.appNavigationView.onItemClickListener = { view, position ->
            if (currentAppTabIndex != position) {
                // The spring target is the level after this step. Starting from rotateIndex 1, the
                // pointer springs to 2500 and rotateIndex becomes 2, which matches
                // animationToApp's (2 - 1) × 2500 on a later switch back.
                setAppPointerSpring(rotateIndex * 2500f)
                rotateIndex++
            }
            currentAppTabIndex = position
            itemClick.invoke(view, position)
        }
    }

    fun setAppTabState(itemState: Int) {
        this.appNavigationView.setItemState(itemState)
    }

    fun setOnStateChangeListener(stateListener: (Int) -> Unit) {
        onStateListener = stateListener
    }

    fun showActiveResources(config: ActiveResourceConfig?) {
        config?.takeIf { it.isValid() }?.apply {
            // The config keys map to fixed tab positions: main 0, discuss 1, mail 2, mine 3.
            resList["main"]?.takeIf { it.isNotEmpty() }?.run {
                appNavigationView.showActiveResources(0, this)
            }
            resList["discuss"]?.takeIf { it.isNotEmpty() }?.run {
                appNavigationView.showActiveResources(1, this)
            }
            resList["mine"]?.takeIf { it.isNotEmpty() }?.run {
                appNavigationView.showActiveResources(3, this)
            }
            resList["mail"]?.takeIf { it.isNotEmpty() }?.run {
                appNavigationView.showActiveResources(2, this)
            }
        }
        // In map state, the drawable is reloaded and its rotation started afresh.
        if (state == MAP) {
            animationToMap()
        }
    }

    fun showAppNotifyPoint(index: Int, show: Boolean) {
        appNavigationView.showNotifyPoint(index, show)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the spin that onDetachedFromWindow cancelled, but only if one was created
        // before.
        if (state == MAP && this::mapAnimator.isInitialized && !mapAnimator.isStarted) {
            mapAnimator.start()
        }
    }

    override fun onDetachedFromWindow() {
        if (this::mapAnimator.isInitialized) {
            mapAnimator.cancel()
        }
        super.onDetachedFromWindow()
    }

    fun updateAppTabPosition(index: Int) {
        // A negative index leaves the state and the stored tab index unchanged and is still passed
        // to updateItemsState. A non-negative one switches to app state without calling
        // onStateListener.
        if (index >= 0) {
            if (state != APP) {
                state = APP
                animationToApp()
            }
            currentAppTabIndex = index
        }
        appNavigationView.updateItemsState(index)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val parcelable = super.onSaveInstanceState()
        return BottomMenuBarSavedState(parcelable).also {
            it.appTabIndex = currentAppTabIndex
            it.state = state
        }
    }

    override fun onRestoreInstanceState(savedState: Parcelable?) {
        val menuBarState = savedState as BottomMenuBarSavedState?
        if (menuBarState != null) {
            super.onRestoreInstanceState(menuBarState.superState)
            currentAppTabIndex = menuBarState.appTabIndex
            // Goes through setState, so it animates and notifies only if the restored state
            // differs from the current one.
            setState(menuBarState.state)
        }
    }

    class BottomMenuBarSavedState : BaseSavedState {
        var state = APP
        var appTabIndex = 0
        constructor(parcel: Parcel?) : super(parcel) {
            parcel?.apply {
                // Reads must follow the order used in writeToParcel: tab index first, then state.
                appTabIndex = readInt()
                state = readInt()
            }
        }

        constructor(parcelable: Parcelable?) : super(parcelable)

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(appTabIndex)
            out.writeInt(state)
        }

        companion object CREATOR : Parcelable.Creator<BottomMenuBarSavedState> {
            override fun createFromParcel(parcel: Parcel): BottomMenuBarSavedState {
                return BottomMenuBarSavedState(parcel)
            }

            override fun newArray(size: Int): Array<BottomMenuBarSavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Adapts the drawable's integer level to the float property that SpringAnimation drives,
     * truncating each frame's value.
     */
    class RotateDrawableProperty : FloatPropertyCompat<RotateDrawable>("level") {
        override fun setValue(rotateDrawable: RotateDrawable, value: Float) {
            rotateDrawable.level = value.toInt()
        }

        override fun getValue(rotateDrawable: RotateDrawable): Float {
            return rotateDrawable.level.toFloat()
        }
    }
}
