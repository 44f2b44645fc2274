/*
 * Bottom-sheet activity that shares a web link in four ways: WeChat with the default scene, WeChat
 * with a second scene value, the clipboard, or the system chooser. Parameters arrive through
 * ARouter injection, and the share_* extras in initView replace them where present. initListener
 * checks these values and wires the buttons. A WeChat share first loads the image with Glide and
 * turns it into a 150×150 PNG thumbnail, then sends a SendMessageToWX request and closes.
 */
package com.galrovio.rastar.share

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatButton
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.onClick
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.R
import com.galrovio.rastar.ui.base.BaseActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.context.copy
import app.image.transform.toImageUrl
import java.io.ByteArrayOutputStream

@Route(path = "/share/activity")
class ShareActivity : BaseActivity() {
    /**
     * Filled from the route params (title, type, ...) by ARouter, then from the "share_*" extras
     * that in-app callers send, where present.
     */
    @JvmField
    @Autowired
    var title: String? = null

    @JvmField
    @Autowired
    var description: String? = ""

    /**
     * -1 marks a missing type, and the check in initListener rejects any negative value.
     */
    @JvmField
    @Autowired
    var type = -1

    @JvmField
    @Autowired
    var imageUrl: String? = null

    @JvmField
    @Autowired
    var webUrl: String? = null
    /**
     * Pixel size used for both the width and the height of the WeChat thumbnail.
     */
    private val thumbSize = 150
    /**
     * Scene value passed by the wx_share_button_line button in place of scene.
     */
    private val shareSceneLine = 1
    private var scene: Int = SendMessageToWX.Req.WXSceneSession
    /**
     * Created in initListener, so calling shareWebpage before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var wxApi: IWXAPI
    override fun getLayoutId(): Int {
        return R.layout.activity_share
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(
            com.google.android.material.R.anim.design_bottom_sheet_slide_in,
            com.google.android.material.R.anim.design_bottom_sheet_slide_out
        )
    }

    override fun initView() {
        // An extra replaces a field only when present; for example, a missing share_title keeps
        // the injected title.
        type = intent.getIntExtra("share_type", type)
        title = intent.getStringExtra("share_title") ?: title
        description = intent.getStringExtra("share_description") ?: description
        imageUrl = intent.getStringExtra("share_image_url") ?: imageUrl
        webUrl = intent.getStringExtra("share_web_url") ?: webUrl
    }

    @SuppressLint("PrivateResource")
    override fun initListener() {
        overridePendingTransition(
            com.google.android.material.R.anim.design_bottom_sheet_slide_in,
            com.google.android.material.R.anim.design_bottom_sheet_slide_out
        )
        // The window fills the width, wraps its content height and sits at the bottom of the
        // screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val windowParams = window.attributes
        windowParams.gravity = Gravity.BOTTOM
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        // Failing any one condition shows a toast and closes the activity before any button is
        // wired; for example, type 0 with an empty title ends here.
        if (type < 0 || webUrl.isNullOrEmpty() || imageUrl.isNullOrEmpty() || title.isNullOrEmpty()) {
            Slog.error("ShareActivity", "$type...$title...$description...$imageUrl...$webUrl")
            AppToast.instance.showNeutralToast(R.string
                .illegal_parameter)
            finish()
            return
        }
        findViewById<AppCompatButton>(R.id.wx_share_button).onClick {
            // title!! and imageUrl!! depend on the check above having passed.
            webUrl?.let { url ->
                shareWebpage(title!!, description, imageUrl!!, url, scene)
            }
        }
        findViewById<AppCompatButton>(R.id.wx_share_button_line).onClick {
            webUrl?.let { url ->
                shareWebpage(title!!, description, imageUrl!!, url, shareSceneLine)
            }
        }
        // Copies the URL under the label "wxToLine" and closes the activity.
        findViewById<AppCompatButton>(R.id.copy_share_button).onClick {
            webUrl?.let { url ->
                copy("wxToLine", url)
                finish()
            }
        }
        findViewById<AppCompatButton>(R.id.more_share_button).onClick {
            if (webUrl != null) {
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, webUrl)
                    type = "text/plain"
                }
                // The chooser offers the URL as plain text, and the activity closes once the
                // chooser starts.
                val shareIntent = Intent.createChooser(sendIntent, null)
                startActivity(shareIntent)
                finish()
            }
        }
    }

    /**
     * A null type gives only the epoch milliseconds; "webpage" gives "webpage" followed by those
     * milliseconds.
     */
    private fun makeTransactionId(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else
            type + System.currentTimeMillis()
    }

    fun shareWebpage(
        title: String,
        description: String?,
        imageUrl: String,
        webUrl: String,
        scene: Int
    ) {
        val webPage = WXWebpageObject()
        webPage.webpageUrl = webUrl
        val msg = WXMediaMessage(webPage)
        msg.title = title
        msg.description = description
        // The load is asynchronous, so the request is sent and the activity closed only in
        // onResourceReady.
        Glide.with(this).asBitmap().load(imageUrl.toImageUrl()).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                try {
                    // createScaledBitmap can return the source bitmap when it is already 150×150,
                    // so recycling happens only for a new bitmap, which leaves Glide's resource
                    // untouched.
                    val thumbBitmap = Bitmap.createScaledBitmap(resource, thumbSize, thumbSize,
                        true)
                    with(msg) {
                        thumbData = compressToPng(thumbBitmap, thumbBitmap !== resource)
                    }
                    val req = SendMessageToWX.Req().apply {
                        transaction = makeTransactionId("webpage")
                        message = msg
                        this.scene = scene
                    }
                    wxApi.sendReq(req)
                    finish()
                } catch (ex: Exception) {
                    // On an exception the error is logged and the activity stays open.
                    Slog.error("ShareActivity", "onResourceReady: $ex")
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }

        })
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect. The bitmap is recycled only
     * after it has been written to the stream.
     */
    fun compressToPng(bmp: Bitmap, recycle: Boolean): ByteArray {
        val baos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
        if (recycle) {
            bmp.recycle()
        }
        // The bytes are copied out before close, and closing a ByteArrayOutputStream has no effect
        // on them.
        val bytes = baos.toByteArray()
        try {
            baos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bytes
    }
}
