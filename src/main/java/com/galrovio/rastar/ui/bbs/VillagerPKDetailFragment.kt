/*
 * Shows the detail of a villager-battle post: the poster's game record, a grid of challengers, a
 * countdown or ended state, tag chips, and actions to join the battle or collect a reward.
 * bindChildView wires the views, observers and the challenger adapter, and starts loading the
 * user's game roles. refreshContent copies the poster and challenger data out of the inherited
 * interactiveDetail. loadComments sets which panels are visible, and observeMaterials builds the
 * grid rows and the timer. selectChallenger is the shared step that marks the poster's per-stat
 * wins against one challenger and pushes both records into the two detail views.
 */
package com.galrovio.rastar.ui.bbs

import android.app.AlertDialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.Button
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.context.formatDurationCn
import app.context.getDimenPixelSize
import app.format.ApplicationHolder
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.extensions.setupRecyclerView
import com.galrovio.common.utils.Slog
import com.galrovio.common.view.widget.ColorfulEditView
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.PostTagListAdapter
import com.galrovio.rastar.adapter.VillagerPKDetailAdapter
import com.galrovio.rastar.data.body.VillagerPKChallengeData
import com.galrovio.rastar.data.model.GameRoleModel
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.TagTypeModel
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.data.ui.VillagerDetailItemData
import com.galrovio.rastar.data.ui.VillagerGameDetailData
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.dialog.RewardDialog
import com.galrovio.rastar.view.image.MaterialsImageView
import com.galrovio.rastar.view.widget.VillagerDataDetailView
import com.galrovio.rastar.viewmodel.GameRoleViewModel
import com.galrovio.rastar.viewmodel.PKPostViewModel

/**
 * @package com.galrovio.rastar.ui.bbs
 * VillagerPKDetailFragment 帖子互动数据 村民对战类型的数据
 */
class VillagerPKDetailFragment : PKDetailBaseFragment() {
    companion object FACTORY {
        /**
         * Creates the fragment with the post stored as a parcelable argument under the key
         * "post_item_data".
         */
        fun newInstance(postItem: PostItem): VillagerPKDetailFragment {
            return VillagerPKDetailFragment().apply {
                arguments = Bundle().also { data ->
                    data.putParcelable("post_item_data", postItem)
                }
            }
        }
    }

    private val tag = VillagerPKDetailFragment::class.java.simpleName
    private val postViewModel: PKPostViewModel by viewModels()

    private lateinit var animation: Animation
    private lateinit var tagListView: RecyclerView
    private lateinit var recyclerView: RecyclerView
    private lateinit var posterView: VillagerDataDetailView
    private lateinit var challengerView: VillagerDataDetailView
    private lateinit var projectNameView: TextView
    private lateinit var endTimeView: TextView
    private lateinit var receiveAwardView: ImageView
    private lateinit var resSizeView: TextView
    private lateinit var resourcesIconView: MaterialsImageView
    private lateinit var campVotedView: TextView

    private var cachedViews: HashMap<Any, Any>? = null
    private var countDownTimer: CountDownTimer? = null
    private val gameRoleViewModel: GameRoleViewModel by viewModels()

    /**
     * This is the user's role for the post's game, set by loadUserGameInfo. It stays null until
     * the role list arrives, or if no game name matches.
     */
    private var gameRole: GameRoleModel? = null

    /**
     * Returns true only when a role exists and has exactly five data entries. A null role gives
     * null == 5, which is false, so showJoinDialog can use gameRole!! after this check.
     */
    private fun isGameRecordFull(): Boolean {
        // 判断游戏角色数据是否完善
        return gameRole?.dataList?.size == 5
    }

    /**
     * Builds the rows for the challenger grid and submits them. interactState 2 is the ended
     * branch: win flags are computed and the user's own row and the reward button are resolved.
     * Any other state runs a countdown and pads the grid to at least four cells.
     */
    override fun observeMaterials() {
        super.observeMaterials()

        val challengerList = mutableListOf<VillagerDetailItemData>().also {
            if (interactiveDetail.interactState == 2) {
                // Stops any running countdown, so a later tick cannot overwrite the ended text.
                countDownTimer?.cancel()
                endTimeView.text = getString(R.string.str_ended)

                // 视图结束后显示
                if (villageChallengerList.isEmpty()) {
                    endTimeView.text = getString(R.string.str_ended_with_no_promotion)
                } else {
                    // 确定胜负数据
                    for (challenger in villageChallengerList) {
                        // index walks the poster's stats in step with the challenger's. Stat i of
                        // the challenger is a win when its sourceValue beats the poster's stat i.
                        // For example, 80 against 70 sets isWin true, and a tie sets it false.
                        var index = 0
                        challenger.gameDataModel.dataList.forEach {
                            it.isWin =
                                it.sourceValue > posterDetailData.gameDataModel.dataList[index++].sourceValue
                        }

                        // 挑战者
                        if (interactiveDetail.roleId == challenger.roleId) {
                            // pkStatus 1 on the user's own entry shows the reward button, and any
                            // other value hides it. INVISIBLE keeps the button's layout space.
                            receiveAwardView.visibility =
                                if (challenger.pkStatus == 1) View.VISIBLE else View.INVISIBLE
                            it.add(VillagerDetailItemData(challenger.roleId, true, challenger)).also {
                                // 默认选中挑战者
                                selectChallenger(challenger, true)
                            }
                        } else {
                            it.add(VillagerDetailItemData(challenger.roleId, false, challenger))
                        }

                        // 擂主可以领取奖励数据
                        if (interactiveDetail.roleId == posterDetailData.roleId && challenger.pkStatus == 0) {
                            receiveAwardView.setVisible(true)
                        }
                    }

                    // playerState 1 also selects the first row. Because selectChallenger is called
                    // again, the last call decides what the two detail panels show.
                    if (!it.isNullOrEmpty() && interactiveDetail.playerState == 1) {
                        it[0].isSelect = true
                        selectChallenger(it[0].villagerGameDetailData, true)
                    }
                }
            } else {
                // 确定倒计时时长
                if (interactiveDetail.lastTime >= 0) {
                    countDownTimer?.cancel()
                    // lastTime is in seconds and is converted to milliseconds. Ticks fire every 30
                    // s, so the remaining-time text moves in 30-second steps: lastTime 3600 shows
                    // about 3600, then 3570 seconds, and so on. A lastTime of 0 still starts a
                    // timer, which finishes at once. onFinish calls postPkDataEvent, the same
                    // refresh used after a successful challenge.
                    countDownTimer = object : CountDownTimer(interactiveDetail.lastTime * 1000, 30 * 1000L) {
                        override fun onFinish() {
                            postPkDataEvent()
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            Slog.debug(tag, "onTick: ${millisUntilFinished / 1000}")
                            endTimeView.text =
                                getString(R.string.str_end_time_format, (millisUntilFinished / 1000).formatDurationCn())
                        }
                    }
                    countDownTimer?.start()
                } else {
                    // A negative lastTime shows the ended text and starts no timer.
                    endTimeView.text = getString(R.string.str_ended)
                }


                if (villageChallengerList.isEmpty()) {
                    posterView.findViewById<TextView>(R.id.already_involved).also { joinCountView ->
                        joinCountView.text = getString(R.string.no_user_join_yet)
                    }

                    // With no challengers, the grid shows four empty placeholder cells with ids 1
                    // to 4.
                    for (defaultIndex in 1..4) {
                        it.add(VillagerDetailItemData(defaultIndex.toLong(), false, null))
                    }
                } else {
                    posterView.findViewById<TextView>(R.id.already_involved).also { joinCountView ->
                        joinCountView.text = getString(R.string.already_nj)
                    }

                    for (challenger in villageChallengerList) {
                        it.add(VillagerDetailItemData(challenger.roleId, false, challenger))
                    }

                    // playerState 2 selects the row whose id equals the user's roleId, if that row
                    // exists.
                    if (interactiveDetail.playerState == 2) {
                        for (item in it) {
                            if (item.id == interactiveDetail.roleId) {
                                selectChallenger(item.villagerGameDetailData, true)
                            }
                        }
                    }

                    // 填充数据
                    while (it.size < 4) {
                        // Pads with id -1 placeholders until the grid has four cells. Four or more
                        // challengers add none.
                        it.add(VillagerDetailItemData(-1L, false, null))
                    }
                }
            }
        }

        // Win flags are changed in place on the same data objects. notifyDataSetChanged forces
        // every cell to rebind even when the list diff finds no change.
        adapter.submitList(challengerList)
        adapter.notifyDataSetChanged()

        projectNameView.text = getString(R.string.str_friendly_household, interactiveDetail.villagerDataModel.gameName)
        // Redraws the poster panel in every case, including when no challenger was selected above.
        posterView.mDataGame = posterDetailData
    }

    /**
     * Assigned in refreshContent. It must be set before observeMaterials, loadComments or
     * selectChallenger read it.
     */
    private lateinit var posterDetailData: VillagerGameDetailData
    private lateinit var villageChallengerList: List<VillagerGameDetailData>

    /**
     * Updates the adapter mode from playerState, caches the poster and challenger data, and
     * derives limit. limit is the stake shown and charged in showJoinDialog: a quarter of the
     * poster's propPosterNum, so 20 gives 5.
     */
    override fun refreshContent() {
        adapter.setMode(interactiveDetail.playerState).also {
            posterDetailData = interactiveDetail.villagerDataModel.villagePosterModel
            villageChallengerList = interactiveDetail.villagerDataModel.villageChallengerModelList
            limit = posterDetailData.propPosterNum / 4
        }
    }

    /**
     * Sets panel visibility from interactState and playerState, fills the tag list and resource
     * counters, and primes the grid's entry animation.
     */
    override fun loadComments() {
        (if (interactiveDetail.interactState == 1) View.VISIBLE else View.INVISIBLE)
            .also { visibility ->
                posterView.findViewById<TextView>(R.id.already_involved).setVisible(visibility == View.VISIBLE)
                // interactState 1 shows the poster's join-count text. Any other state shows the
                // stats grid instead.
                posterView.findViewById<GridLayout>(R.id.grid_view).setVisible(visibility == View.INVISIBLE)
            }

        // playerState 1 hides the challenger panel while the battle is open or has no challengers.
        // 2 always shows it, with the join text during interactState 1 and the grid otherwise. 3
        // hides it, and other values leave it as it was.
        when (interactiveDetail.playerState) {
            1 -> {
                if (interactiveDetail.interactState == 1 || villageChallengerList.isEmpty()) {
                    challengerView.setVisible(false)
                } else {
                    challengerView.setVisible(true)
                    challengerView.findViewById<TextView>(R.id.already_involved).setVisible(false)
                    challengerView.findViewById<GridLayout>(R.id.grid_view).setVisible(true)
                }
            }
            2 -> {
                challengerView.setVisible(true)

                if (interactiveDetail.interactState == 1) {
                    challengerView.findViewById<TextView>(R.id.already_involved).setVisible(true)
                    challengerView.findViewById<GridLayout>(R.id.grid_view).setVisible(false)
                } else {
                    challengerView.findViewById<TextView>(R.id.already_involved).setVisible(false)
                    challengerView.findViewById<GridLayout>(R.id.grid_view).setVisible(true)
                }
            }
            3 -> {
                challengerView.setVisible(false)
            }
        }

        PostTagListAdapter(postItem.moduleId, postItem.moduleName).also {
            tagListView.setupRecyclerView(it, 0)
            // Keeps only tags of type 1 or 5, sorted by type ascending, so type 1 tags come first.
            it.submitList(
                postItem.tagList.filter { tag -> tag.type == 1 || tag.type == 5 }.sortedWith(TagTypeComparator())
            )
        }

        // Reads playerState from postItem rather than interactiveDetail. A value of 3 hides the
        // resource icon, the count and the camp-vote label.
        postItem.postInteractiveDetailModel.playerState.also { visibility ->
            resSizeView.text = interactiveDetail.propNum.toString()
            resourcesIconView.setVisible(visibility != 3)
            resSizeView.setVisible(visibility != 3)
            campVotedView.setVisible(visibility != 3)
        }

        // The layout animation only plays on the grid's next layout pass.
        startListAnimation()
    }

    /**
     * 加载用户的游戏角色数据
     */
    private fun loadUserGameInfo() {
        gameRoleViewModel.roleList.listStateObserve(this) {

        }

        // Takes the first role of the game whose name matches the post's game. If several games
        // match, the last one wins.
        gameRoleViewModel.roleList.observe(this) {
            it.forEach { game ->
                if (game.name == interactiveDetail.villagerDataModel.gameName) {
                    gameRole = game.roleDataList[0]
                }
            }
        }

        // 获取当前拥有的游戏角色信息
        gameRoleViewModel.loadRoleList()
    }

    /**
     * 排序比较器
     */
    private class TagTypeComparator : Comparator<TagTypeModel> {
        override fun compare(o1: TagTypeModel, o2: TagTypeModel): Int {
            // Orders tags by numeric type only, so tags with equal types keep their relative order
            // in the stable sort.
            return o1.type.compareTo(o2.type)
        }
    }

    private fun startListAnimation() {
        // Each grid item starts its animation 0.2 of the animation duration after the previous
        // one, in adapter order.
        recyclerView.layoutAnimation =
            LayoutAnimationController(animation).also {
                it.order = LayoutAnimationController.ORDER_NORMAL
                it.delay = 0.2f
            }
    }

    /**
     * 显示参与挑战对话框
     */
    private fun showJoinDialog() {
        // Inflated with no parent, because AlertDialog takes the view itself through setView.
        LayoutInflater.from(activity).inflate(R.layout.fragment_pk_content, null) // 内容视图
            .also {
                val limitCountView = it.findViewById<ColorfulEditView>(R.id.res_edit) // 投入数量
                val confirmButton = it.findViewById<Button>(R.id.sure) // 提交按钮
                val cancelButton = it.findViewById<Button>(R.id.cancel) // 取消按钮
                val resSizeView = it.findViewById<TextView>(R.id.res_size) // 货币展示
                val titleView = it.findViewById<TextView>(R.id.title) // 标题栏
                val contentView = it.findViewById<TextView>(R.id.res_explain) // 内容栏
                val materialView = it.findViewById<MaterialsImageView>(R.id.resources_icon) // 物品栏

                // The stake is fixed at limit. The field only displays it and cannot be edited.
                limitCountView.setText(limit.toString())
                limitCountView.isEnabled = false // 不允许编辑

                titleView.text = resources.getString(R.string.str_join_challenge)
                contentView.text = resources.getString(R.string.villager_result_need_money)
                materialView.show(materialModel)
                resSizeView.text = resources.getString(R.string.current_has_format, materialNum);

                val dialog = AlertDialog.Builder(context).setView(it).create()
                confirmButton.onClick { _ ->
                    if (limit > materialNum) {
                        val msg = resources.getString(R.string.resources_error)
                        AppToast.instance.showNeutralToast(msg)
                        dialog.dismiss()
                        return@onClick
                    }

                    if (!isGameRecordFull()) {
                        val msg = resources.getString(R.string.game_info_error)
                        AppToast.instance.showNeutralToast(msg)
                        dialog.dismiss()
                        return@onClick
                    }

                    // gameRole!! holds here, because isGameRecordFull returned true only for a
                    // non-null role. The result comes back through villagerChallengeSuccessData,
                    // which bindChildView observes.
                    postViewModel.pushVillagerChallenge(
                        VillagerPKChallengeData(limit, gameRole!!, postItem.id)
                    )
                    dialog.dismiss()
                }
                cancelButton.onClick { _ ->
                    dialog.dismiss()
                }
                dialog.window?.setBackgroundDrawable(
                    ContextCompat.getDrawable(dialog.context, R.drawable.base_dialog_bg_shape)
                )
                dialog.window?.setWindowAnimations(R.style.dialog_slieded_animation)
                // setLayout comes after show, because the window size is applied once the dialog
                // is displayed.
                dialog.show()
                dialog.window?.setLayout(
                    ApplicationHolder.get().getDimenPixelSize(R.dimen.x604),
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
            }

    }

    /**
     * Created when the fragment is constructed. A callback status of true opens the join dialog,
     * and false compares the tapped challenger with the poster.
     */
    private val adapter = VillagerPKDetailAdapter(
        interactiveDetail.playerState
    ) { data, status -> onChallengerSelected(data, status) }

    /**
     * 挑战者被选中
     */
    private fun onChallengerSelected(data: VillagerGameDetailData?, status: Boolean) {
        if (status) {
            // 显示挑战界面
            showJoinDialog()
        } else {
            selectChallenger(data, true)
        }
    }

    /**
     * Sets the poster's pkStatus to the opposite of the challenger's: 0 becomes 1, 1 becomes 0,
     * and any other value becomes -1. It then marks each poster stat a win when it beats the
     * matching challenger stat. The panels are redrawn and animated only when status is true.
     */
    private fun selectChallenger(data: VillagerGameDetailData?, status: Boolean) {
        if (null != data) {
            when (data.pkStatus) {
                0 -> posterDetailData.pkStatus = 1
                1 -> posterDetailData.pkStatus = 0
                else -> posterDetailData.pkStatus = -1
            }

            var index = 0
            for (item in posterDetailData.gameDataModel.dataList) {
                // If the challenger has fewer stats than the poster, a toast reports bad data and
                // the remaining poster stats keep their old flags.
                if (data.gameDataModel.dataList.size > index) {
                    item.isWin = item.sourceValue > data.gameDataModel.dataList[index++].sourceValue
                } else {
                    AppToast.instance.showNeutralToast(resources.getString(R.string.service_game_data_error))
                    break
                }
            }

            if (status) {
                posterView.mDataGame = posterDetailData
                challengerView.mDataGame = data
                challengerView.startAnimation(animation)
            }
        }
    }

    /**
     * Assigns the lateinit views and the animation, so it must run before observeMaterials,
     * loadComments or showJoinDialog use them.
     */
    override fun bindChildView(view: View) {
        animation = AnimationUtils.loadAnimation(activity, R.anim.recycler_item_left_anim)

        // A successful challenge reloads the battle data and the user's info, so the spent stake
        // shows up.
        postViewModel.villagerChallengeSuccessData.observe(this@VillagerPKDetailFragment, {
            // 触发当前的页面刷新
            postPkDataEvent()
            GlobalDataSource.refreshUserInfo()

            val msg = getString(R.string.add_pk_post_success)
            AppToast.instance.showNeutralToast(msg)
        })

        // 获取到奖励的materials数据
        postViewModel.materialListData.observe(this@VillagerPKDetailFragment, { materUiList ->
            // 显示奖励信息
            showRewardDialog(materUiList)
            // Reward materials from receivePKPostAward arrive here. The user's info is refreshed
            // after the reward dialog opens.
            GlobalDataSource.refreshUserInfo()
        })

        // 村民对战类型
        pkType = 2
        run {
            with(view) {
                resSizeView = findViewById(R.id.res_size)
                resourcesIconView = findViewById(R.id.resources_icon)
                campVotedView = findViewById(R.id.camp_voted)
                tagListView = findViewById(R.id.revision_village_mode_type_view)
                receiveAwardView = findViewById(R.id.receive_award)

                projectNameView = findViewById(R.id.project_name)
                endTimeView = findViewById(R.id.end_time)
                recyclerView = findViewById(R.id.recycler_view)

                posterView = findViewById(R.id.poster_info)
                posterView.setBgColor(resources.getColor(R.color.clr_type4_1))
                posterView.findViewById<TextView>(R.id.already_involved)
                    .setTextColor(resources.getColor(R.color.clr_type1_640))
                challengerView = findViewById(R.id.camp_info)
                challengerView.setBgColor(resources.getColor(R.color.clr_type1_120))
                // Stays hidden until observeMaterials finds a reward to collect.
                receiveAwardView.visibility = View.INVISIBLE

                recyclerView.setupRecyclerView(adapter, 4)

                // 领取奖励点击事件
                receiveAwardView.onClick {
                    postViewModel.receivePKPostAward(postItem.id)
                }

                // Loads the roles now, so gameRole is ready before the user tries to join.
                loadUserGameInfo()
            }
        }
    }

    private fun showRewardDialog(dataList: List<MaterialUiModel>) {
        // Shows no dialog when the fragment is no longer attached to an activity.
        activity?.let {
            RewardDialog(it, dataList).show()
        }
    }

    override fun createChildView(view: View): View {
        // Inflated with a null root, so the root's layout params come from whichever parent adds
        // it.
        return LayoutInflater.from(context).inflate(R.layout.villager_pk_detail_fragment, null)
    }

    override fun clearViewCache() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onStop() {
        super.onStop()
        // The timer is not restarted on return. A new one is created only when observeMaterials
        // runs again.
        countDownTimer?.cancel()
    }
}
