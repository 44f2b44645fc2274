package com.galrovio.rastar.view.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.galrovio.common.extensions.formatCount

/** A post's like count; the liked state is the view's selected state (for a selector drawable/colour). */
class PraiseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setLike(like: Boolean) { isSelected = like }

    fun setLikeNum(num: Long) { text = formatCount(num) }
}
