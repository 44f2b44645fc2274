/*
 * Shows the detail page of a camp-style PK post: a list of units with each one's share of the
 * votes, a countdown to the end of the PK, a link to the winners list and the post's tags, plus a
 * dialog for challenging a unit with an amount of resources. PKDetailBaseFragment calls the hooks
 * overridden here and supplies shared state such as interactiveDetail, postItem, limit,
 * resourcesMin and resourcesMax. bindChildView must run before observeMaterials and loadComments,
 * because they use the lateinit views and the adapter it wires up. A successful challenge comes
 * back through PKPostViewModel.challengeSuccessData, which triggers a refresh event and a reload
 * of the user's materials.
 */
package com.galrovio.rastar.ui.bbs

import android.app.AlertDialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView

import app.context.formatDurationCn
import app.context.getDimenPixelSize

import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.setupRecyclerView
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.utils.Slog
import com.galrovio.common.view.widget.ColorfulEditView
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.CampPKDetailAdapter
import com.galrovio.rastar.adapter.PostTagListAdapter
import com.galrovio.rastar.data.body.CampPKChallengeData
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.UnitInfoModelListItem
import com.galrovio.rastar.data.ui.CampDetailItemData
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.view.image.MaterialsImageView
import com.galrovio.rastar.viewmodel.PKPostViewModel

class CampPKDetailFragment : PKDetailBaseFragment() {

    /**
     * Holds the running countdown, so that loadComments can replace it and onStop can cancel it.
     * It is null until the first countdown starts.
     */
    private var countDownTimer: CountDownTimer? = null

    private lateinit var resultTextView: TextView
    private lateinit var endTimeView: TextView
    private lateinit var winningListView: ColorfulTextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var tagListView: RecyclerView

    /**
     * The adapter starts with the current playerState and sends unit clicks to onUnitClicked,
     * which opens the challenge dialog.
     */
    private val adapter = CampPKDetailAdapter(interactiveDetail.playerState) { onUnitClicked(it) }

    private val viewModelLazy: PKPostViewModel by viewModels()

    /**
     * Tag used only for the Slog debug lines written on each countdown tick.
     */
    private val tag = CampPKDetailFragment::class.java.simpleName

    companion object Factory {
        /**
         * The post travels in the fragment arguments under the key post_item_data.
         */
        fun newInstance(postItem: PostItem): CampPKDetailFragment {
            val fragment = CampPKDetailFragment()
            val bundle = Bundle()
            bundle.putParcelable("post_item_data", postItem)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createChildView(view: View): View {
        // Inflating with a null parent means the layout_ attributes on the layout's root are
        // ignored. The view parameter is not used.
        return LayoutInflater.from(context).inflate(R.layout.camp_pk_detail_fragment, null)
    }

    override fun bindChildView(view: View) {
        tagListView = view.findViewById(R.id.multi_status_view)
        // Fires after each successful challenge: it pushes a PK data event, reloads the user's
        // materials because the balance was spent, then shows a toast.
        viewModelLazy.challengeSuccessData.observe(this) {
            //推送pk的详情
            postPkDataEvent()
            GlobalDataSource.loadUserMaterialList()
            AppToast.instance.showNeutralToast(getString(R.string.add_pk_post_success))
        }
        // Sets the base class's pkType to 1 for this fragment.
        pkType = 1
        winningListView = view.findViewById(R.id.winning_list)
        endTimeView = view.findViewById<TextView>(R.id.end_time)
        resultTextView = view.findViewById<TextView>(R.id.result_text)
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        // The recycler view is assigned here, before playLayoutAnimation runs at the end of this
        // method, because that method reads it.
        recyclerView.adapter = adapter
        // Opens the winners-list route and passes the post id as postId.
        winningListView.setOnClick {
            Router.instance.navigate("/bbs/pk/post/camp/win") {
                withLong("postId", postItem.id)
            }
        }
        playLayoutAnimation()
    }

    override fun observeMaterials() {
        super.observeMaterials()
        // Builds one row per unit. Each row carries the unit, its vote share and the total
        // propNum.
        val unitList = mutableListOf<CampDetailItemData>()
        for (item in interactiveDetail.unitDataModel.unitInfoModelList) {
            // Each share is propUnitNum / propSumNum, e.g. 30 / 120 = 0.25; 0 while nobody has voted.
            unitList.add(
                CampDetailItemData(
                    item.unitId,
                    if (interactiveDetail.unitDataModel.propSumNum == 0) 0f else item.propUnitNum.toFloat() / interactiveDetail.unitDataModel.propSumNum,
                    item, interactiveDetail.propNum
                )
            )
        }
        // submitList diffs the new list against the old one. notifyDataSetChanged then rebinds
        // every row whatever the diff found.
        adapter.submitList(unitList)
        adapter.notifyDataSetChanged()
    }


    override fun refreshContent() {
        // Only pushes the latest playerState into the adapter so its rows render for that state.
        adapter.currentType = interactiveDetail.playerState
        interactiveDetail.unitDataModel.unitInfoModelList
    }

    override fun loadComments() {
        // Shows the number of people taking part in the challenge.
        resultTextView.text =
            getString(
                R.string.bbs_current_challenge_member,
                interactiveDetail.unitDataModel.peopleNum
            )
        // The PK counts as over when interactState is 2 or no time is left. The label is then
        // chosen from the first unit's pkStatus: 2 means ended, anything else means it can still
        // be challenged. An empty unit list throws at index 0.
        if (interactiveDetail.interactState == 2 || interactiveDetail.lastTime <= 0) {
            countDownTimer?.cancel()
            if (interactiveDetail.unitDataModel.unitInfoModelList[0].pkStatus == 2) {
                endTimeView.text = getString(R.string.bbs_pk_end)
            } else {
                endTimeView.text = getString(R.string.bbs_can_challenge)
            }

        } else {
            // Cancels any previous timer first, so that reloading does not leave two timers
            // writing to endTimeView.
            countDownTimer?.cancel()
            // lastTime is in seconds and is turned into milliseconds, with a tick every 30 s. For
            // example, lastTime 90 gives 90000 ms, with ticks at about 90, 60 and 30 seconds left.
            countDownTimer =
                object : CountDownTimer(interactiveDetail.lastTime * 1000, 30000) {
                    //倒计时
                    override fun onFinish() {
                        // When the time runs out, an event is pushed so that the page can reload
                        // with the ended state.
                        postPkDataEvent()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        Slog.debug(tag, "onTick: ${millisUntilFinished / 1000}")
                        endTimeView.text =
                            getString(R.string.bbs_pk_end_left_time, (millisUntilFinished / 1000).formatDurationCn())
                    }
                }
            countDownTimer?.start()
        }
        // The winners link is shown only while the first unit's pkStatus is 0 or 1.
        winningListView.setVisible(
            interactiveDetail.unitDataModel.unitInfoModelList[0].pkStatus == 1 ||
                    interactiveDetail.unitDataModel.unitInfoModelList[0].pkStatus == 0
        )

        // Only tags of type 1 or 5 are kept, with type 1 sorted first.
        val tagListAdapter = PostTagListAdapter(postItem.moduleId, postItem.moduleName)
        tagListView.setupRecyclerView(tagListAdapter, 0)

        tagListAdapter.submitList(postItem.tagList.filter {
            it.type == 1 || it.type == 5
        }.sortedBy { it.type })
    }

    // 动画播放
    private fun playLayoutAnimation() {
        val loadAnimation = AnimationUtils.loadAnimation(activity, R.anim.left_in_anim)

        //生成LayoutAnimationController对象
        val layoutAnimationController = LayoutAnimationController(loadAnimation).apply {
            order = LayoutAnimationController.ORDER_NORMAL//按顺序执行，从第0项开始
            // Each row starts 0.2 of the animation's duration after the one before it.
            delay = 0.2F
        }

        recyclerView.layoutAnimation = layoutAnimationController

    }

    override fun onStop() {
        super.onStop()
        // Stops the ticks while the fragment is not visible. Nothing restarts the timer here;
        // loadComments starts a new one.
        countDownTimer?.cancel()
    }

    fun onUnitClicked(unit: UnitInfoModelListItem) {
        showJoinDialog(unit)
    }

    // 挑战该单元
    fun showJoinDialog(unit: UnitInfoModelListItem) {
        val dialogView =
            LayoutInflater.from(activity).inflate(R.layout.dialog_pk_challenge_v4, null)
        val editView = dialogView.findViewById<ColorfulEditView>(R.id.res_edit)
        val yesBtn = dialogView.findViewById<Button>(R.id.sure)
        val noBtn = dialogView.findViewById<Button>(R.id.cancel)
        val myResourceText = dialogView.findViewById<TextView>(R.id.res_size)
        val title = dialogView.findViewById<TextView>(R.id.title)
        val explain = dialogView.findViewById<TextView>(R.id.res_explain)
        val dialogMaterialImg = dialogView.findViewById<MaterialsImageView>(R.id.resources_icon)
        val reduceBtn: AppCompatImageButton = dialogView.findViewById(R.id.resources_delete)
        reduceBtn.setVisible(true)
        // The current text, if any, is read into limit, then 100 is taken off, the result is
        // clamped and written back. For example, with a range of 100 to 1000, a field of 150
        // becomes 50 and is clamped to 100.
        reduceBtn.setOnClickListener {
            if (editView.text!!.isNotEmpty()) {
                limit = editView.text.toString().toInt()
            }
            limit = limit - 100
            clampResources()
            editView.setText(limit.toString())
        }

        dialogView.findViewById<AppCompatImageButton>(R.id.resources_add)
            .apply {
                setVisible(true)
                // Works like the minus button but adds 100. With a maximum of 1000, a field of 950
                // gives 1050, which is clamped to 1000.
                setOnClickListener {
                    if (editView.text!!.isNotEmpty()) {
                        limit = editView.text.toString().toInt()
                    }
                    limit = limit + 100
                    clampResources()
                    editView.setText(limit.toString())
                }
            }

        // The field starts from whatever limit the base class currently holds.
        editView.setText(limit.toString())
        title.text = resources.getString(R.string.pk_dialog_title)
        explain.text = resources.getString(R.string.exchange_help)
        dialogMaterialImg.show(materialModel)
        // Shows resourcesMax as the player's available resources.
        myResourceText.text = resources.getString(R.string.pk_my_resource_content, resourcesMax)

        val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .create()

        yesBtn.setOnClick {
            // When isDataReady is true, a resources toast is shown and the dialog closes without
            // sending anything.
            if (isDataReady) {
                AppToast.instance.showNeutralToast(resources.getString(R.string.resources_error))
                dialog.dismiss()
                return@setOnClick
            }
            val res = editView.text!!
            if (res.isNotEmpty()) {
                val num = res.toString().toInt()
                // An amount outside the range resets limit to the nearest bound and keeps the
                // dialog open, so the player can confirm again.
                if (num > resourcesMax) {
                    AppToast.instance.showNeutralToast(
                        resources.getString(
                            R.string.user_resources_max,
                            resourcesMax
                        )
                    )
                    limit = resourcesMax
                    editView.setText(limit.toString())
                    return@setOnClick
                }
                if (num < resourcesMin) {
                    AppToast.instance.showNeutralToast(
                        resources.getString(
                            R.string.user_resources_min,
                            resourcesMin
                        )
                    )
                    limit = resourcesMin
                    editView.setText(limit.toString())
                    return@setOnClick
                }
                // The amount is rounded down to whole hundreds before it is sent. For example, 250
                // becomes 200.
                val hundreds = num / 100
                val roundedLimit = hundreds * 100
                limit = roundedLimit
                viewModelLazy.pushCampChallenge(
                    CampPKChallengeData(
                        limit,
                        unit.unitId,
                        postItem.id
                    )
                )
            } else {
                AppToast.instance.showNeutralToast(
                    resources.getString(R.string.user_resources_not_null),
                )
            }
            // Reached after a send or after the empty-input toast. Both close the dialog.
            dialog.dismiss()
        }
        noBtn.setOnClick {
            dialog.dismiss()
        }
        dialog.window?.setBackgroundDrawable(
            ContextCompat.getDrawable(
                dialog.context,
                R.drawable.dialog_shape_v4
            )
        )
        dialog.window?.setWindowAnimations(R.style.dialogShowStyle)
        dialog.show()
        // The width is set after show(), so the x280 dimension applies to the window that is
        // already shown, with the height wrapping the content.
        dialog.window?.setLayout(dialog.context.getDimenPixelSize(R.dimen.x280), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    // 校准玩家输入的素材值
    fun clampResources() {
        // When the range is inverted, limit is forced to resourcesMin. Otherwise limit is pulled
        // into the range. For example, with a range of 100 to 500, 600 becomes 500 and 0 becomes
        // 100.
        if (resourcesMax < resourcesMin) {
            limit = resourcesMin
        } else {
            if (limit > resourcesMax) {
                limit = resourcesMax
            } else if (limit < resourcesMin) {
                limit = resourcesMin
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
