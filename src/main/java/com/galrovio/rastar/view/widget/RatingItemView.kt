/*
 * Shows one titled rating in a vertical layout inflated from rating_item_layout. setTitle fills
 * the name view, and setRating writes a score whose suffix is styled apart from the value.
 */
package com.galrovio.rastar.view.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.galrovio.rastar.R

class RatingItemView(context: Context) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.rating_item_layout, this, true)
        orientation = VERTICAL
    }

    /**
     * The spans cover only the suffix, from rating.length to the end: "8.5" + "/10" greys and
     * shrinks to 80% the characters at 3..6.
     */
    fun setRating(rating: String, total: String = "/10") {
        val score = rating + total
        val spannable =
            SpannableStringBuilder(score).apply {
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#A6A6A6")),
                    rating.length,
                    score.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    RelativeSizeSpan(0.8f),
                    rating.length,
                    score.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        findViewById<TextView>(R.id.rating_value).text = spannable
    }

    fun setTitle(name: String) {
        findViewById<TextView>(R.id.rating_name).text = name
    }
}
