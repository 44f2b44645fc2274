/*
 * Shows a compact preview of a forwarded post: an author line, a short text snippet, and either
 * one rounded thumbnail, an image strip or a cover image with a title. The constructor inflates
 * the layout and caches the child views. One of the two inflateForwardPostData overloads then
 * fills them, from an OriginPost (which may be deleted) or from a PostItem. Both overloads read
 * editableMode when they run, so it has to be set before binding. Every single-image load goes
 * through the private loadImage extension, which builds a resized URL and hands it to Glide.
 */
package com.galrovio.rastar.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulConstraintLayout
import com.galrovio.common.view.widget.ColorfulImageView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.ImageBean
import com.galrovio.rastar.data.model.OriginPost
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.view.image.ThreadImageView
import app.context.dipToPx
import app.context.contentWidth
import app.image.transform.toImageUrl

class ForwardPostLayout : ColorfulConstraintLayout {
    /**
     * Delegates to the two-argument constructor, so every instance goes through inflation and the
     * view lookups.
     */
    constructor(context: Context) : this(context, null)

    /**
     * Inflates into this view before the findViewById calls, because the child views exist only
     * after inflation.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        inflate(R.layout.forward_post_layout, true)
        postFirstImageView = findViewById(R.id.origin_post_img)
        postUserNameTextView = findViewById(R.id.origin_post_user)
        postContentTextView = findViewById(R.id.origin_post_content)
        postImageListView = findViewById(R.id.origin_post_imgs)
        coverGroup = findViewById(R.id.cover_group)
        coverImg = findViewById(R.id.cover_img)
        postTitle = findViewById(R.id.post_title)
        val mPadding = resources.getDimensionPixelOffset(R.dimen.common_padding)
        setPadding(mPadding, mPadding, mPadding, mPadding)
    }

    private val postFirstImageView: ImageView
    private val postUserNameTextView: TextView
    private val postContentTextView: TextView
    private val postImageListView: ThreadImageView
    private val coverGroup: Group
    private val coverImg: ColorfulImageView
    private val postTitle: TextView
    /**
     * Corner radius in pixels for the 62dp thumbnail shown in editable mode.
     */
    private val roundCorner = resources.getDimensionPixelOffset(R.dimen.bbs_channel_thread_start_image_radius)
    /**
     * Read at bind time. When true, only the first image is shown as a thumbnail and no navigation
     * is wired. When false, the image strip or cover is shown and taps open the post. Changing it
     * after a bind does not re-render.
     */
    var editableMode = false

    /**
     * Needed because the touch listener on the image strip consumes ACTION_UP itself instead of
     * going through performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun inflateForwardPostData(sourcePostInfo: OriginPost) {
        // The author line is the negation of deleteState: hidden for deleted posts and shown
        // otherwise.
        postUserNameTextView.setVisible(when(sourcePostInfo.deleteState){
            true -> false
            false -> true
        })
        // The title is hidden up front so a previous bind cannot leave it showing; only the
        // non-editable type 1 branch shows it again.
        postTitle.setVisible(false)
        if (sourcePostInfo.deleteState){
            postContentTextView.setVisible(true)
            coverGroup.setVisible(false)
            coverGroup.requestLayout()
            postFirstImageView.setVisible(false)
            postImageListView.setVisible(false)
            setOnClick {
                //帖子已删除，不允许点击
            }
            // A deleted post shows only its content text, with every image view and the cover
            // hidden.
            postContentTextView.text = sourcePostInfo.content
        }else{
            // Fills the nickname into the formatted string resource.
            postUserNameTextView.text = resources.getString(R.string.forward_post_user_name, sourcePostInfo.sourceAuthor.nickName)

            // Editable mode shows just the first source image at 62dp with rounded corners; an
            // empty image list hides the thumbnail.
            if (editableMode) {
                val hasSourceImage = sourcePostInfo.images.isNotEmpty()
                postFirstImageView.setVisible(hasSourceImage)
                if (hasSourceImage) {
                    postFirstImageView.loadImage(sourcePostInfo.images[0].imgUrl, roundCorner, context.dipToPx(62))
                }
            } else {
                // Tapping the author opens the user page, passing the author's id as roleId.
                postUserNameTextView.setOnClick {
                    Router.navigate("/user/info") {
                        withLong("roleId", sourcePostInfo.sourceAuthor.id)
                    }
                }

                // Tapping anywhere on the card opens the source post's detail page.
                setOnClick {
                    Router.navigate("/bbs/post/detail") { withLong("postId", sourcePostInfo.sourcePostId) }
                }
                coverGroup.setVisible(false)
                postImageListView.setVisible(false)
                // Taps on the image strip open the same detail page. Only ACTION_UP navigates and
                // returns true; every other event returns false and falls through to the view's
                // own handling.
                postImageListView.setOnTouchListener(object : OnTouchListener {
                    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                        if (event?.action == MotionEvent.ACTION_UP) {
                            Router.navigate("/bbs/post/detail") {
                                withLong(
                                    "postId",
                                    sourcePostInfo.sourcePostId
                                )
                            }
                            return true
                        }
                        return false
                    }
                })
                // Type 3 shows all images, and type 1 shows the background as a content-width
                // cover with the title. Every other type gets only the first image; an empty list
                // stays empty.
                when (sourcePostInfo.type) {
                    3 -> postImageListView.submitImageList(sourcePostInfo.images)
                    1 -> {
                        coverGroup.setVisible(true)
                        postTitle.setVisible(true)
                        postTitle.text = sourcePostInfo.title
                        coverImg.loadImage(
                            sourcePostInfo.bgImg.imgUrl,
                            coverImg.resources.getDimensionPixelSize(R.dimen.bbs_publish_thread_start_image_radius),
                            context.contentWidth
                        )
                    }
                    else -> postImageListView.submitImageList(sourcePostInfo.images.take(1))
                }
            }
            // Asks for a new layout so the constraint layout picks up the cover group's changed
            // visibility.
            coverGroup.requestLayout()
            // Picks the snippet. Type 3 shows the content (2 lines when editable, 4 otherwise).
            // Type 1 hides it, since the title has its own view. Other types show the title in 2
            // lines. Empty text hides the view.
            when (sourcePostInfo.type) {
                3 -> {
                    postContentTextView.maxLines = if (editableMode) 2 else 4
                    postContentTextView.text = sourcePostInfo.content
                    postContentTextView.setVisible(sourcePostInfo.content.isNotEmpty())
                }
                1 -> postContentTextView.setVisible(false)
                else -> {
                    postContentTextView.maxLines = 2
                    postContentTextView.text = sourcePostInfo.title
                    postContentTextView.setVisible(sourcePostInfo.title.isNotEmpty())
                }
            }
        }

    }

    /**
     * Binds a PostItem. There is no deleted state, no click wiring and no cover here, and the
     * image list depends on postType.
     */
    fun inflateForwardPostData(postItem: PostItem) {
        postUserNameTextView.text =
            resources.getString(R.string.forward_post_user_name, postItem.author.nickName)

        // Type 2 builds thumbnails from the interactive backgrounds, type 3 uses the news images,
        // and anything else uses the post's own images.
        val images: List<ImageBean> = when(postItem.postType){
            2 -> {
                // Multiplies before dividing so integer division does not shrink 343/146 to 2. For
                // example, contentWidth 1000 gives 343000 / 146 = 2349.
                val modelWidth = 343L
                val modelHeight = 146L
                val thumbImageWidth = modelWidth * context.contentWidth / modelHeight
                val thumbImageList = mutableListOf<ImageBean>()
                // Each background is added only when non-empty, so the list holds 0, 1 or 2
                // entries, list model first. Each entry gets the computed width, the URL, the
                // content width and the ratio contentWidth / thumbImageWidth (1000 / 2349 ≈
                // 0.426).
                if (postItem.postInteractiveListModel.background.isNotEmpty()) {
                    thumbImageList.add(
                        ImageBean(
                            thumbImageWidth,
                            postItem.postInteractiveListModel.background,
                            context.contentWidth.toLong(),
                            context.contentWidth.toDouble().div(thumbImageWidth)
                        )
                    )
                }
                if (postItem.postInteractiveDetailModel.background.isNotEmpty()) {
                    thumbImageList.add(
                        ImageBean(
                            thumbImageWidth,
                            postItem.postInteractiveDetailModel.background,
                            context.contentWidth.toLong(),
                            context.contentWidth.toDouble().div(thumbImageWidth)
                        )
                    )
                }
                thumbImageList
            }
            3 -> { postItem.postNewsModel.imageList }
            else -> {
                postItem.images
            }
        }

        // Editable mode shows only the first image as a thumbnail; otherwise the whole list goes
        // to the image strip.
        if(editableMode) {
            val hasSourceImage = images.isNotEmpty()
            postFirstImageView.setVisible(hasSourceImage)
            if (hasSourceImage) {
                postFirstImageView.loadImage(images[0].imgUrl, roundCorner, context.dipToPx(62))
            }
        }else{
            postImageListView.submitImageList(images)
        }
        // Same snippet rules as the OriginPost overload, keyed on postType. Type 3 shows the
        // content; others show the title in 2 lines.
        if (postItem.postType==3){
            postContentTextView.maxLines = if (editableMode) 2 else 4
            postContentTextView.text = postItem.content
            postContentTextView.setVisible(postItem.content.isNotEmpty())
        }else{
            postContentTextView.maxLines = 2
            postContentTextView.text = postItem.title
            postContentTextView.setVisible(postItem.title.isNotEmpty())
        }

    }

}

/**
 * Loads [url] with a placeholder. [roundedCorner] 0 crops to the center, a positive value
 * also rounds the corners, -1 crops to a circle. Unless [xOssImageWidth] is -1 the image is
 * requested resized to that length.
 */
private fun ImageView.loadImage(url: String?, roundedCorner: Int, xOssImageWidth: Int) {
    // A null URL clears the image and starts no request.
    if (url == null) {
        setImageDrawable(null)
        return
    }
    var realUrl = url.toImageUrl()
    // Appends with "&" when the converted URL already has query parameters and starts a query with
    // "?" otherwise. For example, width 300 adds "?x-oss-process=image/resize,l_300".
    val separator = if (Uri.parse(realUrl).queryParameterNames.isNullOrEmpty()) "?" else "&"
    if (xOssImageWidth != -1) {
        realUrl = realUrl + separator + "x-oss-process=image/resize,l_" + xOssImageWidth
    }
    // Picks a RequestManager from the view's context. A finishing or destroyed activity yields
    // null, so no load is started for it.
    val requestManager: RequestManager? = when (val viewContext: Any = context) {
        is Fragment -> Glide.with(viewContext)
        is FragmentActivity -> if (!viewContext.isFinishing && !viewContext.isDestroyed) Glide.with(viewContext) else null
        is Context -> Glide.with(viewContext)
        else -> null
    }
    // With no request manager the whole chain is skipped and the current image stays.
    requestManager?.load(realUrl)?.apply {
        placeholder(R.drawable.image_placeholder)
        // Negative values other than -1 apply no transform, leaving only the placeholder setting.
        when {
            roundedCorner == 0 -> transform(CenterCrop())
            roundedCorner > 0 -> transform(CenterCrop(), RoundedCorners(roundedCorner))
            roundedCorner == -1 -> transform(CircleCrop())
        }
        // Both callbacks return false, so Glide keeps its default handling: it sets the drawable
        // on success and falls back on failure.
        listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean = false

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean = false
        })
        // Starts the load into this ImageView; Glide binds the request to the view, so a later
        // load into the same view replaces it.
        into(this@loadImage)
    }
}
