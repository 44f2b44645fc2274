/*
 * Screen routed at "/bbs/comment/content" that shows a single comment's HTML text full screen. The
 * comment comes from the "comment" intent extra, is rendered into a view at least as tall as the
 * screen, and any tap on it goes back.
 */
package com.galrovio.rastar.ui.bbs

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.rastar.R
import com.galrovio.common.extensions.click
import com.galrovio.rastar.extensions.setTimeLineHtmlContent
import com.galrovio.rastar.ui.base.BaseActivity

import app.context.screenSize

import kotlinx.android.synthetic.main.activity_comment_content.*

/**
 * 评论内容页面[CommentContentActivity]
 */
@Route(path = "/bbs/comment/content")
class CommentContentActivity : BaseActivity() {

    /**
     * 内容
     */
    @Autowired
    @JvmField
    var comment = ""

    // Returns 0 because initViews sets the content view itself.
    override fun getLayoutId() = 0

    override fun initView() {
        // Reads the extra again and falls back to an empty string, so rendering never receives
        // null.
        comment = intent.getStringExtra("comment")?:""
    }

    override fun initViews() {
        setContentView(R.layout.activity_comment_content)
        content.setMovementMethodDefault()
        // A minimum height of the screen height makes the whole screen a tap target for going
        // back, even when the comment is short.
        content.setMinHeight(screenSize.y)
        content.setTimeLineHtmlContent(comment)

        content.click {
            onBackPressed()
        }
        content.requestFocus()
    }
}
