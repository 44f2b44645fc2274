/*
 * Shows the member's level screen: a progress bar across four level thresholds, a list of ways to
 * earn score and a paged list of score records. Both lists and the level data come from
 * MemberLevelViewModel as LiveData; initData subscribes and then triggers the first load, and
 * pull-to-refresh repeats the same load. Each level update sets the hint text, picks and
 * highlights a level, and animates the bar and the score counter together from zero. One
 * ValueAnimator is reused, so every update cancels the previous animation and replaces its
 * listener.
 */
package com.galrovio.rastar.ui.members

import android.animation.ValueAnimator
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.setOnSingleClickListener
import com.galrovio.common.extensions.setupWithAdapter
import com.galrovio.common.router.Router
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.AddLevelAdapter
import com.galrovio.rastar.adapter.MembersLevelDetailAdapter
import com.galrovio.rastar.data.model.UserLevelModel
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.view.widget.MembersLevelProgressBar
import com.galrovio.rastar.viewmodel.MemberLevelViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.context.StatusBarUtils
import app.tracking.AnalyticsTracker
import app.route.activity.ThemeManager

@Route(path = "/members/level/right")
class MemberLevelActivity : BaseActivity() {
    /**
     * Shared by every call of updateLevelProgress; it is reset on each call rather than recreated.
     */
    private val progressAnimator = ValueAnimator()

    private val addLevelAdapter by lazy { AddLevelAdapter() }
    private val levelDetailAdapter by lazy { MembersLevelDetailAdapter() }
    private val viewModel: MemberLevelViewModel by viewModels()

    companion object {
    }

    override fun getLayoutId(): Int = R.layout.avtivity_member_level

    override fun initData() {
        // Null emissions are ignored, and an empty or null acquire list keeps the rows already
        // shown instead of clearing them.
        viewModel.levelData.observe(this, Observer { data ->
            if (data == null) return@Observer

            if (!data.scoreAcquireInfos.isNullOrEmpty()) {
                addLevelAdapter.submitList(data.scoreAcquireInfos)
            }

            updateLevelProgress(data)
        })
        viewModel.scoreRecords.observe(this) { data ->
            levelDetailAdapter.submitList(data)
        }
        loadData()
    }

    private fun loadData() {
        viewModel.apply {
            loadUserLevelInfo()
            loadLevelDetail(true)
        }
    }

    override fun initListener() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, false)
        }

        findViewById<SmartRefreshLayout>(R.id.refresh_view).setOnRefreshListener {
            // The delayed finish caps the spinner at ten seconds; the list-state observer below
            // usually finishes it sooner.
            findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh(10 * 1000)
            loadData()
        }

        registerLoadingObserver(viewModel)
        findViewById<RecyclerView>(R.id.add_level_list).setupWithAdapter(addLevelAdapter, 1)
        viewModel.scoreRecords.listStateObserve(this) {
            // Any list state other than 1 ends the refresh, and every state is passed on to the
            // adapter's footer.
            if (it != 1) findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh()
            levelDetailAdapter.setFooterState(it)
        }
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.level_value_detail_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.level_value_detail_list).adapter = levelDetailAdapter
        levelDetailAdapter.setErrorRetryAction {
            viewModel.loadLevelDetail(true)
        }
        findViewById<NestedScrollView>(R.id.scroll_layout).setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val childStatisticsLayout = (v as NestedScrollView).getChildAt(0)
            // Fires only when the scroll sits exactly at the bottom, meaning the child height
            // minus the viewport height, and the view model reports a selection.
            if (scrollY == (childStatisticsLayout.measuredHeight - v.measuredHeight) && viewModel.isSelected()) {
                // Posting defers the runnable until the scroll callback has returned.
                findViewById<NestedScrollView>(R.id.scroll_layout).post(loadMoreRunnable)
            }
        }
        findViewById<ImageView>(R.id.member_tip).setOnSingleClickListener {
            AnalyticsTracker.trackMemberRulesClick()
            Router.navigate("/web/detail") {
                withString("url", "https://members.example/wechat/vip.html?noReplace=true/#/rule")
            }
        }
    }

    private val loadMoreRunnable = Runnable {
        viewModel.clearSelection()
    }

    private fun highlightLevel(level: Int) {
        // All four labels are cleared first, so only the chosen level keeps the border; a value
        // outside 0 to 3 leaves none bordered.
        findViewById<TextView>(R.id.level_0).background = null
        findViewById<TextView>(R.id.level_1).background = null
        findViewById<TextView>(R.id.level_2).background = null
        findViewById<TextView>(R.id.level_3).background = null

        when (level) {
            0 -> findViewById<TextView>(R.id.level_0).setBackgroundResource(
                R.drawable.bg_members_bord
            )
            1 -> findViewById<TextView>(R.id.level_1).setBackgroundResource(
                R.drawable.bg_members_bord
            )
            2 -> findViewById<TextView>(R.id.level_2).setBackgroundResource(
                R.drawable.bg_members_bord
            )
            3 -> findViewById<TextView>(R.id.level_3).setBackgroundResource(
                R.drawable.bg_members_bord
            )
            else -> Slog.error("level value error!!!")
        }
    }

    private fun updateLevelProgress(data: UserLevelModel) {
        var level = 0
        var percent = 0f

        // Reset before the data check, so the counter reads 0 if the thresholds are rejected or no
        // animation runs.
        findViewById<TextView>(R.id.level_value).text = "0"

        val levelList = data.levelInfos.map { it.score }
        //校验服务器数据
        if (levelList.size < 4) {
            Slog.error("level value list size error")
            return
        }

        // At or above the top threshold the completion text is shown; otherwise the gap comes from
        // data.diffScore and is not computed from the thresholds.
        if (data.currentScore >= levelList[3]) {
            findViewById<TextView>(R.id.level_need_value).text = getString(R.string.member_complete_des)
        } else {
            findViewById<TextView>(R.id.level_need_value).text = getString(
                R.string.member_score_need_des,
                data.diffScore
            )
        }

        // The highest threshold reached wins; a score below levelList[1] gives level 0.
        level = if (data.currentScore >= levelList[3]) {
            3
        } else if (data.currentScore >= levelList[2]) {
            2
        } else if (data.currentScore >= levelList[1]) {
            1
        } else {
            0
        }

        // The bar is split into bands of 28, 44 and 28 percent. With thresholds [0, 100, 300, 600]
        // and score 200, level is 1 and percent is 28 + (100 / 200) * 44 = 50.
        percent = when (level) {
            0 -> {
                // The current score is divided by the width of the first band; with the sample
                // thresholds, a score of 50 gives 28 * 0.5 = 14.
                28.toFloat() * (data.currentScore.toFloat() / (levelList[1] - levelList[0]).toFloat())
            }
            1 -> {
                //进度 = A阶段的 28%进度+ A阶段及B阶段的 44%进度
                28.toFloat() + ((data.currentScore - levelList[1]).toFloat() / (levelList[2] - levelList[1]).toFloat()) * 44.toFloat()
            }
            2 -> {
                //进度 = A阶段的 28%进度+ A阶段及B阶段的 44%进度 + B阶段及C阶段的 28%进度
                72.toFloat() + ((data.currentScore - levelList[2]).toFloat() / (levelList[3] - levelList[2]).toFloat()) * 28.toFloat()
            }
            3 -> {
                100f
            }
            else -> {
                Slog.error("members progress error!!!")
                (0f)
            }
        }
        highlightLevel(level)

        //动画
        if (percent > 0) {
            // Cancelling and removing the old listeners stops a second refresh from running two
            // animations or updating the views with stale data.
            if (progressAnimator.isRunning) progressAnimator.cancel()
            progressAnimator.setFloatValues(0f, percent)
            progressAnimator.removeAllUpdateListeners()
            // The final percent is captured so the counter can scale with progress; with percent
            // 50 and score 200, a frame value of 25 shows 100.
            val maxValue = percent
            progressAnimator.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                findViewById<MembersLevelProgressBar>(R.id.progress_bar).setProgress(value)
                findViewById<TextView>(R.id.level_value).text =
                    (data.currentScore * (value / maxValue)).toInt().toString()
            }
            // The accelerating interpolator makes the bar and counter start slowly and speed up
            // over the 800 ms run.
            progressAnimator.interpolator = AccelerateInterpolator()
            progressAnimator.duration = (800).toLong()
            progressAnimator.start()
        }
    }
}
