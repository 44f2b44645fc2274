/*
 * Turns HTML and comment strings into spanned text with clickable links, images and @-mentions,
 * handles @-mention typing and insertion in edit fields, and loads images through Glide. HTML
 * display runs html, then toHtmlSpannable, replaceUrlSpans, addDefaultImageClickAction and an
 * optional trim. Mention spans are SPAN_EXCLUSIVE_EXCLUSIVE, so typing at a name's edges does not
 * extend them. Both image loaders choose the transform from roundedCorner and run the caller's
 * requestExtractor last, just before into.
 */
package com.galrovio.rastar.extensions

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.router.Router
import com.galrovio.common.view.glide.GlideImageGetter
import com.galrovio.common.view.text.UrlClickableSpan
import com.galrovio.rastar.R
import com.galrovio.rastar.data.body.AtUser
import com.galrovio.rastar.data.model.Author
import com.galrovio.rastar.data.model.Role
import com.galrovio.rastar.data.ui.RoundedCornersRect
import com.galrovio.rastar.view.text.UserLinkSpan

import app.image.thumb.ThumbnailImageListener
import app.image.transform.RoundedCornersTransformation
import app.image.transform.toImageUrl
import app.context.getDrawableId
import app.text.span.AtUserSpan
import app.text.span.AtUserSpanBuilder

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Adds a UrlClickableSpan over each ImageSpan's range, keeping the image span. urls lists every
 * source in getSpans order, with null written as an empty string, and span.index is the image's
 * position in that list; a tap on the third image sends index 2.
 */
fun Spannable.addDefaultImageClickAction() {
   val spans = getSpans(0, length, ImageSpan::class.java)
   val urls = spans.map { it.source ?: "" }.toTypedArray()
   for (span in spans.withIndex()) {
      val flags = getSpanFlags(span.value)
      val start = getSpanStart(span.value)
      val end = getSpanEnd(span.value)
      setSpan(object : UrlClickableSpan(span.value.source) {
         override fun onClick(widget: View) {
            Router.instance.navigate("/photo/gallery") {
               withInt("index", span.index)
               withCharSequenceArray("urls", urls)
            }
         }
      }, start, end, flags)
   }
}

fun Spannable.replaceUrlSpans() {
   val spans = getSpans(0, length, URLSpan::class.java)
   for (span in spans) {
      // Start, end and flags are read before removeSpan, because a removed span no longer has a
      // position in this text.
      val flags = getSpanFlags(span)
      val start = getSpanStart(span)
      val end = getSpanEnd(span)
      removeSpan(span)
      setSpan(UrlClickableSpan(span.url), start, end, flags)
   }
}

fun String.getCommentSpan(
  userList: List<AtUser>?,
  author: Author? = null
): Spannable = SpannableStringBuilder().apply {
   // offset is how far the prefix shifts the body; nickName "Ann" gives the prefix "@Ann ", which
   // adds 5.
   var offset = 0
   author?.let {
      offset += it.nickName.length + 2
      append("@${it.nickName} ")
      setSpan(
         UserLinkSpan(it.id), 0, offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
      )
      setSpan(
         StyleSpan(Typeface.BOLD),
         0,
         offset,
         Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
      )
   }
   append(this@getCommentSpan)
   userList?.forEach { user ->
      val userName = "@" + user.nickName
      // The match is searched in the plain receiver string, so offset maps it into the builder;
      // "hi @Bo" after a 5-char prefix is spanned from 8 to 11.
      val index = this@getCommentSpan.indexOf(userName)
      if (index != -1) {
         setSpan(
            UserLinkSpan(user.id), index + offset, index + userName.length + offset,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
         )
         setSpan(
            StyleSpan(Typeface.BOLD),
            index + offset, index + userName.length + offset,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
         )
      }
   }
}

fun TextView.html(
  content: String,
  makeImagesClickable: Boolean = true,
  handler: Html.TagHandler? = null,
  trimText: Boolean = true
) {
   val result = toHtmlSpannable(content, handler)
   result.replaceUrlSpans()
   if (makeImagesClickable) {
      result.addDefaultImageClickAction()
   }
   // trim keeps the spans that fall inside the remaining range.
   text = if (trimText) result.trim() else result
}

fun TextView.toHtmlSpannable(content: String, handler: Html.TagHandler?): Spannable {
   // Flag 0 selects legacy parsing, and GlideImageGetter supplies drawables for img tags; the cast
   // relies on fromHtml returning a spannable result.
   return HtmlCompat.fromHtml(content, 0, GlideImageGetter(this), handler) as Spannable
}

/**
 * Appends "/format,jpg" to realUrl, so "img/a" becomes "img/a/format,jpg", and loads it on the
 * main dispatcher, where Glide's into must be called.
 */
fun reloadImage(
  realUrl: String, placeholder: Int,
  roundedCorner: Int, roundedCorners: RoundedCornersRect?,
  requestExtractor: (RequestBuilder<Drawable>) -> Unit,
  target: ImageView
) {
   // loads the jpg-formatted variant of the image on the main thread
   GlobalScope.launch(Dispatchers.Main) {
      val builder = Glide.with(target).load(String.format("%s%s", realUrl, "/format,jpg"))
      if (placeholder > 0) {
         builder.placeholder(placeholder)
      }
      // A RoundedCornersRect takes precedence. Without one, roundedCorner 0 centre-crops, a
      // positive value also rounds the corners by that radius, -1 crops to a circle, and any other
      // negative value adds no transform.
      roundedCorners?.run {
         builder.transform(CenterCrop(), RoundedCornersTransformation(this))
      } ?: run {
         when {
            roundedCorner == 0 -> {
               builder.transform(CenterCrop())
            }
            roundedCorner > 0 -> {
               builder.transform(CenterCrop(), RoundedCorners(roundedCorner))
            }
            roundedCorner == -1 -> {
               builder.transform(CircleCrop())
            }
            else -> {
            }
         }
      }
      // The caller's hook runs after the built-in options, so its settings win.
      requestExtractor(builder)
      builder.into(target)
   }

}

/**
 * Opens the mention picker only when the single character typed is "@". Pastes (count above 1) and
 * deletions (count 0) never trigger it.
 */
fun EditText.listenerToAt() {
   addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
      }

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
         if (count == 1) {
            val c = s.subSequence(start, start + count).toString()
            if (c == "@") {
               Router.instance.navigate("/bbs/at/user", 1009)
            }
         }
      }
   })
}

/**
 * Inserts the formatted mention at the cursor with an AtUserSpan, the primary colour and bold,
 * then drops an "@" just before it. When the cursor is not strictly inside the text, for example
 * at its end, it instead strips a trailing "@" and appends a built span.
 */
fun EditText.insertUser(role: Role) {
   val index = selectionStart
   if (index in 0 until (editableText.length)) {
      val userName = resources.getString(R.string.at_, role.nickName)
      editableText.insert(index, userName)
      // The cast relies on the editor's Editable being a SpannableStringBuilder.
      val spannable = text as SpannableStringBuilder

      spannable.setSpan(AtUserSpan(role.id, role.nickName), index, index + userName.length,
         Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorPrimary)),
         index, index + userName.length,
         Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      spannable.setSpan(
         StyleSpan(Typeface.BOLD),
         index,
         index + userName.length,
         Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
      )
      // Deleting the "@" after the spans are set shifts them left by one, so they still cover the
      // name. With the cursor at 4 in "hi @x", the name goes in at 4 and index 3 is removed.
      if (text.isNotEmpty() && (index - 1) >= 0 && text[index - 1] == '@') {
         spannable.replace(index - 1, index, "")
      }

   } else {
      val spannable = text as SpannableStringBuilder
      if (text.isNotEmpty() && text.last() == '@') {
         spannable.replace(text.lastIndex, text.lastIndex + 1, "")
      }
      spannable.append(AtUserSpanBuilder.build(AtUserSpan(role.id, role.nickName)))
   }
}

/**
 * Marks every non-overlapping occurrence of each user's formatted name. With setClick it adds an
 * AtUserSpan, colour and bold; otherwise it adds a plain UserLinkSpan.
 */
fun TextView.setUserLinkSpannableString(
  content: String, userList: List<AtUser>,
  setClick: Boolean = false
) {
   val spannable = SpannableStringBuilder(content)
   userList.forEach { user ->
      val userName = resources.getString(R.string.at_, user.nickName)
      var index = 0
      while (index < content.length) {
         val offset = content.indexOf(userName, index)
         if (offset == -1) {
            break
         }
         if (setClick) {
            spannable.setSpan(AtUserSpan(user.id, userName), offset, offset + userName.length,
               Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorPrimary)),
               offset, offset + userName.length,
               Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(
               StyleSpan(Typeface.BOLD),
               offset,
               offset + userName.length,
               Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
         } else {
            spannable.setSpan(
               UserLinkSpan(user.id),
               offset,
               offset + userName.length,
               Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
         }


         // The search resumes after each match. A 3-char name found at 0 and 10 moves index to 3
         // and then to 13, until indexOf returns -1.
         index = offset + userName.length
      }
   }
   text = spannable
}

/**
 * Loads an http URL, or otherwise a drawable resource name or other string, with the same corner
 * rule and a ThumbnailImageListener. Nothing loads when the host activity is finishing or
 * destroyed.
 */
fun ImageView.loadFromAnyDisk(
  url: String,
  roundedCorner: Int = 0,
  sizeL: Int = -1,
  requestExtractor: (RequestBuilder<Drawable>) -> Unit = { }
) {
   if (url.startsWith("http")) {
      val target = Ref.ObjectRef<Any>()
      target.element = url.toImageUrl()
      val parse = Uri.parse(target.element as String)
      // The separator is "&" when the URL already has a query and "?" otherwise; sizeL 200 with no
      // existing query appends "?x-oss-process=image/resize,l_200".
      var split = "?"
      if (parse.queryParameterNames.isNullOrEmpty().not()) {
         split = "&"
      }
      if (sizeL != -1) {
         target.element = "${target.element}${split}x-oss-process=image/resize,l_$sizeL"
      }
      // Glide.with fails for a destroyed activity, so such hosts give null and the load is
      // skipped.
      when (val host: Any = this.context) {
         is Fragment -> Glide.with(host)
         is FragmentActivity -> {
            if (host.isFinishing || host.isDestroyed) {
               null
            } else {
               Glide.with(host)
            }
         }
         is Context -> Glide.with(host)
         else -> null
      }?.let { helper ->
         helper.load(target.element)?.let { builder ->
            when {
               roundedCorner == 0 -> {
                  builder.transform(CenterCrop())
               }
               roundedCorner > 0 -> {
                  builder.transform(CenterCrop(), RoundedCorners(roundedCorner))
               }
               roundedCorner == -1 -> {
                  builder.transform(CircleCrop())
               }
            }
            builder.addListener(
               ThumbnailImageListener(
                  this,
                  -1,
                  null,
                  roundedCorner,
                  target,
                  requestExtractor,
                  this
               )
            )
            // The hook runs after the listener is added, so the caller can still change the
            // request before into.
            requestExtractor(builder)
            builder.into(this)
         }
      }
   } else {
      var model: Any = url
      // a resource name resolves to its drawable id when one exists
      val context = this.context
      val id = context.getDrawableId(url)
      // Id 0 means no drawable has that name, so the string is kept as the model.
      if (id != 0) {
         model = id
      }
      val target = Ref.ObjectRef<Any>()
      target.element = model
      if (model is String) {
         target.element = model.toImageUrl()
         val parse = Uri.parse(target.element as String)
         parse.queryParameterNames.isNullOrEmpty()
      }
      when (val host: Any = this.context) {
         is Fragment -> Glide.with(host)
         is FragmentActivity -> {
            if (host.isFinishing || host.isDestroyed) {
               null
            } else {
               Glide.with(host)
            }
         }
         is Context -> Glide.with(host)
         else -> null
      }?.let { helper ->
         helper.load(target.element)?.let { builder ->
            when {
               roundedCorner == 0 -> {
                  builder.transform(CenterCrop())
               }
               roundedCorner > 0 -> {
                  builder.transform(CenterCrop(), RoundedCorners(roundedCorner))
               }
               roundedCorner == -1 -> {
                  builder.transform(CircleCrop())
               }
            }
            builder.addListener(
               ThumbnailImageListener(
                  this,
                  -1,
                  null,
                  roundedCorner,
                  target,
                  requestExtractor,
                  this
               )
            )
            requestExtractor(builder)
            builder.into(this)
         }
      }
   }
}

/** The names the screens call these helpers by. */
fun TextView.setHtml(content: String?, autoLink: Boolean = true) {
   // Null content is shown as empty text. LinkMovementMethod lets the clickable spans react to
   // taps.
   html(content ?: "")
   if (autoLink) movementMethod = android.text.method.LinkMovementMethod.getInstance()
}

fun TextView.setTimeLineHtmlContent(content: String) = html(content)

fun TextView.setUserLinkText(content: String, userList: List<AtUser>, setClick: Boolean = false) =
   setUserLinkSpannableString(content, userList, setClick)

fun String.buildCommentSpan(userList: List<AtUser>?, author: Author? = null): Spannable = getCommentSpan(userList, author)

/**
 * Without this JVM name, this function and the String extension above would compile to the same
 * static signature (String, List, Author) and clash.
 */
@JvmName("buildCommentSpanOf")
fun buildCommentSpan(content: String, userList: List<AtUser>?, author: Author? = null): Spannable =
   content.getCommentSpan(userList, author)

fun EditText.addAtListener() = listenerToAt()

/** Shows text (as HTML when isHtml), or hides the view when there is none. */
fun TextView.setTextOrGone(content: CharSequence?, isHtml: Boolean) {
   // Empty or null content hides the view and leaves its previous text in place.
   visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
   if (!content.isNullOrEmpty()) text = if (isHtml) HtmlCompat.fromHtml(content.toString(), 0) else content
}

/** Draws the image in grey (a finished or locked item). */
fun grayOut(view: ImageView) {
   // A zero-saturation matrix renders the image in greys and replaces any colour filter already
   // set.
   view.colorFilter = android.graphics.ColorMatrixColorFilter(android.graphics.ColorMatrix().apply { setSaturation(0f) })
}
