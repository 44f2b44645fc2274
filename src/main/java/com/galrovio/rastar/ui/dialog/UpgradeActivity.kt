/*
 * Shows the app-upgrade dialog: it fills the labels from the shared upgrade info, loads a banner
 * image with rounded corners, and lets the button either install a package that is already
 * downloaded or start UpdateService to download it. initView registers the activity with
 * FileDownloader, and onDestroy removes it. The progress, error and completion callbacks act only
 * on a DownloadBean whose url equals downloadUrl, so they only touch the button after
 * bindUpdateInfo has set that url. When the update is forced, backing out also calls AppManager's
 * finishAll.
 */
package com.galrovio.rastar.ui.dialog

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.galrovio.common.network.FileDownloader
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.common.utils.AppManager
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.UpgradeModel
import com.galrovio.rastar.data.ui.RoundedCornersRect
import com.galrovio.common.extensions.setOnSingleClick
import com.galrovio.rastar.extensions.setTextOrGone
import com.galrovio.rastar.service.UpdateService
import com.galrovio.rastar.ui.base.BaseDialogActivity

import kotlinx.android.synthetic.main.dialog_upgrade.*

import app.image.transform.RoundedCornersTransformation
import app.image.transform.toImageUrl
import com.galrovio.common.network.DownloadListener
import app.download.DownloadBean
import app.context.getAppInfoFromApk
import app.context.dipToPx
import app.context.getApkPath
import app.context.installApk

@Route(path = "/app/upgrade")
class UpgradeActivity : BaseDialogActivity(), DownloadListener {

    /**
     * Copied from the upgrade info in bindUpdateInfo and read only in onBackPressed.
     */
    var forceUpdate = false
    /**
     * Holds the converted download url. It is both the key that download callbacks must match and
     * the value sent to UpdateService. It stays null when there is no upgrade info.
     */
    private var downloadUrl: String? = null

    /**
     * A progress of 100 counts as finished and resets the button. Values 0–99 drive the background
     * drawable level on its 0–10000 scale, so 42 becomes level 4200.
     */
    private fun updateProgress(progress: Int) {
        if (progress == 100) {
            resetDownloadButton()
        } else {
            download_bt.text = getString(R.string.downloading, progress)
            download_bt.setOnDownloadState(true)
            download_bt.background.level = progress * 100
        }
    }
    /**
     * The layout is set directly in initView instead of through this id.
     */
    override fun getLayoutId() = 0

    override fun initView() {
        super.initView()
        // The content view must be set before loadBanner and bindUpdateInfo reach the synthetic
        // views.
        setContentView(R.layout.dialog_upgrade)
        // Balanced by removeListener in onDestroy.
        FileDownloader.instance.addListener(this)
        loadBanner()
        bindUpdateInfo()
    }

    /**
     * Used on completion and at 100 percent. It clears the downloading state and shows the
     * update_again label, so a later tap can reach the install branch.
     */
    private fun resetDownloadButton() {
        download_bt.setOnDownloadState(false)
        download_bt.text= getString(R.string.update_again)
    }

    private fun getUpdateInfo() : UpgradeModel?= GlobalDataSource.upgrade.value

    private fun bindUpdateInfo() {
        // With no update info (no newer version found by the check), the labels keep their layout text, the button gets no click
        // handler, and forceUpdate stays false.
        val updateInfo = getUpdateInfo() ?: return
        version.text = getString(R.string.tab_version_name, updateInfo.version)
        package_size.text = getString(R.string.package_size, updateInfo.packageSize)
        upgrade_time.text = getString(R.string.upgrade_time , updateInfo.releaseTime)
        upgrade_info.setTextOrGone(updateInfo.des, false)

        // The converted url, not the raw one, is what later gets compared against each
        // DownloadBean.url.
        downloadUrl = updateInfo.downloadUrl.toImageUrl()
        forceUpdate = updateInfo.forceUpdate

        download_bt.setOnSingleClick {
            val url = downloadUrl
            // The isDownloading check keeps repeated taps from starting a second download while
            // one is running.
            if (!url.isNullOrEmpty() && !download_bt.isDownloading) {
                // Install the already downloaded package, otherwise download it in the background
                val path = getApkPath(url)
                // The package is installed only when its path resolves and the file can be read as
                // an APK. Otherwise it is downloaded again.
                if (path != null && getAppInfoFromApk(path) != null) {
                    installApk(path)
                } else {
                    val svc = Intent(this, UpdateService::class.java)
                    svc.putExtra("url", downloadUrl)
                    startService(svc)
                }
            }
        }
    }

    /**
     * The source is a fixed drawable resource, so the String branch below never runs for it. The
     * corner radius is 10dp converted to pixels.
     */
    private fun loadBanner() {
        val cornerRadius = dipToPx(10)
        val banner = popup_version_banner
        var source: Any? = R.drawable.dialog_upgrade_top_bg
        val roundedCorners = RoundedCornersRect(cornerRadius, cornerRadius, 0, 0)
        if (source is String) {
            source = source.toImageUrl()
        }
        // Pick a Glide request manager for the view's host, skipping an activity that is already gone
        val host: Any = banner.context
        var requestManager: RequestManager? = null
        if (host is Fragment) {
            requestManager = Glide.with(host)
        } else if (host is FragmentActivity) {
            if (!host.isFinishing && !host.isDestroyed) {
                requestManager = Glide.with(host)
            }
        } else if (host is Context) {
            requestManager = Glide.with(host)
        }
        // With no request manager, nothing is loaded and the banner keeps what the layout gives
        // it.
        if (requestManager != null) {
            val builder: RequestBuilder<Drawable>? = requestManager.load(source)
            if (builder != null) {
                // CenterCrop runs first, so the rounded corners are cut from the cropped image.
                builder.transform(CenterCrop(), RoundedCornersTransformation(roundedCorners))
                builder.into(banner)
            }
        }
    }

    override fun onBackPressed() {
        // super runs first and closes this dialog. A forced update then goes on to finishAll.
        super.onBackPressed()
        if (forceUpdate) AppManager.instance.finishAll()
    }

    override fun onDestroy() {
        // The listener is removed before super, so no callback reaches this activity once it is
        // torn down.
        FileDownloader.instance.removeListener(this)
        super.onDestroy()
    }

    override fun onDownloadProgress(downloadBean: DownloadBean, progress: Int) {
        if (downloadBean.url == downloadUrl) {
            updateProgress(progress)
        }
    }

    override fun onDownloadError(downloadBean: DownloadBean, exception: Exception?) {
        if (downloadBean.url == downloadUrl) {
            // Clearing the downloading state lets the button be tapped again to retry.
            download_bt.setOnDownloadState(false)
            download_bt.text = getString(R.string.download_error)
        }
    }

    override fun onDownloadComplete(downloadBean: DownloadBean) {
        if (downloadBean.url == downloadUrl) {
            resetDownloadButton()
        }
    }
}
