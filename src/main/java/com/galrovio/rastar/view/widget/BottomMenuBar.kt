/*
 * Shows a bottom bar with an app tab strip and a switcher image, and toggles the bar between two
 * states, APP and MAP. A throttled click on the switcher flips the state through setState.
 * setState re-selects the remembered app tab when returning to APP, spins the switcher with a
 * spring to 0° or -90°, and notifies the state listener. currentAppTabIndex is written by tab
 * clicks, updateAppTabPosition and state restore, and read when returning to APP and when saving
 * state. After every layout the switcher angle is reset to match the state. Campaign images from
 * an ActiveResourceConfig can replace tab icons and the switcher image.
 */
package com.galrovio.rastar.view.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.galrovio.common.extension.inflateLayout
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.ActiveResourceConfig
import com.galrovio.rastar.extensions.setOnThrottleClickListener
import com.galrovio.rastar.view.bottomnavigation.BottomNavigationView
import com.galrovio.rastar.view.bottomnavigation.NavigationItemView
import lib.core.text.format.toResourceUrl

class BottomMenuBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    companion object {
        /**
         * The two state values. toggleState only ever flips between them, and they are the values
         * handed to the state listener and saved in the parcel.
         */
        const val APP = 0
        const val MAP = 1
    }

    private val switcher: ImageView
    private val appNavigationView: BottomNavigationView

    /**
     * Created on the first rotation and then reused. A later toggle changes the target of the same
     * spring rather than starting a second rotation animation on the switcher.
     */
    private var rotationSpringAnimation: SpringAnimation? = null

    private var state: Int = APP
    /**
     * The last selected app tab. It is clicked again on the navigation view when the bar returns
     * to APP, so the user comes back to the same tab.
     */
    private var currentAppTabIndex = 0

    /**
     * Starts as a no-op lambda in init, so setState can invoke it before any listener has been
     * set.
     */
    private var onStateListener: (Int) -> Unit

    init {
        inflateLayout(this, R.layout.widget_bottommenubar, true)
        switcher = findViewById(R.id.iv_compass)
        appNavigationView = findViewById(R.id.bnv_app)

        // Clicks within 600 ms of each other are throttled, which limits how often the state and
        // spring can be retargeted.
        switcher.setOnThrottleClickListener(600L) {
            toggleState()
        }

        this.onStateListener = {}
    }

    private fun animationToApp() {
        rotation(switcher, 0f)
    }

    private fun animationToMap() {
        rotation(switcher, -90f)
    }

    /**
     * Sets the angle instantly with no animation, so any running spring is overridden by the end
     * angle of the current state.
     */
    private fun initializeByState() {
        if (state == APP) {
            switcher.rotation = 0f
        } else {
            switcher.rotation = -90f
        }
    }

    /**
     * The spring is built with the first target, a damping ratio of 0.3 (it overshoots and
     * bounces) and a stiffness of 200. Every call then rewrites finalPosition before start(), so
     * the reused spring heads to the new angle, for example from 0° to -90° for MAP.
     */
    private fun rotation(view: View, position: Float) {
        if (null == rotationSpringAnimation) {
            rotationSpringAnimation = SpringAnimation(view, DynamicAnimation.ROTATION, position).apply {
                spring?.apply {
                    dampingRatio = 0.3f
                    stiffness = 200f
                }
            }
        }

        rotationSpringAnimation?.spring?.finalPosition = position
        rotationSpringAnimation?.start()
    }

    private fun toggleState() = setState(if (state == APP) MAP else APP)

    private fun translation(view: View, position: Float) {
        SpringAnimation(view, DynamicAnimation.TRANSLATION_Y, position).apply {
            spring.apply {
                dampingRatio = 0.6f
                stiffness = 200f
            }
        }.start()
    }

    // 取消正在刷新的Tab
    fun cancelAppTabRefreshing() {
        appNavigationView.cancelRefreshing()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // 每次布局后按当前状态设置切换按钮的角度
        initializeByState()
    }

    /**
     * The cast assumes the parcel came from onSaveInstanceState. Inside run, state is the saved
     * value. setState only acts if that value differs from the current one: a saved MAP animates
     * and notifies, while a saved APP on a bar already in APP changes nothing.
     */
    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        val savedState: BottomMenuBarSavedState? = parcelable as BottomMenuBarSavedState?

        savedState?.run {
            super.onRestoreInstanceState(savedState.superState)
            currentAppTabIndex = appTabIndex
            setState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // Saves the tab index and state together with the superclass state, so both survive
        // recreation.
        return BottomMenuBarSavedState(super.onSaveInstanceState()).also {
            it.appTabIndex = currentAppTabIndex
            it.state = state
        }
    }

    fun setMapTabListener(itemClick: (NavigationItemView, Int) -> Unit) {

    }

    // 设置app tab的 监听事件
    fun setAppTabListener(itemClick: (NavigationItemView, Int) -> Unit) {
        // Records the index before forwarding the click, so a later switch back to APP re-clicks
        // the tab the user last chose.
        appNavigationView.setOnItemClickListener { v, index ->
            currentAppTabIndex = index
            itemClick(v, index)
        }
    }

    fun setAppTabState(itemState: Int) {
        appNavigationView.setItemState(itemState)
    }

    fun setOnStateChangeListener(stateListener: (Int) -> Unit) {
        this.onStateListener = stateListener
    }

    fun setState(state: Int) {
        // Does nothing if the state is unchanged, so the listener fires only on a real change. For
        // MAP→APP it clicks tab currentAppTabIndex first and then rotates back to 0°.
        if (this.state != state) {
            this.state = state

            if (state == APP) {
                appNavigationView.clickItem(currentAppTabIndex)
                animationToApp()
            } else {
                animationToMap()
            }

            onStateListener.invoke(state)
        }
    }

    // 显示活动资源（各 tab 图标与切换按钮图片）
    fun showActiveResources(config: ActiveResourceConfig?) {
        if (null == config || !config.isValid()) {

        } else {
            // Resource keys map to fixed tab positions: main→0, discuss→1, mail→2, mine→3.
            // "compass" goes to the switcher image instead of a tab.
            var res = config.resList["main"]
            if (!res.isNullOrEmpty()) {
                appNavigationView.showActiveResources(0, res)
            }

            res = config.resList["discuss"]
            if (!res.isNullOrEmpty()) {
                appNavigationView.showActiveResources(1, res)
            }

            res = config.resList["mine"]
            if (!res.isNullOrEmpty()) {
                appNavigationView.showActiveResources(3, res)
            }

            res = config.resList["mail"]
            if (!res.isNullOrEmpty()) {
                appNavigationView.showActiveResources(2, res)
            }

            res = config.resList["compass"]
            if (!res.isNullOrEmpty()) {
                val model: Any? = res.toResourceUrl()
                // 仅在宿主仍然有效时才加载图片
                val imageContext: Any = switcher.context
                // FragmentActivity is also a Context, so its branch must come before the Context
                // branch. A finishing or destroyed activity yields null, and no image load is
                // started.
                val requestManager: RequestManager? = when (imageContext) {
                    is Fragment -> Glide.with(imageContext)
                    is FragmentActivity -> if (!imageContext.isFinishing && !imageContext.isDestroyed) Glide.with(imageContext) else null
                    is Context -> Glide.with(imageContext)
                    else -> null
                }
                val requestBuilder: RequestBuilder<Drawable>? = requestManager?.load(model)
                if (requestBuilder != null) {
                    // ic_compass is shown on the switcher until the loaded image replaces it.
                    requestBuilder.placeholder(R.drawable.ic_compass)
                    requestBuilder.into(switcher)
                }
            }
        }
    }

    // 显示App tab 提示
    fun showAppNotifyPoint(index: Int, show: Boolean) {
        appNavigationView.showNotifyPoint(index, show)
    }

    fun showMapNotifyPoint(index: Int, show: Boolean) {

    }

    fun updateMapTabPosition(index: Int) = Unit

    // 更新Tab 位置
    fun updateAppTabPosition(index: Int) {
        // A negative index skips the state change and leaves the remembered tab as it is, but it
        // is still passed to updateItemsState. The state is set directly rather than through
        // setState, so neither the listener nor a tab click runs. For example, index 2 while in
        // MAP gives APP, a rotation to 0° and currentAppTabIndex = 2.
        if (index >= 0) {
            if (state != APP) {
                state = APP
                animationToApp()
            }

            currentAppTabIndex = index
        }

        appNavigationView.updateItemsState(index)
    }

    class BottomMenuBarSavedState : BaseSavedState {
        var appTabIndex = 0

        var state = 0

        constructor(parcelable: Parcelable?) : super(parcelable)

        /**
         * The fields are read in the same order writeToParcel writes them after the superclass
         * data. Changing one order without the other would swap appTabIndex and state.
         */
        constructor(parcel: Parcel?) : super(parcel) {
            parcel?.let {
                appTabIndex = parcel.readInt()
                state = parcel.readInt()
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(appTabIndex)
            out.writeInt(state)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Used by the platform's Parcelable mechanism to rebuild the saved state through the
         * parcel constructor.
         */
        companion object CREATOR : Parcelable.Creator<BottomMenuBarSavedState> {
            override fun createFromParcel(parcel: Parcel): BottomMenuBarSavedState {
                return BottomMenuBarSavedState(parcel)
            }

            override fun newArray(size: Int): Array<BottomMenuBarSavedState?> {
                return arrayOfNulls(size)
            }
        }

    }
}
