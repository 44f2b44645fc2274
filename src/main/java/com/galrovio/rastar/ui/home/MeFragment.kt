/*
 * Builds the profile tab. initView first binds every view, then attaches the three list adapters
 * and the tap-to-navigate containers. It then subscribes to the shared user info and materials
 * live data and to the view model's game records, and only after that calls onRefresh to start
 * loading. Rendering is reactive: each observer rewrites its own views whenever new data arrives,
 * so onRefresh only asks the sources to reload. Notification events arrive on the main thread, and
 * message types 4 and 5 re-read the shared message flags.
 */
package com.galrovio.rastar.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.event.EventRegister
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.SimpleBackpackListAdapter
import com.galrovio.rastar.adapter.SimpleGameDataListAdapter
import com.galrovio.rastar.adapter.SimpleMedalListAdapter
import com.galrovio.rastar.data.event.NotifyMessageEvent
import com.galrovio.rastar.data.model.ForbiddenModel
import com.galrovio.rastar.data.type.LogoType
import com.galrovio.rastar.data.type.MaterialType
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.common.extensions.onClick
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseTabFragment
import com.galrovio.rastar.ui.dialog.SealInfoDialog
import com.galrovio.rastar.view.image.MedalImageView
import com.galrovio.common.view.recycleview.NoTouchRecyclerView
import com.galrovio.rastar.view.widget.AttrLayout
import com.galrovio.common.view.widget.ColorfulConstraintLayout
import com.galrovio.rastar.viewmodel.GameRoleViewModel
import core.kit.app.util.ImageUrlUtils
import core.kit.app.util.fillFrom
import core.kit.app.util.formatNum
import core.kit.base.event.EventListener
import core.kit.base.util.DimenUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements EventListener for NotifyMessageEvent. The fragment itself is handed to EventRegister
 * in initView, so that registration delivers onEvent.
 */
class MeFragment : BaseTabFragment(), EventListener<NotifyMessageEvent> {
    /**
     * Obtained in initView from the host activity's ViewModelProvider, so it is scoped to the
     * activity rather than to this fragment. It must not be read before initView.
     */
    private lateinit var gameRoleViewModel: GameRoleViewModel

    override val layoutId: Int
        get() = R.layout.fragment_tab_me

    /**
     * The adapters are created with the fragment and attached in initView. The observers push
     * lists into them.
     */
    val gameAdapter = SimpleGameDataListAdapter()
    val medalAdapter = SimpleMedalListAdapter()
    val backpackAdapter = SimpleBackpackListAdapter()

    /**
     * This and every lateinit view below is assigned only in initView. Reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userInfoContainer: ColorfulConstraintLayout
    lateinit var userMedalContainer: ColorfulConstraintLayout
    lateinit var userGameContainer: ColorfulConstraintLayout
    lateinit var userBackpackContainer: ColorfulConstraintLayout

    lateinit var character: ImageView
    lateinit var forbidCoverReason: LinearLayout
    lateinit var forbidCover: ImageView
    lateinit var userLogo: ImageView
    lateinit var medalIcon: MedalImageView

    lateinit var userName: TextView
    lateinit var userSlogan: TextView
    lateinit var awesomeTv: TextView
    lateinit var followingTv: TextView
    lateinit var followerTv: TextView
    lateinit var postNumTv: TextView
    lateinit var interactiveNumTv: TextView
    lateinit var favorNumTv: TextView
    lateinit var newMaterialFlag: TextView
    lateinit var roleLevel: TextView
    lateinit var medalGuide: TextView

    lateinit var attackView: AttrLayout
    lateinit var hpView: AttrLayout
    lateinit var attackSpeedView: AttrLayout
    lateinit var defenseView: AttrLayout
    lateinit var criticalAddView: AttrLayout
    lateinit var criticalChanceView: AttrLayout

    lateinit var gameList: NoTouchRecyclerView
    lateinit var medalList: NoTouchRecyclerView
    lateinit var backpackList: NoTouchRecyclerView

    @SuppressLint("ClickableViewAccessibility")
    override fun initView(container: View) {
        // EventRegister receives this fragment as a lifecycle observer, tying the listener
        // registration for onEvent to the fragment's lifecycle.
        lifecycle.addObserver(EventRegister(this))

        // mainActivity!! throws if the fragment has no main activity. Using the activity as owner
        // lets the view model outlive this fragment.
        gameRoleViewModel = ViewModelProvider(mainActivity!!).get(GameRoleViewModel::class.java)

        userInfoContainer = container.findViewById(R.id.user_info_contaner)
        userMedalContainer = container.findViewById(R.id.user_medal_contaner)
        userGameContainer = container.findViewById(R.id.user_game_contaner)
        userBackpackContainer = container.findViewById(R.id.user_backpack_contaner)

        userName = container.findViewById(R.id.user_name)
        userSlogan = container.findViewById(R.id.user_slogan)

        character = container.findViewById(R.id.character_icon)
        userLogo = container.findViewById(R.id.user_logo)

        forbidCover = container.findViewById(R.id.forbid_cover)
        forbidCoverReason = container.findViewById(R.id.forbid_cover_reason)
        awesomeTv = container.findViewById(R.id.user_posts_awesome)
        followingTv = container.findViewById(R.id.user_following_num)
        followerTv = container.findViewById(R.id.user_follower_num)
        postNumTv = container.findViewById(R.id.user_posts_num)
        interactiveNumTv = container.findViewById(R.id.user_interactive_num)
        favorNumTv = container.findViewById(R.id.user_favor_num)
        newMaterialFlag = container.findViewById(R.id.new_material_flag)
        roleLevel = container.findViewById(R.id.role_level)
        medalIcon = container.findViewById(R.id.medal_icon)
        medalGuide = container.findViewById(R.id.medal_avatar_guide)

        attackView = container.findViewById(R.id.attack_data)
        defenseView = container.findViewById(R.id.defense_data)
        hpView = container.findViewById(R.id.hp_data)
        attackSpeedView = container.findViewById(R.id.speed_data)
        criticalAddView = container.findViewById(R.id.critical_add_data)
        criticalChanceView = container.findViewById(R.id.critical_chance_data)

        gameList = container.findViewById(R.id.game_data_list)
        // Two columns for game records. The state observer below enables touch on this list only
        // in load state 4.
        gameList.layoutManager = GridLayoutManager(activity, 2)
        gameList.adapter = gameAdapter
        // Retry forces a reload through the same call that onRefresh uses.
        gameAdapter.setOnRetryClick {
            gameRoleViewModel.loadGameRecords(true)
        }

        medalList = container.findViewById(R.id.medal_list)
        medalList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        medalList.adapter = medalAdapter
        medalAdapter.setOnRetryClick {
            GlobalDataSource.refreshMaterials()
        }

        backpackList = container.findViewById(R.id.backpack_list)
        // Five-column grid. Its items are the equipment entries filtered in the materials
        // observer.
        backpackList.layoutManager = GridLayoutManager(mainActivity, 5)
        backpackList.adapter = backpackAdapter

        userInfoContainer.onClick {
            Router
                .navigate("/user/info") {
                    // Falls back to role id 0 when user info has not loaded yet.
                    withLong("roleId", GlobalDataSource.userInfo.value?.id ?: 0L)
                }
        }

        userMedalContainer.onClick {
            Router
                .navigate("/material/medal")
        }

        userGameContainer.onClick {
            Router
                .navigate("/game/data")
        }

        userBackpackContainer.onClick {
            Router
                .navigate("/material/backpack")
        }

        medalGuide.onClick {
            Router
                .navigate("/web/detail") {
                    withString("url", "http://events.example/activity/xzhdsm/index.html")
                }
        }

        // Observed with this fragment as owner. A null value returns early, so every view keeps
        // its previous content.
        GlobalDataSource.userInfo.observe(this, Observer {
            if (it == null) {
                return@Observer
            }

            userName.text = it.nickname
            userSlogan.text = it.signature
            val radius = DimenUtils.dp2px(userSlogan.context, 10)
            val fullAvatar = it.fullAvatar
            if (fullAvatar == null) {
                character.setImageDrawable(null)
            } else {
                val url: Any? = ImageUrlUtils.formatUrl(fullAvatar)
                val glideContext: Any? = character.context
                // Glide must not be started for an activity that is finishing or already destroyed
                val requestManager: RequestManager? = when {
                    // Branch order matters: a FragmentActivity is also a Context, so it must be
                    // tested before the generic Context branch.
                    glideContext is Fragment -> Glide.with(glideContext)
                    glideContext is FragmentActivity ->
                        if (!glideContext.isFinishing && !glideContext.isDestroyed) Glide.with(glideContext) else null
                    glideContext is Context -> Glide.with(glideContext)
                    else -> null
                }
                // load yields null only when requestManager is null. In that case the avatar
                // update is skipped and the old image stays.
                requestManager?.load(url)?.let { builder ->
                    builder.placeholder(R.drawable.default_player_icon)
                    // a positive radius rounds the corners, -1 crops the image to a circle
                    if (radius > 0) {
                        builder.transform(CenterCrop(), RoundedCorners(radius))
                    } else if (radius == -1) {
                        builder.transform(CircleCrop())
                    }
                    builder.into(character)
                }
            }
            // state 2 marks a forbidden account
            forbidCover.setVisible(it.state == 2)
            forbidCoverReason.setVisible(it.state == 2)
            // The click listener is replaced on each update, so the dialog always shows the latest
            // description, end time and state.
            forbidCoverReason.onClick { view ->
                SealInfoDialog(view.context, ForbiddenModel(it.forbidDescription, it.forbidEndTime, it.state)).show()
            }

            // Only the first entry of usingMedal is shown. A null or empty list hides the medal
            // icon.
            if (!it.usingMedal.isNullOrEmpty()) {
                medalIcon.setVisible(true)
                medalIcon.showMedal(
                    MaterialUiModel().apply {
                        fillFrom(it.usingMedal!![0])
                    }
                )
            } else {
                medalIcon.setVisible(false)
            }

            userLogo.setImageResource(LogoType.getLogo(it.logoType))
            // Counters go through formatNum before display. The last three are also inserted into
            // format strings.
            awesomeTv.text = formatNum(it.roleData.likedNum)
            followingTv.text = formatNum(it.roleData.attentionNum)
            followerTv.text = formatNum(it.roleData.fansNum)
            postNumTv.text = getString(R.string.posts_num, formatNum(it.roleData.postNum))
            interactiveNumTv.text = getString(R.string.interactive_num, formatNum(it.roleData.interactivePostNum))
            favorNumTv.text = getString(R.string.favorite_num, formatNum(it.roleData.collectionPostNum))

            roleLevel.text = getString(R.string.role_level, it.level)

            val attrModel = it.attrModel
            // Attribute values are shown as raw toString output, with no number formatting.
            attackView.value = attrModel.attack.toString()
            attackSpeedView.value = attrModel.releaseSpeed.toString()
            hpView.value = attrModel.hp.toString()
            criticalChanceView.value = attrModel.critRate.toString()
            criticalAddView.value = attrModel.critDamage.toString()
            defenseView.value = attrModel.defense.toString()
        })

        GlobalDataSource.materials.observe(this, Observer {
            // The flag shows if any EQUIP material has newFlag set, independent of the lists
            // below.
            newMaterialFlag.setVisible(it.any { m -> (m.type == MaterialType.EQUIP.ordinal) && m.newFlag })

            // Takes the five medals with the highest num. For example, nums 9, 3, 7, 1, 5, 8
            // display as 9, 8, 7, 5, 3; fewer than five medals show all of them.
            medalAdapter.submitList(
                it.filter { e -> e.type == MaterialType.MEDAL.ordinal }.sortedByDescending { e -> e.num }.take(5)
            )
            // Keeps equipment only with state 1 and a part other than 6, ordered by part
            // ascending. sortedBy is stable, so entries with equal part keep their source order.
            backpackAdapter.submitList(
                it.filter { e -> e.type == MaterialType.EQUIP.ordinal && e.state == 1 && e.part != 6 }.sortedBy { e -> e.part }
            )
        })

        // The adapter shows the load state only while it has no items. Once records exist it gets
        // state 0, so the state display is limited to an empty list.
        gameRoleViewModel.gameRecords.observeState(this) {
            gameList.setTouchEnabled(it == 4)
            if (gameAdapter.currentItems().isEmpty()) {
                gameAdapter.setLoadState(it)
            } else {
                gameAdapter.setLoadState(0)
            }
            // Every state other than 1 calls notifyActivity.
            if (it != 1) {
                notifyActivity()
            }
        }

        gameRoleViewModel.gameRecords.observeData(this) {
            // Only the first four records are shown, which fills two rows of the two-column grid.
            gameAdapter.submitList(it.take(4))
        }

        // onRefresh runs after all observers are in place, so every reload result is caught.
        // updateMessageFlags reads the current flags once, because onEvent only reacts to later
        // events.
        onRefresh()
        updateMessageFlags()
    }

    /**
     * Triggers reloads of user info, materials and game records. Results come back only through
     * the observers set up in initView, and gameRoleViewModel must already be assigned.
     */
    override fun onRefresh() {
        GlobalDataSource.refreshUserInfo()
        GlobalDataSource.refreshMaterials()
        gameRoleViewModel.loadGameRecords(true)
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so handlers may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: NotifyMessageEvent) {
        // Only message types 4 and 5 re-read the flags; all other types are ignored.
        when (event.message.type) {
            4, 5 -> {
                updateMessageFlags()
            }
        }
    }

    fun updateMessageFlags() {
        // messageFlags keys 4 and 5 match the message types handled in onEvent. A missing key
        // reads as false.
        var showLike = GlobalDataSource.messageFlags[4] ?: false
        var showFollow = GlobalDataSource.messageFlags[5] ?: false
    }
}
