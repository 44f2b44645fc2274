/*
 * Shows a bottom sheet offering two kinds of post and, after it closes, opens the matching
 * composer route with whatever plate and topic data it was given. Each button records its type in
 * selectedType and then cancels the sheet. The dismiss listener reads that field to pick the
 * route, so navigation starts only after the sheet is gone. Closing by an outside tap or back
 * press leaves TYPE_UNKNOWN, and nothing is opened.
 */
package com.galrovio.rastar.ui.dialog

import android.content.Context
import android.view.View
import app.route.activity.ThemeManager
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.ui.PlateSnippet
import com.galrovio.rastar.data.ui.TopicVO
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A dialog that allows compose new post by selecting its type
 */
class PostTypeSelectDialog(context: Context, plateSnippet: PlateSnippet?, topicVo: TopicVO?) : BottomSheetDialog(context, if (ThemeManager.isNightMode()) R.style.BottomSheetDialog_Dark else R.style.BottomSheetDialog) {
    companion object {
        const val TYPE_MOMENT = 0
        const val TYPE_ARTICLE = 1
        const val TYPE_UNKNOWN = -1
    }
    /**
     * Stays TYPE_UNKNOWN unless a button is pressed, which is how the dismiss listener tells a
     * real choice from a plain close.
     */
    private var selectedType = TYPE_UNKNOWN
    init {
        setDismissWithAnimation(true)
        setContentView(R.layout.sheet_select_post_type)
        findViewById<View>(R.id.momentBtn)!!.setOnClick {
            selectedType = TYPE_MOMENT
            cancel()
        }
        findViewById<View>(R.id.articleBtn)!!.setOnClick {
            selectedType = TYPE_ARTICLE
            cancel()
        }
        setOnDismissListener {
            when {
                selectedType == TYPE_MOMENT -> {
                    Router.navigate("/bbs/moment/post") {
                        // Each extra is added only when it is non-null, and both branches pass the
                        // same keys.
                        if (plateSnippet != null) {
                            withParcelable("plateData", plateSnippet)
                        }
                        if (topicVo != null) {
                            withParcelable("topicData", topicVo)
                        }
                    }
                }
                TYPE_ARTICLE == selectedType -> {
                    Router.navigate("/bbs/post") {
                        if (plateSnippet != null) {
                            withParcelable("plateData", plateSnippet)
                        }
                        if (topicVo != null) {
                            withParcelable("topicData", topicVo)
                        }
                    }
                }
            }
        }
        setCanceledOnTouchOutside(true)
    }
}
