/*
 * Shows one image full screen, either from a remote URL or from a local file path, both passed in
 * through the newInstance arguments. GIFs, judged by the last three characters of the path, go
 * through Glide into a PhotoView; other images go into a SubsamplingScaleImageView. For remote
 * non-GIF images, onCreate starts a background request for the image's size and format, and the
 * result lands in the imageInfo LiveData. onViewReady observes that LiveData, builds an OSS
 * processing suffix from each value and has Glide download the processed file; the file's bounds
 * then set the starting scale and center. onViewReady records the screen size before any scale or
 * suffix is computed.
 */
package com.galrovio.rastar.ui.image

import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.context.StatusBarUtils
import app.image.transform.toImageUrl
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.ImageInfo
import com.galrovio.rastar.network.parser
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.repository.network.HttpClient
import com.github.chrisbanes.photoview.PhotoView
import java.io.File
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.Response

class ImageFragment : BaseFragment() {

    companion object {
        /**
         * The two values are read back by key in onCreate, so the keys here and there must match.
         */
        fun newInstance(url: String, isLocalFile: Boolean): ImageFragment {
            val fragment = ImageFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putBoolean("isLocalFile", isLocalFile)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var url: String? = null
    private var localFile = false

    /**
     * These lateinit views are assigned in bindViews, so loadGif and both load callbacks must only
     * run after bindViews.
     */
    private lateinit var photoView: SubsamplingScaleImageView
    private lateinit var gifPhotoView: PhotoView
    private lateinit var progressBar: ProgressBar

    override fun getLayoutId() = R.layout.layout_fragment_image

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            url = it.getString("url")
            localFile = it.getBoolean("isLocalFile")
            // A null url leaves the fragment empty: no info request is made and no image is
            // loaded.
            url?.let { path ->
                if (!localFile) {
                    // Only a remote non-GIF path gets the info request. Starting it here lets it
                    // run while the view is built, and LiveData keeps the posted value until
                    // onViewReady observes it.
                    if (path.subSequence(path.length - 3, path.length).toString()
                            .toLowerCase(Locale.ROOT) != gifSuffix
                    ) {
                        loadImageInfo(path)
                    }
                }
            }
        }
    }

    override fun bindViews(view: View) {
        view.findViewById<View>(R.id.iv_back).setOnClickListener {
            activity?.onBackPressed()
        }
        progressBar = view.findViewById(R.id.pb_image)
        gifPhotoView = view.findViewById(R.id.photo_gif_view)
        photoView = view.findViewById(R.id.photo_view)

        url?.let {
            // A lowercase match on the last three characters routes "photo.GIF" to the GIF branch
            // and "photo.png" to the scaled-view branch.
            if (it.subSequence(it.length - 3, it.length).toString()
                    .toLowerCase(Locale.ROOT) == gifSuffix
            ) {
                gifPhotoView.setVisible(true)
                gifPhotoView.setOnClickListener { activity?.onBackPressed() }
                photoView.setVisible(false)
                loadGif(it)
            } else {
                // Zoom stays between 1x and 4x, and a double tap zooms to 2x around the center;
                // the starting scale is set later by setScaleAndCenter.
                photoView.maxScale = 4f
                photoView.minScale = 1f
                photoView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM)
                photoView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER)
                photoView.setDoubleTapZoomScale(2f)
                photoView.setOnClickListener { activity?.onBackPressed() }
            }
        }

        // Local files need no network wait, so the spinner is shown only for remote paths.
        progressBar.setVisible(!localFile)
    }

    private fun loadGif(path: String) {
        val builder =
            Glide.with(this).load(if (localFile) File(path) else path.toImageUrl())
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        progressBar.setVisible(false)
                        // Returning false in both callbacks only hides the spinner and still lets
                        // Glide put the result or error into gifPhotoView.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        progressBar.setVisible(false)
                        return false
                    }
                }).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        builder.into(gifPhotoView)
    }

    private var loading = false
    /**
     * Written from the background thread with postValue. Each posted value fires the observer in
     * onViewReady, which is how a retry is triggered.
     */
    private val imageInfo = MutableLiveData<ImageInfo>()

    fun loadImageInfo(url: String) {
        GlobalScope.launch {
            val requestUrl = "$url?x-oss-process=image/info"
            val request = Request.Builder().url(requestUrl).build()
            var response: Response? = null
            try {
                // execute() blocks, which is why the request runs inside the launched coroutine
                // and not on the main thread.
                response = HttpClient.apiCreator.getRequest().newCall(request).execute()
                response?.body?.string()?.let {
                    imageInfo.postValue(parser.fromJson(it, ImageInfo::class.java))
                }
            } catch (e: Exception) {
                // Posting a blank ImageInfo on failure still fires the observer, so a load is
                // attempted even without size data.
                imageInfo.postValue(ImageInfo())
                Slog.error("load image info failure :$e")
            } finally {
                // The response is closed even when parsing throws.
                response?.close()
            }
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        context?.let {
            // The status bar height is subtracted so that screenHeight is the visible area used by
            // computeScaleAndCenter.
            screenHeight =
                (resources.displayMetrics.heightPixels - StatusBarUtils.getStatusBarHeight(
                    it
                )).toFloat()
            screenWidth = resources.displayMetrics.widthPixels.toFloat()
        }

        url?.let { url ->
            if (localFile) {
                val bmpOptions = BitmapFactory.Options()
                // With inJustDecodeBounds, decodeFile only fills outWidth and outHeight and
                // allocates no pixels.
                bmpOptions.inJustDecodeBounds = true
                BitmapFactory.decodeFile(url, bmpOptions)
                val height = bmpOptions.outHeight.toFloat()
                val width = bmpOptions.outWidth.toFloat()
                computeScaleAndCenter(width, height)
                photoView.setImage(ImageSource.uri(url))
                photoView.setScaleAndCenter(scale, pointF)
            } else {
                // Every value, including a re-post after a failed load, starts a new download with
                // a suffix built from the current fitByWidth.
                imageInfo.observe(this, Observer { info ->
                    loadImage("${url.toImageUrl()}${buildOssSuffix(info)}")
                })
            }
        }
    }

    fun loadImage(imageUrl: String) {
        // asFile with preload downloads to a file with no target; the listener then shows that
        // file in photoView.
        Glide.with(this).asFile().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .load(imageUrl)
            .listener(object : RequestListener<File> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<File>?,
                    isFirstResource: Boolean
                ): Boolean {
                    progressBar.setVisible(false)
                    // After a failure, later suffixes skip the width resize, and wide images are
                    // fitted by height. The first failure reloads once without the width resize.
                    if (fitByWidth) {
                        setFitByWidth(false)
                        // Re-posting the same value fires the observer again, so buildOssSuffix
                        // runs with fitByWidth now false.
                        imageInfo.value?.let { imageInfo.postValue(it) }
                    }
                    loading = false
                    return false
                }

                override fun onResourceReady(
                    resource: File,
                    model: Any?,
                    target: Target<File>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    progressBar.setVisible(false)
                    val bmpOptions = BitmapFactory.Options()
                    bmpOptions.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(resource.absolutePath, bmpOptions)
                    val height = bmpOptions.outHeight.toFloat()
                    val width = bmpOptions.outWidth.toFloat()
                    computeScaleAndCenter(width, height)
                    photoView.setImage(ImageSource.uri(resource.absolutePath))
                    photoView.setScaleAndCenter(scale, pointF)
                    loading = false
                    // Returning true marks the result as handled by this listener.
                    return true
                }
            }).preload()
    }

    /**
     * Read by both buildOssSuffix and computeScaleAndCenter; it only ever changes from true to
     * false, in onLoadFailed.
     */
    private var fitByWidth = true

    fun setFitByWidth(fitByWidth: Boolean) {
        this.fitByWidth = fitByWidth
    }

    /**
     * Set by computeScaleAndCenter, which always runs before setScaleAndCenter reads it.
     */
    private lateinit var pointF: PointF
    private var screenHeight = 0f
    private var screenWidth = 0f

    // Computes the display scale and the center point for long, wide and regular images
    private fun computeScaleAndCenter(width: Float, height: Float) {
        // Tall case example: a 2160x7000 image on a 1080x2000 screen has a ratio of 3.24, so scale
        // = 0.5 and the scaled size is 1080x3500; that is taller than the screen, so the center is
        // (540, 1000).
        if (height / width > 2.5f) {
            scale = if (width > screenWidth) screenWidth / width else 1f
            val widthFormat = width * scale
            val heightFormat = height * scale
            pointF = if (heightFormat > screenHeight) {
                PointF(widthFormat / 2, screenHeight / 2)
            } else {
                PointF(widthFormat / 2, heightFormat / 2)
            }
        } else if (width / height > 2.5f) {
            // Wide case example: a 6000x1000 image with fitByWidth false on a 2000-high screen
            // gives scale 1 and center (3000, 500); with fitByWidth true and a 1080 screen width
            // it gives scale 0.18.
            scale = if (fitByWidth) {
                if (width > screenWidth) screenWidth / width else 1f
            } else {
                if (height > screenHeight) screenHeight / height else 1f
            }
            val widthFormat = width * scale
            val heightFormat = height * scale
            pointF = if (heightFormat > screenHeight) {
                PointF(screenWidth / 2, screenHeight / 2)
            } else {
                PointF(widthFormat / 2, heightFormat / 2)
            }
        } else {
            // Regular case example: a 2160x3000 image on a 1080x2000 screen gives scale 0.5 and a
            // scaled size of 1080x1500, which fits, so the center is (540, 375), a quarter of the
            // scaled height.
            scale = if (width > screenWidth) screenWidth / width else 1f
            val widthFormat = width * scale
            val heightFormat = height * scale
            pointF = if (heightFormat > screenHeight) {
                PointF(widthFormat / 2, screenHeight / 2 / 2)
            } else {
                PointF(widthFormat / 2, heightFormat / 2 / 2)
            }
        }
    }

    //如果是大图，屏幕的宽
    private var scale = 0f

    // Builds the OSS processing suffix; returns an empty string for missing or oversized dimensions
    fun buildOssSuffix(imageInfo: ImageInfo): String {
        // Example: fitByWidth true, a 3000x4000 webp and a 1080 screen width give
        // "?x-oss-process=image/resize,w_1080,limit_1/quality,Q_80/format,jpg"; with fitByWidth
        // false, a png gives "?x-oss-process=image/quality,Q_80".
        val stringBuffer = StringBuffer("?x-oss-process=image")
        if (fitByWidth) {
            if (imageInfo.imageWidth.value.isNotEmpty() && imageInfo.imageHeight.value.isNotEmpty()) {
                val width = imageInfo.imageWidth.value.toInt()
                val height = imageInfo.imageHeight.value.toInt()
                // An empty result makes onViewReady load the plain toImageUrl address with no
                // processing.
                if (height >= maxPixels || width >= maxPixels) return ""
                stringBuffer.append("/resize,w_${screenWidth.toInt()},limit_1")
            } else {
                return ""
            }
        }
        stringBuffer.append("/quality,Q_80")
        // Only png and jpg keep their format; any other reported format, including an empty one,
        // gets a jpg conversion.
        if (!formats.contains(imageInfo.format.value)) {
            stringBuffer.append("/format,jpg")
        }
        return stringBuffer.toString()
    }

    /**
     * Either dimension at or above this limit makes buildOssSuffix skip processing entirely.
     */
    private val maxPixels = 16384
    private val formats = arrayOf("png", "jpg")
    private val gifSuffix = "gif"
}
