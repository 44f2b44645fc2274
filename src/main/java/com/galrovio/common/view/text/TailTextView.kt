/*
 * Shows text cut to its collapsed line limit with an ellipsis and a clickable tail label, and
 * toggles to the full text followed by a second label. setOriginText stores the raw text,
 * registers a one-shot layout listener and displays the raw text. After layout, layoutText counts
 * lines once, builds and caches both decorated texts, and shows the one for the current state.
 * Tapping the tail span asks the optional listener, and toggleText runs unless it returns true.
 * toggleText switches maxLines and swaps in the cached text. Changing either label drops its cache
 * and relayouts only when that state is showing.
 */
package com.galrovio.common.view.text

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import com.galrovio.common.R
import com.galrovio.common.view.widget.ColorfulTextView

class TailTextView : ColorfulTextView {
    companion object {
        const val STATE_COLLAPSED = 0
        const val STATE_EXPANDED = 1
    }
    /**
     * Returning true consumes the tap; false, or no listener, lets the text toggle.
     */
    private var onTailClickListener: ((view: TailTextView) -> Boolean)? = null

    private var state = 0

    private var tailColor = Color.RED
    private var expandedText = ""
    private var collapsedText = ""


    private val ellipsis = "…"
    private var originText = ""
    /**
     * Line count of the raw text, taken at the first layout after setOriginText; 0 means not yet
     * measured.
     */
    private var originLines = 0
    private var visibleLines = 0
    private var expandedCacheText: SpannableStringBuilder? = null
    private var collapsedCacheText: SpannableStringBuilder? = null


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.TailTextView, 0, 0)
        tailColor = a.getColor(
            R.styleable.TailTextView_tt_tail_color,
            tailColor
        )

        expandedText = a.getString(R.styleable.TailTextView_tt_expanded_str) ?: ""
        collapsedText = a.getString(R.styleable.TailTextView_tt_collapsed_str) ?: ""

        movementMethod = LinkMovementMethod.getInstance()
        // maxLines at construction, including any XML value, becomes the collapsed line limit used
        // by setState.
        visibleLines = maxLines
    }

    private val onLayoutChangeListener: OnLayoutChangeListener = object : OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            layoutText()
            // The listener removes itself after one run, so each listenToLayout call triggers
            // exactly one rebuild.
            removeOnLayoutChangeListener(this)
        }
    }

    private fun isExpanded(): Boolean {
        return state == STATE_EXPANDED
    }


    private fun setState(state: Int) {
        this.state = state
        if (this.state == STATE_COLLAPSED) {
            maxLines = visibleLines
        } else {
            maxLines = Int.MAX_VALUE
        }
    }

    private fun clearTextCache() {
        expandedCacheText = null
        collapsedCacheText = null
    }

    private fun getCollapsedStateText() {
        // A collapsed text is built only when the raw text overflows and a label exists. Otherwise
        // the cache stays null and the raw text stays shown.
        if (visibleLines < 1) return
        if (originLines > visibleLines && collapsedText.isNotEmpty()) {

            val lastLineIdx = visibleLines - 1
            val startLine = layout.getLineStart(lastLineIdx)
            val lastLine = layout.getLineEnd(lastLineIdx)

            // Layout offsets are applied to originText, which matches only while the displayed
            // text is the raw text.
            var lastLineText = originText.substring(startLine, lastLine)
            var sBuilder = getCollapsedTargetText(lastLineText)
            var lastLineWidth = getTextWidth(sBuilder)

            val targetWidth = width - paddingStart - paddingEnd

            // Drops one trailing character at a time until the last line plus "…" and the label
            // fits the width inside the padding.
            while (lastLineWidth > targetWidth) {
                val end = lastLineText.length - 1
                lastLineText = lastLineText.substring(0, end)
                sBuilder = getCollapsedTargetText(lastLineText)
                lastLineWidth = getTextWidth(sBuilder)
            }

            val firstStartLine = layout.getLineStart(0)
            // The lines before the last visible one are kept exactly as laid out.
            val firstLastLine = layout.getLineEnd(lastLineIdx - 1)
            val firstLastLineText = originText.substring(firstStartLine, firstLastLine)

            collapsedCacheText = getTailSpannableString(
                "$firstLastLineText$sBuilder",
                collapsedText.length
            )

            text = collapsedCacheText
        }
    }

    private fun getCollapsedTargetText(str: String):String{
        return "$str$ellipsis$collapsedText"
    }

    private fun getExpandedStateText() {
        // The expanded text is built only when the raw text overflows and an expanded label
        // exists.
        if (originLines <= visibleLines || expandedText.isEmpty()) {
            return
        } else {
            expandedCacheText = getTailSpannableString(
                "$originText$expandedText",
                expandedText.length
            )
            text = expandedCacheText
        }
    }

    private fun getTailSpannableString(str: String, endLength: Int): SpannableStringBuilder {
        val sBuilder = SpannableStringBuilder(str).apply {
            val end = str.length
            // The span covers only the trailing label. Example: a 4-character label on a
            // 50-character string gives span 46–50, and the ellipsis stays unclickable.
            val start = end - endLength
            setSpan(ToggleSpan(this@TailTextView, tailColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return sBuilder
    }

    private fun getTextWidth(text: String): Int {
        val textBounds = Rect()
        // getTextBounds measures the glyphs' ink bounds, not their advance width.
        paint.getTextBounds(text, 0, text.length, textBounds)
        return textBounds.width()
    }

    private fun layoutText() {
        // 只读一次就好了
        if (originLines == 0) originLines = layout.lineCount
        if (expandedCacheText == null) getExpandedStateText();
        if (collapsedCacheText == null)  getCollapsedStateText()
        // When the cache for the current state is null, the text already set is left as it is.
        if (isExpanded()) {
            expandedCacheText?.let {
                text = it
            }
        } else {
            collapsedCacheText?.let {
                text = it
            }
        }
    }

    private fun listenToLayout() {
        addOnLayoutChangeListener(onLayoutChangeListener)
    }

    fun setCollapsedText(collapsedText: String) {
        this.collapsedText = collapsedText
        collapsedCacheText = null

        // When expanded, the new collapsed label is only built by the next layoutText.
        if (originText.isNotEmpty() && !isExpanded()) {
            listenToLayout()
            requestLayout()
        }
    }

    fun setExpandedText(expandedText: String) {
        this.expandedText = expandedText
        expandedCacheText = null
        // 如果已经设置了text并且是展开状态才重新布局
        if (originText.isNotEmpty() && isExpanded()) {
            listenToLayout()
            requestLayout()
        }
    }

    fun setOnTailClickListener(onTailClickListener: ((view: TailTextView) -> Boolean)?) {
        this.onTailClickListener = onTailClickListener
    }

    fun setOriginText(newText: String) {
        // Equal text is ignored, and state is not reset, so an expanded view stays expanded for
        // new text.
        if (originText != newText) {
            clearTextCache()
            originLines = 0
            originText = newText
            listenToLayout()
            this.text = newText
        }
    }

    private fun toggleText() {
        // The state changes first so maxLines is updated before the text. A missing cache shows
        // the raw text and waits for layout to build it.
        setState(if (isExpanded().not()) STATE_EXPANDED  else STATE_COLLAPSED)
        val targetText = if (isExpanded()) {
            expandedCacheText?: run {
                listenToLayout()
                originText
            }
        }  else {
            collapsedCacheText ?: run {
                listenToLayout()
                originText
            }
        }
        this.text = targetText
    }

    class ToggleSpan(private val owner: TailTextView, private val color: Int) : ClickableSpan() {
        override fun onClick(widget: View) {
            owner.onTailClickListener?.let {
                if (!it(owner)) owner.toggleText()
            } ?: owner.toggleText()
        }

        override fun updateDrawState(ds: TextPaint) {
            // Not calling super drops ClickableSpan's default link styling, so the tail takes only
            // `color`.
            ds.color = color
        }
    }

}
