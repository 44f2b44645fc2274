package com.galrovio.rastar.ui.bbs

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.rastar.R
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.square.FollowingMomentFragment

/** The feed of followed users' posts with recommended users, as a screen of its own. */
@Route(path = "/bbs/following")
class FollowingMomentActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_following_moment

    override fun initViews() {
        findViewById<TextView>(R.id.toolbar_title).setText(R.string.following)
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, FollowingMomentFragment()).commit()
        }
    }
}
