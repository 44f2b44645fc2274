/*
 * Download-and-install button that follows one update file through DownloadManager2 and draws
 * progress as a filling pill. On attach it resets state, sets a throttled click that starts
 * UpgradeService with the URL and state, and listens for download events until detach. Each
 * callback acts only when the trimmed downloadUrl equals the event's URL, then updates text,
 * background and state. Corner radius tracks the view's height.
 */
package com.galrovio.rastar.view.button

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.core.content.ContextCompat
import app.download.DownloadInfo
import app.download.DownloadListener
import app.context.clearSpace as trimSpaces
import com.galrovio.common.exception.DownloadError
import com.galrovio.common.extensions.getString
import com.galrovio.common.extensions.setThrottledClickListener
import com.galrovio.common.storage.StorageManager
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.service.UpgradeService
import com.galrovio.transfer.download.DownloadManager2
import com.tencent.bugly.crashreport.CrashReport

/**
 * Description：点击更新按钮
 */
@SuppressLint("AppCompatCustomView")
class UpgradeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    ColorfulTextView(context, attrs), DownloadListener {

    /**
     * Values stored in state and sent to UpgradeService with each click.
     */
    companion object{

       const val STATE_DOWNLOAD=0
        const val STATE_DOWNLOADING=1
        const val STATE_INSTALL=2
        const val STATE_FAILURE=3

    }

     /**
      * Read on attach to check for a finished download; events are matched against it after
      * trimming spaces.
      */
     var downloadUrl: String =""

     private var state: Int = -1

    private var corner = 0f
    /**
     * Saved under the "clear_cache" key each time the default click handler runs.
     */
    var refreshState = false
    /**
     * Changed only through setOnDownloadState; download callbacks do not update it.
     */
    var isDownloading = false
        private set

    /** For an owner that drives the button from its own download (UpgradeActivity). */
    fun setOnDownloadState(downloading: Boolean) {
        isDownloading = downloading
        setBackground(getDownloadDrawable(downloading))
    }

    /**
     * Clips its rounded layer horizontally from the start edge, so the visible width tracks the
     * drawable level (0..10000).
     */
    private fun getClipDrawable(colorId: Int): Drawable {
        val clipDrawable = ClipDrawable(
            getRoundCornerDrawable(colorId),
            Gravity.START,
            ClipDrawable.HORIZONTAL
        )
        clipDrawable.setBounds(0, 0, width, height)
        return clipDrawable
    }

    /**
     * While downloading: a full colorPrimary pill under a colorSecondary clip layer, giving a bar
     * that fills from the start edge. Otherwise: a plain colorSecondary1 pill.
     */
    private fun getDownloadDrawable(isDownloading: Boolean): Drawable {
        return if (isDownloading) {
            LayerDrawable(
                arrayOf(
                    getRoundCornerDrawable(R.color.colorPrimary),
                    getClipDrawable(R.color.colorSecondary)
                )
            ).apply {
                setBounds(0, 0, width, height)
            }
        } else {
            getRoundCornerDrawable(R.color.colorSecondary1)
        }
    }

    private fun getRoundCornerDrawable(colorId: Int): Drawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(ContextCompat.getColor(context, colorId))
        // GradientDrawable takes an x and a y radius for each of the four corners, so all eight
        // get the same value.
        val radii = FloatArray(8)
        radii[0] = corner
        radii[1] = corner
        radii[2] = corner
        radii[3] = corner
        radii[4] = corner
        radii[5] = corner
        radii[6] = corner
        radii[7] = corner
        gradientDrawable.cornerRadii = radii
        gradientDrawable.setBounds(0, 0, width, height)
        return gradientDrawable
    }

    /**
     * Only a plain pill background is updated in place; a layered download background keeps its
     * radius until progress builds a new one.
     */
    private fun refreshDrawableRadius() {
        if (background is GradientDrawable) {
            (background as GradientDrawable).apply {
                val radii = FloatArray(8)
                radii[0] = corner
                radii[1] = corner
                radii[2] = corner
                radii[3] = corner
                radii[4] = corner
                radii[5] = corner
                radii[6] = corner
                radii[7] = corner
                cornerRadii = radii
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        state = STATE_DOWNLOAD
        // A click handler set by the owner (UpgradeActivity) is kept.
        if (!hasOnClickListeners()) setThrottledClickListener(this, 1200) {
            StorageManager.putObject("clear_cache", refreshState)
            // The service gets the state as of the click, for example STATE_INSTALL after a
            // finished download.
            Intent(context, UpgradeService::class.java).apply {
                putExtra(UpgradeService.KEY_URL, downloadUrl)
                putExtra(UpgradeService.KEY_STATE, state)
                context.startService(this)
            }
        }
        setBackground(getDownloadDrawable(false))
        DownloadManager2.addListener(this)
        // A download that finished before attach goes straight to install without waiting for a
        // callback.
        if (DownloadManager2.isComplete(downloadUrl)) {
            setText(getString(R.string.text_install))
            state = STATE_INSTALL
        }
    }

    override fun onComplete(downloadInfo: DownloadInfo) {
        if (downloadUrl.trimSpaces() == downloadInfo.url) {
            setText(getString(R.string.text_install))
            setBackground(getDownloadDrawable(false))
            state = STATE_INSTALL
        }
    }

    override fun onDetachedFromWindow() {
        DownloadManager2.removeListener(this)
        super.onDetachedFromWindow()
    }

    override fun onFailure(downloadInfo: DownloadInfo) {
        if (downloadUrl.trimSpaces() == downloadInfo.url) {
            // The background stays as last drawn; the crash reporter gets the current user and the
            // download details.
            setText(getString(R.string.text_click_retry))
            val user = GlobalDataSource.userInfo.value
            state = STATE_FAILURE
            CrashReport.postCatchedException(DownloadError("user -> $user,download -> $downloadInfo"))
        }
    }

    override fun onPause(downloadInfo: DownloadInfo) {

    }

    override fun onProgress(downloadInfo: DownloadInfo) {
        if (downloadUrl.trimSpaces() == downloadInfo.url) {
            setText(getString(R.string.downloading, downloadInfo.downloadPercentage))
            setBackground(getDownloadDrawable(true))
            // Levels run from 0 to 10000, so the percentage is scaled by 100: 37 percent gives
            // 3700, and the clip layer shows 37 percent of the width. A new drawable is built on
            // every progress event.
            background.level = downloadInfo.downloadPercentage * 100
            state = STATE_DOWNLOADING
        }
    }

    override fun onResume(downloadInfo: DownloadInfo) {

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Half the height, for example 41 px gives 20, so each end is a semicircle.
        corner = (height shr 1).toFloat()
        refreshDrawableRadius()
    }

    override fun onStart(downloadInfo: DownloadInfo) {
    }

    override fun onWait(downloadInfo: DownloadInfo) {
        if (downloadUrl.trimSpaces() == downloadInfo.url) {
            setText(getString(R.string.downloading, 0))
            background.level=0
            // The replacement drawable starts at level 0, so the bar shows empty while waiting.
            setBackground(getDownloadDrawable(true))
        }
    }

    override fun onDelete(downloadInfo: DownloadInfo) {
    }

}
