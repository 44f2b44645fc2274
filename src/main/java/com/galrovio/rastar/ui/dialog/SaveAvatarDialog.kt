/*
 * Previews the current avatar bitmap and lets the user save it through UserAvatarViewModel, then
 * tells onResultListener whether the dialog closed after a successful save. The first tap on the
 * save button starts the save and arms a five-second timeout on timeoutHandler. The observed state
 * then either resets the button or, on SUCCESS, cancels the timeout and, after a delay, sets
 * isSaving so that the next tap closes the dialog with true. dismiss clears any pending timeout
 * before it reports saveResult.
 */
package com.galrovio.rastar.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.event.EventPoster
import com.galrovio.common.data.ui.State
import com.galrovio.common.extensions.launchAfterDelay
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.view.widget.ColorfulImageView
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.extensions.load
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.viewmodel.UserAvatarViewModel
import kotlinx.coroutines.GlobalScope

class SaveAvatarDialog(private val ctx: Context, private val onResultListener: (Boolean) -> Unit) : Dialog(ctx) {
    private lateinit var closeBtn: ColorfulImageView
    private lateinit var outlookIm: ColorfulImageView
    private lateinit var saveBtn: ColorfulTextView

    private var isSaving = false
    /**
     * The cast assumes ctx is an AppCompatActivity, so the view model is scoped to that activity
     * and observed against its lifecycle.
     */
    private val userAvatarViewModel by lazy {
        ViewModelProvider(ctx as AppCompatActivity)[UserAvatarViewModel::class.java]
    }
    private val timeoutWhat = 11
    /**
     * When the timeout fires, this restores the idle button so the user can retry. A success
     * removes this message before it can fire.
     */
    private val timeoutHandler = object: Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == timeoutWhat) {
                isSaving = false
                saveBtn.isEnabled = true
                saveBtn.setText(R.string.save)
            }
        }
    }
    private var saveResult = false
    init {
        initRes()
        bindData()
    }

    override fun dismiss() {
        timeoutHandler.removeCallbacksAndMessages(null)
        super.dismiss()
        onResultListener(saveResult)
    }

    private fun initRes() {
        setCanceledOnTouchOutside(false)
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        setContentView(R.layout.dialog_save_avatar)
        saveBtn = findViewById(R.id.saveBtn)
        closeBtn = findViewById(R.id.closeBtn)
        outlookIm = findViewById(R.id.outlookImage)
        closeBtn.setOnClick {
            saveResult = false
            dismiss()
        }
        saveBtn.setOnClick {
            // isSaving is false before a save and becomes true only after a SUCCESS, so a second
            // tap means confirm and close rather than save again.
            if (!isSaving) {
                userAvatarViewModel.saveAvatar(0)
                saveBtn.isEnabled = false
                saveBtn.setText(R.string.saving_avatar)
                timeoutHandler.sendEmptyMessageDelayed(timeoutWhat, 5000L)
            } else {
                saveResult = true
                dismiss()
            }
        }
        setOnShowListener {
            outlookIm.load(GlobalDataSource.bitmap)
        }
    }

    private fun bindData() {
        userAvatarViewModel.observeState(ctx as AppCompatActivity) {
            when {
                it == State.SUCCESS -> {
                    GlobalScope.launchAfterDelay(1300) {
                        isSaving = true
                        saveBtn.isEnabled = true
                        saveBtn.setText(R.string.saved)
                    }
                    // The timeout is cancelled at once, even though the button switches to the
                    // saved state only 1300 ms later.
                    timeoutHandler.removeMessages(timeoutWhat)
                    EventPoster.post(41)
                }
                else -> {
                    isSaving = false
                    saveBtn.isEnabled = true
                    saveBtn.setText(R.string.save)
                }
            }
        }
    }
}
