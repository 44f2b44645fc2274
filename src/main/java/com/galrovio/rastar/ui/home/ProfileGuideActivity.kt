/*
 * Runs a multi-step onboarding screen that reuses one grid list across its steps: choosing a guide
 * item, entering a nickname, then toggling recommended topics. The integer step decides what list
 * taps and the next button do. Each SUCCESS from the view model's shared state callback moves the
 * flow on, and the step 3 success finishes the activity. initListener sets step 0 and the 4-column
 * grid, and initData loads the avatar list. enterRenameStep and setupSelectStep later reconfigure
 * the same views in place, and back presses are swallowed.
 */
package com.galrovio.rastar.ui.home

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.data.ui.State
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.launchAfterDelay
import com.galrovio.common.extensions.onClick
import androidx.core.widget.doAfterTextChanged
import com.galrovio.common.extensions.setupDefaults
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.extensions.setupGrid
import com.galrovio.common.utils.Slog
import com.galrovio.common.view.recycleview.BetterRecyclerView
import com.galrovio.common.view.recycleview.GridItemSpaceDecoration
import com.galrovio.common.view.widget.ColorfulEditView
import com.galrovio.common.view.widget.ColorfulImageView
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.UserGuideAdapter
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.UserGuideViewModel
import app.context.StatusBarUtils
import app.context.dipToPx
import app.context.showToast
import app.event.EventPoster
import app.route.activity.ThemeManager
import kotlinx.coroutines.GlobalScope
import kotlin.random.Random

/**
 * Registered with ARouter under this path, so it is opened by route rather than by class
 * reference.
 */
@Route(path = "/user/rename")
class ProfileGuideActivity : BaseActivity() {

    // 0: pick a guide, 1: set nickname, 2: select topics, 3: done
    private var step = -1

    /**
     * Index of the chosen guide in step 0; it stays -1 until the avatar list arrives, and the next
     * button sends nothing while it points outside that list.
     */
    private var selectedIndex = -1
    /**
     * Last index tapped in step 2; only toggleItem reads it.
     */
    private var toggledIndex = -1
    private val viewModel by viewModels<UserGuideViewModel>()

    /**
     * One adapter serves both grids, and the click lambda reads step at tap time. Taps select a
     * single item in step 0, toggle items in step 2, and are ignored in every other step.
     */
    private val adapter: UserGuideAdapter by lazy {
        UserGuideAdapter { index ->
            when (step) {
                0 -> {
                    selectIndex(index)
                }
                2 -> {
                    toggleItem(index)
                }
            }
        }
    }

    /**
     * randomizeNickname picks from these three string arrays, so each must be non-empty, because
     * Random.nextInt(0) throws.
     */
    private val firstNames by lazy { resources.getStringArray(R.array.rename_first) }
    private val secondNames by lazy { resources.getStringArray(R.array.rename_second) }
    private val thirdNames by lazy { resources.getStringArray(R.array.rename_third) }

    /**
     * Kept as one lazy instance so that setupSelectStep can remove exactly the decoration
     * initListener added, since removeItemDecoration matches by instance.
     */
    private val itemSpaceDecoration by lazy {
        GridItemSpaceDecoration(
            resources.getDimensionPixelOffset(R.dimen.dp_10),
            resources.getDimensionPixelOffset(R.dimen.dp_16)
        ).apply {
            setIncludeEdge(false)
        }
    }

    /**
     * Switches the shared views to topic selection and rebuilds the list as a 3-column grid with
     * tighter spacing, placed under the subtitle with 23 dp side margins and a 40 dp top margin.
     * It then observes recommendList and requests it, so topics replace the guide items in the
     * adapter.
     */
    private fun setupSelectStep() {
        step = 2
        findViewById<Group>(R.id.rename_group).setVisible(false)
        findViewById<TextView>(R.id.sub_title_txt).setVisible(true)
        findViewById<TextView>(R.id.skip_btn).setVisible(true)
        findViewById<TextView>(R.id.title_txt).setText(R.string.user_guide_topic)
        findViewById<TextView>(R.id.sub_title_txt).setText(R.string.user_guide_topic_desc)
        findViewById<ColorfulTextView>(R.id.next).setText(R.string.complete)
        findViewById<BetterRecyclerView>(R.id.selected_list).run {
            setVisible(true)
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@ProfileGuideActivity.adapter
            removeItemDecoration(itemSpaceDecoration)
            val itemSpace = GridItemSpaceDecoration(
                resources.getDimensionPixelOffset(R.dimen.dp_8),
                resources.getDimensionPixelOffset(R.dimen.dp_10)
            ).apply {
                setIncludeEdge(false)
            }
            addItemDecoration(itemSpace)
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.topToBottom = R.id.sub_title_txt
            lp.leftMargin = context.dipToPx(23)
            lp.rightMargin = context.dipToPx(23)
            lp.topMargin = context.dipToPx(40)
            layoutParams = lp
        }
        // Skipping sets step 3 before updateUserState, so its SUCCESS lands in the finish branch
        // and no topics are saved.
        findViewById<TextView>(R.id.skip_btn).onClick {
            step = 3
            viewModel.updateUserState()
        }
        viewModel.recommendList.observe(this) {
            adapter.submitList(it)
        }
        viewModel.loadRecommendContent()
    }

    @SuppressLint("SetTextI18n")
    private fun randomizeNickname() {
        // Each part is drawn on its own and the parts are joined with no separator. With arrays of
        // 5, 4 and 6 entries there are 120 possible names; indices 2, 0 and 5 give firstNames[2] +
        // secondNames[0] + thirdNames[5].
        val firstName = Random.nextInt(firstNames.size)
        val secondName = Random.nextInt(secondNames.size)
        val thirdName = Random.nextInt(thirdNames.size)
        findViewById<ColorfulEditView>(R.id.nickname_et).setText(
            "${firstNames[firstName]}${secondNames[secondName]}${thirdNames[thirdName]}"
        )
    }

    /**
     * Shows the nickname form and hides the list. The next button is enabled only while the field
     * holds text, roll_bt fills in a random name, and skip goes to topic selection without saving
     * a nickname.
     */
    private fun enterRenameStep() {
        step = 1
        findViewById<BetterRecyclerView>(R.id.selected_list).setVisible(false)
        findViewById<TextView>(R.id.sub_title_txt).setVisible(true)
        findViewById<Group>(R.id.rename_group).setVisible(true)
        findViewById<TextView>(R.id.skip_btn).setVisible(true)
        findViewById<TextView>(R.id.title_txt).setText(R.string.write_nickname)
        findViewById<ColorfulTextView>(R.id.next).setText(R.string.confirm)
        findViewById<ColorfulImageView>(R.id.roll_bt).onClick { randomizeNickname() }
        findViewById<ColorfulEditView>(R.id.nickname_et).doAfterTextChanged {
            findViewById<ColorfulTextView>(R.id.next).isEnabled = !it.isNullOrEmpty()
        }
        findViewById<TextView>(R.id.skip_btn).onClick {
            setupSelectStep()
        }
    }

    /**
     * The state observer drives the step changes, and the avatar list observer fills the first
     * grid.
     */
    override fun initData() {
        super.initData()
        registerLoadingObserver(viewModel)
        viewModel.observeState(this) {
            when (it) {
                State.SUCCESS -> {
                    when (step) {
                        // The guide is saved. After 200 ms the cached user decides the next step,
                        // and adapter.clear() then drops the guide items whether or not user info
                        // was present.
                        0 -> {
                            AppToast.showNeutralToast(R.string.write_nickname_tips)
                            GlobalScope.launchAfterDelay(200L) {
                                val userInfo = GlobalDataSource.userInfo.value
                                if (userInfo != null) {
                                    // A non-editable nickname skips step 1: the cached user is
                                    // reloaded and the flow jumps to topic selection.
                                    if (userInfo.nicknameEditable) {
                                        enterRenameStep()
                                    } else {
                                        GlobalDataSource.refreshUserInfo()
                                        setupSelectStep()
                                    }
                                }
                                adapter.clear()
                            }
                        }
                        // The nickname is accepted. After 200 ms the cached user is refreshed and
                        // topic selection is shown.
                        1 -> {
                            showToast(R.string.idol_exist_tips)
                            GlobalScope.launchAfterDelay(200L) {
                                GlobalDataSource.refreshUserInfo()
                                setupSelectStep()
                            }
                        }
                        // Topics are saved. step becomes 3 before updateUserState so that its
                        // SUCCESS reaches the finish branch, and both events are posted at once.
                        2 -> {
                            step = 3
                            viewModel.updateUserState()
                            AppToast.showNeutralToast(R.string.subscribe_tips)
                            EventPoster.post(54)
                            EventPoster.post(32)
                        }
                        // Reached after updateUserState, whether it came from skip or from a topic
                        // save.
                        3 -> {
                            GlobalScope.launchAfterDelay(200L) {
                                finish()
                            }
                        }
                    }
                }
                // A failure leaves step unchanged, so pressing next retries the same request; only
                // a failed topic save shows a toast.
                State.ERROR -> {
                    Slog.warn("request error step $step")
                    if (step == 2) {
                        AppToast.showNeutralToast(R.string.subscribe_fail)
                    }
                }
                else -> {
                    Slog.warn("state unknown.$it")
                }
            }
        }
        // selectIndex(0) runs before submitList, while the adapter may still hold no items, and
        // highlightItem then changes nothing. Marking guides[0] directly preselects the first
        // guide in the new list.
        viewModel.avatarList.observe(this) { guides ->
            findViewById<ColorfulTextView>(R.id.next).isClickable = true
            selectIndex(0)
            guides.getOrNull(selectedIndex)?.selected = true
            adapter.submitList(guides)
        }
        viewModel.loadAvatarList()
    }

    /**
     * Taps and the next button do nothing while step is still -1, so step 0 is set here together
     * with the initial 4-column grid.
     */
    override fun initListener() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        step = 0
        findViewById<BetterRecyclerView>(R.id.selected_list).run {
            setupDefaults()
            setupGrid(this@ProfileGuideActivity.adapter, 4)
            addItemDecoration(itemSpaceDecoration)
        }
        findViewById<ColorfulTextView>(R.id.next).onClick {
            when (step) {
                // Nothing is submitted while guides have not loaded or the list is empty.
                0 -> viewModel.avatarList.value?.getOrNull(selectedIndex)?.let {
                    viewModel.saveAvatar(it.id)
                }
                // The empty check is repeated here because the enabled toggle in enterRenameStep
                // updates only after the first text change.
                1 -> {
                    findViewById<ColorfulEditView>(R.id.nickname_et).run {
                        if (text.toString().isNotEmpty()) {
                            viewModel.modifyNickname(text.toString())
                        } else {
                            AppToast.showNeutralToast(R.string.write_nickname_invalid)
                        }
                    }
                }
                // Sends a copy of every adapter item, selected or not; each item's selected flag
                // carries the user's choice.
                2 -> {
                    viewModel.saveRecommendContent(adapter.getItems().toMutableList())
                }
                else -> {
                    Slog.debug("user guide invalid step")
                }
            }
        }
    }

    /**
     * Records the index even when it is out of range, but highlights only when the index falls
     * within the loaded avatar list.
     */
    private fun selectIndex(index: Int) {
        selectedIndex = index
        viewModel.avatarList.value?.let {
            if (index >= 0 && index < it.size) {
                highlightItem(index)
            }
        }
    }

    /**
     * Flips one item's selected flag in place and redraws the whole grid, so any number of topics
     * can be on at once.
     */
    private fun toggleItem(index: Int) {
        toggledIndex = index
        adapter.getItems()[toggledIndex].selected =
            !adapter.getItems()[toggledIndex].selected
        adapter.notifyDataSetChanged()
    }

    /**
     * Keeps the list single-select: it clears every adapter item's flag, then sets the one at
     * index. It does nothing when avatarList has no value or the adapter has no items.
     */
    private fun highlightItem(index: Int) {
        viewModel.avatarList.value?.run {
            if (adapter.getItems().isNotEmpty()) {
                for (item in adapter.getItems()) {
                    item.selected = false
                }
                // Assumes index is within the adapter's items; callers check it only against
                // viewModel.avatarList.
                adapter.getItems()[index].selected = true
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.at_user_guide
    }

    override fun onBackPressed() {
        // Back navigation is disabled while the guide is shown.
    }
}
