/*
 * Screen listing a plate's official posts. It reads moduleId from the intent, then hosts an
 * AllOfficialFragment for that plate under a toolbar titled with R.string.official.
 */
package com.galrovio.rastar.ui.bbs

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.rastar.R
import com.galrovio.rastar.ui.base.BaseActivity

/** A plate's official posts (route param moduleId = plate id). */
@Route(path = "/bbs/official")
class AllOfficialActivity : BaseActivity() {
    private var moduleId: Int = 0

    override fun getLayoutId(): Int = R.layout.activity_all_official

    override fun initView() {
        // When the extra is absent, the current value 0 is kept.
        moduleId = intent.getIntExtra("moduleId", moduleId)
    }

    /**
     * This uses moduleId, so it depends on initView having run first.
     */
    override fun initViews() {
        findViewById<TextView>(R.id.toolbar_title).setText(R.string.official)
        // The fragment is added only while the container is empty. After recreation the fragment
        // manager restores the old fragment, so a second one is not stacked on top of it.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, AllOfficialFragment.newInstance(moduleId, 33)).commit()
        }
    }
}
