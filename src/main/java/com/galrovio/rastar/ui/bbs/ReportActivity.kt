/*
 * Lets the user pick one reason from a string-array list and send a report about a target named by
 * the incoming type and id extras. bindData turns the array into selectable items, selectReason
 * keeps the tapped reason marked and clears the others, and submitReport validates the choice and
 * passes a ReportReason to ReportViewModel. The view model's loading changes drive the activity's
 * loading state, and an emission on its loading data shows a success toast and leaves the screen.
 */
package com.galrovio.rastar.ui.bbs

import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.onClick
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.ReportReasonAdapter
import com.galrovio.rastar.data.body.ReportReason
import com.galrovio.rastar.data.ui.ReportReasonItem
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.ReportViewModel
import app.context.StatusBarUtils
import app.route.activity.ThemeManager

@Route(path = "/bbs/report")
class ReportActivity : BaseActivity() {
    /**
     * Read again from the intent in initView; submitReport sends 1 when this is 0 and 2 for any
     * other value.
     */
    @Autowired
    @JvmField
    var type = 0

    /**
     * Id of the reported target, taken from the "id" extra; it stays 0 when the extra is missing.
     */
    @Autowired(name = "id")
    @JvmField
    var targetId = 0L

    private val reasonAdapter = ReportReasonAdapter(this::selectReason)
    private val viewModel: ReportViewModel by viewModels()

    override fun getLayoutId() = R.layout.activity_report

    override fun bindData() {
        val reasons = resources.getStringArray(R.array.report_type)
        val adapterData = arrayListOf<ReportReasonItem>()
        // Types are numbered from 1 in array order, so the tenth entry gets type 10, which
        // submitReport treats as free text.
        reasons.forEachIndexed { index, s ->
            adapterData.add(ReportReasonItem(s, index + 1, false))
        }
        viewModel.loading.observe(this) {
            AppToast.showNeutralToast(R.string.report_succeed)
            onBackPressed()
        }

        viewModel.observeLoading(this) {
            setLoading(it)
        }
        reasonAdapter.submitList(adapterData)
    }

    override fun initView() {
        // Overwrites the injected values with the raw intent extras, each defaulting to 0 when its
        // key is absent.
        type = intent.getIntExtra("type", 0)
        targetId = intent.getLongExtra("id", 0L)
    }

    override fun initViews() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.report)
        findViewById<ColorfulTextView>(R.id.action_send).onClick {
            submitReport()
        }
        findViewById<TextView>(R.id.community_norms_tv).onClick {
            Router.navigate("/bbs/post/detail") {
                withLong("postId", 247464L)
            }
        }
        findViewById<RecyclerView>(R.id.report_type_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.report_type_list).adapter = reasonAdapter
    }

    private fun selectReason(item: ReportReasonItem) {
        // Walks every item: a selected item of another type is cleared and the tapped type is set,
        // and each change refreshes only its own row. Matching is by type, not by object identity.
        reasonAdapter.items.forEachIndexed { index, it ->

            if (it.selected && it.type != item.type) {
                it.selected = false
                reasonAdapter.notifyItemChanged(index)
            } else if (it.type == item.type) {
                it.selected = true
                reasonAdapter.notifyItemChanged(index)
                findViewById<RecyclerView>(R.id.report_type_list).scrollToPosition(index)
            }
        }
    }

    fun submitReport() {
        val selectReason = reasonAdapter.items.firstOrNull { it.selected }
        if (selectReason == null) {
            AppToast.showNeutralToast(R.string.select_report_type)
            return
        }
        // Type 10 sends the user-entered text from extra, so it is refused when empty; every other
        // type sends its fixed reason string.
        if (selectReason.type == 10 && selectReason.extra.isEmpty()) {
            AppToast.showNeutralToast(R.string.enter_report_reason_tip)
            return
        }
        // Example: type 0 with reason type 3 gives ReportReason(targetId, 1, third array entry,
        // 3).
        val report =
            ReportReason(
                targetId,
                if (type == 0) 1 else 2,
                if (selectReason.type == 10) selectReason.extra else selectReason.reason,
                selectReason.type
            )
        viewModel.report(report)
    }
}
