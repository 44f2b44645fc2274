/*
 * Shows a full-screen popup over an Activity with one ad image, an exit button and an optional
 * seconds countdown that dismisses the popup when it ends. The views are inflated in the
 * constructor, so loadAdImage and setClickListener can be called before show. The duration is read
 * only inside show, so setDurationSeconds must be called before it to start a timer.
 */
package com.galrovio.rastar.ui.dialog

import android.app.Activity
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.galrovio.common.extensions.setSafeClickListener
import com.galrovio.common.extensions.setVisible
import com.galrovio.rastar.R
import com.galrovio.rastar.extensions.loadImage

class FacePopupWindow(mContext: Activity) : PopupWindow() {

    private val activity = mContext

    private lateinit var exitButton: AppCompatImageView
    private lateinit var adImage: AppCompatImageView
    private lateinit var timeView: TextView

    /**
     * At 0 or below, show hides the time view and starts no timer.
     */
    private var durationSeconds = 0

    private var clickListener: View.OnClickListener? = null

    private var countDownTimer: CountDownTimer? = null

    init {
        initView()
    }

    private fun initView() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        isOutsideTouchable = false
        // With clipping off, the window may extend beyond the screen bounds, for example under
        // system bars.
        isClippingEnabled = false
        isFocusable = true
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_ad, null)
        exitButton = view.findViewById(R.id.exit_button)
        adImage = view.findViewById(R.id.image_ad)
        timeView = view.findViewById(R.id.time_view)
        exitButton.setOnClickListener {
            // The timer is cancelled first so its onFinish does not dismiss again later.
            countDownTimer?.cancel();
            dismiss()
        }
        adImage.setSafeClickListener {
            // The listener is read at click time, so one set after construction still applies.
            getClickListener()?.onClick(it)
        }
        contentView = view
    }

    fun show() {
        // Does nothing when the activity is finishing, since no window can be shown then.
        if (!activity.isFinishing) {
            showAtLocation(activity.window.decorView, Gravity.NO_GRAVITY, 0, 0)

            if (durationSeconds > 0) {
                timeView.setVisible(true)
                // For 5 seconds this counts down 5000 ms with a tick every 1000 ms.
                countDownTimer = object : CountDownTimer(durationSeconds * 1000L, 1000L) {
                    override fun onFinish() {
                        dismiss()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        // Integer division truncates, so 4999 ms shows as 4.
                        val secondsRemaining = (millisUntilFinished / 1000).toInt()
                        timeView.text = activity.getString(R.string.adTime, secondsRemaining)
                    }

                }
                countDownTimer?.start()
            } else {
                timeView.setVisible(false)
            }
        }
    }

    fun getClickListener(): View.OnClickListener? {
        return clickListener
    }

    fun setClickListener(clickListener: View.OnClickListener?) {
        this.clickListener = clickListener
    }

    fun setDurationSeconds(durationSeconds: Int) {
        this.durationSeconds = durationSeconds
    }

    fun loadAdImage(url: String) {
        adImage.loadImage(url)
    }
}
