/*
 * Displays an avatar bitmap already held in GlobalDataSource.bitmap, inside a restyled dialog
 * screen, and saves it through UserAvatarViewModel. initViews restyles the inherited dialog and
 * wires the save button; bindData then shows the bitmap and observes the view model's state. The
 * saved flag and the button label act as a small state machine: the first tap starts a save and
 * arms a 5-second timeout, SUCCESS turns the button into a finish action, and a failure or the
 * timeout restores it. Leaving through the button returns RESULT_OK, the back key returns
 * RESULT_CANCELED, and the shared bitmap is recycled once the screen finishes.
 */
package com.galrovio.rastar.ui.user

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import app.context.dipToPx
import app.context.StatusBarUtils
import app.device.screen.ScreenUtils
import app.route.activity.ThemeManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.data.ui.State
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.view.widget.ColorfulImageView
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.common.view.widget.ColorfulView
import com.galrovio.rastar.R
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseCommonDialogActivity
import com.galrovio.rastar.viewmodel.UserAvatarViewModel

@Route(path = "/user/avatar")
class SaveAvatarActivity : BaseCommonDialogActivity() {

    private val userAvatarViewModel by viewModels<UserAvatarViewModel>()
    override fun getContentLayoutId(): Int = R.layout.dialog_close_left_layout

    /**
     * Clears the dialog backgrounds, swaps the close button for a back arrow, makes the screen
     * non-dismissible and centres the content vertically.
     */
    fun changeStyle() {
        findViewById<ConstraintLayout>(R.id.dialog_container).setBackgroundColor(
            ResourcesCompat.getColor(resources, R.color.transparent, theme)
        )
        findViewById<ColorfulView>(R.id.content_container).setBackgroundColor(
            ResourcesCompat.getColor(resources, R.color.transparent, theme)
        )
        closeButton.setImageResource(R.drawable.arraow_back_selector)
        var lp = closeButton.layoutParams as ConstraintLayout.LayoutParams
        // The top and bottom anchors are unset so that only the new bottomToTop link to outlook_im
        // decides the button's vertical place.
        lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        lp.topToTop = ConstraintLayout.LayoutParams.UNSET
        lp.bottomToTop = R.id.outlook_im
        lp.bottomMargin = resources.getDimension(R.dimen.margin_50).toInt()
        lp.setMarginEnd(dipToPx(68))

        isDismissible = false
        dialogContent.setPadding(10, 10, 10, 10)
        // Vertically centre the content within the visible screen area once its height is known
        if (dialogContent.isLaidOut) {
            // For example, a 2400 px screen with a 120 px navigation bar, an 80 px status bar and
            // 800 px of content gives (2400-120-80-800)/2 = 700, so y = 700. Integer division runs
            // before toFloat.
            dialogContent.y = ((ScreenUtils.INSTANCE.getScreenHeight(this)
                    - ScreenUtils.INSTANCE.getNavigationBarHeight(this)
                    - ScreenUtils.INSTANCE.getStatusBarHeight(this)
                    - dialogContent.height) / 2).toFloat()
        } else {
            dialogContent.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself on the first layout, so the position is set only
                    // once.
                    dialogContent.removeOnLayoutChangeListener(this)
                    dialogContent.y = ((ScreenUtils.INSTANCE.getScreenHeight(this@SaveAvatarActivity)
                            - ScreenUtils.INSTANCE.getNavigationBarHeight(this@SaveAvatarActivity)
                            - ScreenUtils.INSTANCE.getStatusBarHeight(this@SaveAvatarActivity)
                            - dialogContent.height) / 2).toFloat()
                }
            })
        }
    }

    override fun onBackPressed() {
        // The cancel result is set before the default back handling finishes the activity.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    private lateinit var saveBtn: ColorfulTextView
    private lateinit var outlookIm: ColorfulImageView

    /**
     * Identifies the save-timeout message, so success can cancel just that message.
     */
    private val timeoutWhat = 11
    /**
     * This flag is true only after a SUCCESS state, and it switches the button tap from starting a
     * save to finishing with RESULT_OK.
     */
    private var saved = false
    // Resets the save button when saving has not finished within the timeout
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                timeoutWhat -> {
                    saved = false
                    saveBtn.isEnabled = true
                    saveBtn.setText(R.string.dialog_confirm_btn_text)
                }
            }
        }
    }

    override fun onDestroy() {
        // Clearing pending messages keeps the timeout from touching saveBtn after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        // The shared GlobalDataSource bitmap is recycled here once this screen finishes, so it
        // must not be drawn after that.
        if (isFinishing) GlobalDataSource.bitmap?.recycle()
        super.onDestroy()
    }

    override fun bindData() {
        // bindData must run after initViews, because outlookIm is assigned there and reading it
        // earlier throws UninitializedPropertyAccessException.
        outlookIm.setImageBitmap(GlobalDataSource.bitmap)
        userAvatarViewModel.observeState(this) {
            when (it) {
                State.SUCCESS -> {
                    // Success marks the avatar saved, shows the finish label and cancels the
                    // pending timeout.
                    saved = true
                    saveBtn.isEnabled = true
                    saveBtn.setText(R.string.save_avatar_finish)
                    handler.removeMessages(timeoutWhat)
                }

                else -> {
                    // Every state other than SUCCESS resets the button to its confirm label. The
                    // timeout is not removed here, so it may still fire later and apply the same
                    // reset.
                    saved = false
                    saveBtn.isEnabled = true
                    saveBtn.setText(R.string.dialog_confirm_btn_text)
                }
            }
        }
    }

    override fun initViews() {
        super.initViews()

        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }

        changeStyle()

        saveBtn = findViewById<ColorfulTextView>(R.id.save_to_gallery)
        outlookIm = findViewById(R.id.outlook_im)
        saveBtn.setOnClick {
            if (!saved) {
                // Disabling the button blocks repeat taps while saveAvatar(0) runs. The message
                // queued for 5000 ms re-enables the button if no SUCCESS arrives in that time.
                userAvatarViewModel.saveAvatar(0)

                saveBtn.isEnabled = false
                saveBtn.setText(R.string.save_avatar_progress)
                handler.sendEmptyMessageDelayed(timeoutWhat, 5000)
            } else {
                // A tap after a successful save reports RESULT_OK and closes the screen.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

}
