/*
 * Hosts a sprite-based game map made of a GameView whose floor sprite is fed by a GameMapAdapter,
 * plus a header with user info, search and task buttons and a detail card. GameViewModel LiveData
 * (map list, popup messages, ship dock state) flows into the adapter and the floor's children.
 * Taps come back through the adapter callback and then recenter the floor, open a detail card or
 * route to another screen. Badge states in GlobalDataSource.notifyStates are replayed on resume
 * and whenever the floor's scale listener fires. handleEvent applies bus events that change follow
 * state, reload maps or dismiss the card. The views and sprites are lateinit and only assigned in
 * initView.
 */
package com.galrovio.rastar.ui.map

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.galrovio.common.extensions.clampInt
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulConstraintLayout
import com.galrovio.common.view.widget.ColorfulImageView
import com.galrovio.rastar.MainApp
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.event.FollowPlateStateEvent
import com.galrovio.rastar.data.model.GamePlateItem
import com.galrovio.rastar.data.model.LockGame
import com.galrovio.rastar.data.push.NotifyMessage
import com.galrovio.rastar.data.push.PopupMessage
import com.galrovio.rastar.data.ui.IslandDataSnippet
import com.galrovio.rastar.extensions.load
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.HomeActivity
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.view.map.FloorSprite
import com.galrovio.rastar.view.map.GameMapAdapter
import com.galrovio.rastar.view.map.GameView
import com.galrovio.rastar.view.map.IslandSprite
import com.galrovio.rastar.view.map.SkySprite
import com.galrovio.rastar.view.map.Sprite
import com.galrovio.rastar.view.widget.GameCardView
import com.galrovio.rastar.viewmodel.GameDetailViewModel
import com.galrovio.rastar.viewmodel.GameViewModel
import app.event.MessageEvent
import app.context.StatusBarUtils
import app.router.RouteNavigator
import com.galrovio.rastar.data.router.RouterPath

class MapViewFragment : BaseFragment() {
    /**
     * setGameViewActive checks isInitialized on this because it can be called before initView has
     * assigned it.
     */
    private lateinit var gameView: GameView
    private lateinit var userInfoView: ColorfulConstraintLayout
    private lateinit var statusBarView: View
    private lateinit var userIconView: ColorfulImageView
    private lateinit var userNameView: TextView
    private lateinit var userLevelView: TextView
    private lateinit var searchView: ImageView
    private lateinit var taskView: ImageView
    private lateinit var taskNotify: ImageView
    private lateinit var gameCardView: GameCardView
    private lateinit var toCenterView: ImageView

    /**
     * Taken from gameView in initView; showMessage and handlePopupMessage address its children by
     * index.
     */
    private lateinit var floorSprite: FloorSprite
    private lateinit var skySprite: SkySprite
    private val gameDetailsViewModel: GameDetailViewModel by lazy {
        ViewModelProvider(this).get(
            GameDetailViewModel::class.java
        )
    }

    /**
     * Time of the last accepted tap. Dropped taps do not update it, and the initial 0 lets the
     * first tap through.
     */
    private var lastClickTime: Long = 0
    /**
     * Taps less than 600 ms after the last accepted one are ignored. For example, after a tap at
     * 1000 ms, one at 1400 is dropped (400 < 600) and one at 1700 is accepted (700 ≥ 600). A tap
     * with no data recenters on background or runs the sprite's tag action. A tap with data
     * scrolls to the sprite, then opens the game card for LockGame or the plate card for
     * GamePlateItem; any other data type only scrolls.
     */
    private val adapter: GameMapAdapter = GameMapAdapter { sprite, any, isBackGround ->
        val current = System.currentTimeMillis()
        if (current - lastClickTime < 600) {
            return@GameMapAdapter
        }
        lastClickTime = current
        if (any == null) {
            if (isBackGround) {
                floorSprite.scrollToCenter()
            } else {
                handleSpriteAction(sprite)
            }
        } else {
            floorSprite.scrollToSprite(sprite)
            if (any is LockGame) {
                showGameDetailCard(any.id)
            } else if (any is GamePlateItem) {
                showPlateDetailCard(any)
            }
        }
    }
    private val gameViewModel: GameViewModel by lazy {
        ViewModelProvider(this).get(
            GameViewModel::class.java
        )
    }
    /**
     * Passed to floorSprite.showShip on every dock-state change so the sprite can report docking
     * back through the view model.
     */
    private val onDocked: (() -> Unit) = {
        gameViewModel.reportShipDocked()
    }


    /**
     * Turns each notifyStates entry into a NotifyMessage (value as the flag, key as the type) and
     * runs it through showMessage, which ignores types other than 2, 9 and 11.
     */
    private fun dispatchNotifyMessages() {
        val messageMap = GlobalDataSource.notifyStates
        messageMap.forEach {
            val notifyMessage = NotifyMessage((it.value as Boolean), (it.key as Int))
            showMessage(notifyMessage)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_map_view
    }

    /**
     * Restores the placeholder avatar and name and hides the level. Used when userInfo becomes
     * null and when event 35 carries false.
     */
    private fun resetUserInfoView() {
        userIconView.setImageResource(R.drawable.default_user_icon)
        userNameView.text = getString(R.string.common_user_nick_name_default)
        userLevelView.text = ""
        userLevelView.setVisible(false)
    }

    private fun clearFloorSprites() {
        floorSprite.scrollToCenter()
    }


    /**
     * Re-applies badges from global state each time the fragment returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        dispatchNotifyMessages()
    }


    /**
     * Uses the second '/'-separated segment as the plate id. "plate/12" navigates with plateId 12.
     * "plate/abc" throws NumberFormatException, which is printed without navigating, and a tag
     * with no '/' splits to one part and does nothing.
     */
    private fun onPlateAction(action: String) {
        try {
            val split = action.split("/")
            if (split.size >= 2) {
                val plateId = split[1].toInt()
                Router.navigate("/bbs/plate/detail") {
                    withInt("plateId", plateId)
                }
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    /**
     * Forwards pause and resume to the GameView and does nothing before initView.
     */
    fun setGameViewActive(isActive: Boolean) {
        if (::gameView.isInitialized) {
            if (isActive) {
                gameView.onResume()
            } else {
                gameView.onPause()
            }
        }
    }

    /**
     * True reloads the map list. False clears every sprite and resets the header, leaving
     * mapList's value untouched.
     */
    private fun updateGameLoadState(isRestart: Boolean) {
        if (isRestart) {
            gameViewModel.loadMapList()
        } else {
            gameView.clearAllSprites()
            resetUserInfoView()
        }
    }

    /**
     * The card's content arrives through the getDetail observer registered in initView, not from
     * this call.
     */
    private fun showGameDetailCard(gameId: Int) {
        gameDetailsViewModel.setGameId(gameId)
        gameDetailsViewModel.useCachedDetail()
        gameCardView.show(true)
    }

    private fun showPlateDetailCard(gamePlateItem: GamePlateItem) {
        gameCardView.setGamePlateDetail(gamePlateItem)
        gameCardView.show(true)
    }

    /**
     * A null tag becomes empty, so the floor is only recentered. Recentering always happens first.
     * "plate" anywhere in the tag, ignoring case, wins over the route prefix, and any other
     * non-empty tag is handed to the host activity cast to HomeActivity.
     */
    private fun handleSpriteAction(sprite: Sprite) {
        val action = sprite.tag ?: ""
        floorSprite.scrollToCenter()
        if (action.isNotEmpty()) {
            if (action.contains("plate", true)) {
                onPlateAction(action)
            } else if (action.startsWith(RouterPath.ENDPOINT)) {
                RouteNavigator.navigate(action)
            } else {
                (activity as HomeActivity).openTabByAction(action)
            }
        }
    }


    /**
     * Every map whose moduleId matches gets the popup; a non-island child at that index is
     * skipped.
     */
    private fun handlePopupMessage(popupMessage: PopupMessage) {
        adapter.getMaps().forEachIndexed { index, gameMap ->
            if (popupMessage.moduleId == gameMap.moduleId) {
                // This relies on floor child indexes following the order of adapter.getMaps().
                val sprite = floorSprite.getChild(index)
                if (sprite is IslandSprite) {
                    sprite.showPop(popupMessage.tagId, true)
                }
            }
        }
    }


    /**
     * Type 2 uses the message's own flag. Types 9 and 11 ignore it and reread notifyStates,
     * treating a missing or non-boolean value as false. The island updates target floor child 0
     * and are deferred through the sprite's postAction, while type 11 only toggles the task badge.
     */
    private fun showMessage(notifyMessage: NotifyMessage) {
        when (notifyMessage.type) {
            2 -> {
                val sprite = floorSprite.getChild(0)
                val type = notifyMessage.type
                if (sprite is IslandSprite) {
                    sprite.postAction {
                        sprite.updateMessage(type, notifyMessage.show)
                    }
                }
            }

            // message notification
            9 -> {
                val value = GlobalDataSource.notifyStates[9]
                val show = if (value is Boolean) value else false
                val sprite = floorSprite.getChild(0)
                val type = notifyMessage.type
                if (sprite is IslandSprite) {
                    sprite.postAction {
                        sprite.updateMessage(type, show)
                    }
                }
            }

            // mission notification
            11 -> {
                val isShowMessage =
                    GlobalDataSource.notifyStates[11]
                val show = if (isShowMessage is Boolean) isShowMessage else false
                taskNotify.setVisible(show)
            }

        }
    }


    /**
     * For a FollowPlateStateEvent, the first map whose moduleId equals plateId and that has a game
     * or gameComposeInfo gets state 1 when oldState is false and 0 when it is true. Only a changed
     * state is written to both the adapter's map and the mapList entry with the same id before
     * notifyItemChanged. The loop stops at that first match even if nothing changed.
     */
    override fun handleEvent(event: MessageEvent) {
        val isFollowMode = event.body is FollowPlateStateEvent
        if (isFollowMode) {
            val maps = adapter.getMaps()
            val mapSize = maps.size
            val state = event.body as FollowPlateStateEvent
            for (index in 0 until mapSize) {
                val gameMap = maps[index]
                if (state.plateId == gameMap.moduleId && (gameMap.game != null || gameMap.gameComposeInfo != null)) {
                    val newState = if (!state.oldState) 1 else 0
                    if (newState != gameMap.state) {
                        gameMap.state = newState
                        gameViewModel.mapList.value?.find { item -> item.id == gameMap.id }?.state = gameMap.state
                        adapter.notifyItemChanged(index)
                    }
                    break
                }
            }
        } else {
            // 35 carries a Boolean for updateGameLoadState and 36 carries a String where only
            // "dismiss" hides the card. 54 reloads the maps, and any other code is dispatched by
            // body type.
            when (event.what) {
                35 -> updateGameLoadState(event.body as Boolean)

                36 -> {
                    val id = event.body as String
                    if (id == "dismiss" && ::gameCardView.isInitialized) gameCardView.show(false)
                }

                54 -> gameViewModel.loadMapList()

                else -> if (event.body is NotifyMessage) {
                    showMessage(event.body as NotifyMessage)
                } else if (event.body is PopupMessage) {
                    handlePopupMessage(event.body as PopupMessage)
                }
            }
        }
    }


    override fun initView(view: View) {
        statusBarView = view.findViewById(R.id.status_bar)
        val layoutParams = (statusBarView.layoutParams as ConstraintLayout.LayoutParams)
        // Falls back to 60 px when the fragment has no context.
        layoutParams.height = context?.let { StatusBarUtils.getStatusBarHeight(it) } ?: 60
        statusBarView.requestLayout()

        gameView = view.findViewById(R.id.game_view)
        floorSprite = gameView.getFloorSprite()
        // The adapter is attached before the mapList observer is registered, so the first setMaps
        // already reaches the floor.
        floorSprite.adapter = adapter
        skySprite = gameView.getSkySprite()
        gameCardView = view.findViewById(R.id.game_card)

        // The refresh is posted to the UI thread and is skipped when no activity is attached.
        floorSprite.scaleListener = {
            activity?.runOnUiThread {
                dispatchNotifyMessages()
                gameViewModel.loadPopupMessages()
                gameViewModel.loadShipStateInfo()
            }
        }

        // Order numbers 1 to size-1 start as free, and each positive orderNo claims its number. In
        // the list [B(id 1, -1), A(2), C(-1)], the free list [1, 2] shrinks to [1]. B gets 0, and
        // C, at index 1 among the negatives, clamps to index 0 and gets 1, so the sorted result is
        // B, C, A. Items with orderNo 0 are neither moved nor claim a number. The new order
        // numbers are written into the list's own items.
        gameViewModel.mapList.observe(this, {
            val plateOrderNos = mutableListOf<Int>()
            for (index in 1 until it.size) {
                plateOrderNos.add(index)
            }
            val mineIslands = it.toMutableList().filter { item -> item.orderNo > 0 }
            mineIslands.forEach { item ->
                plateOrderNos.remove(item.orderNo)
            }
            // islands without a position take the order numbers still free
            val otherIslands = it.toMutableList().filter { item -> item.orderNo < 0 }
            otherIslands.forEachIndexed { index, gameMap ->
                if (gameMap.id == 1) {
                    gameMap.orderNo = 0
                } else {
                    if (plateOrderNos.isNotEmpty()) {
                        gameMap.orderNo = plateOrderNos[index.clampInt(0, plateOrderNos.size - 1)]
                    }
                }
            }
            // The sorted island snippets are published globally before the adapter receives the
            // same order. Sky children are touchable only when there are no islands.
            val islands = it.sortedBy { item -> item.orderNo }
            val islandSnippets = mutableListOf<IslandDataSnippet>()
            islands.forEach { item -> islandSnippets.add(IslandDataSnippet(item.moduleId, item.orderNo)) }
            GlobalDataSource.putIslandSnippets(islandSnippets)
            adapter.setMaps(islands)
            skySprite.setChildrenTouchable(islands.isEmpty())
        })
        gameViewModel.popupMessages.observe(this, {
            it.forEach { popupMessage ->
                handlePopupMessage(popupMessage)
            }
        })
        gameViewModel.shipDockState.observe(this, {
            floorSprite.showShip(it, onDocked)
        })


        // This and the userInfo observer below load maps only while mapList has no value and a
        // token exists; this one also requires login true and an initialized app.
        GlobalDataSource.loginState.observe(this, {
            if (it == true) {
                if (MainApp.isInitialized()) {
                    if (gameViewModel.mapList.value == null) {
                        val accountManager = AccountManager
                        if (accountManager.hasToken()) {
                            gameViewModel.loadMapList()
                        }
                    }
                }
            }
        })

        GlobalDataSource.userInfo.observe(this, {
            if (it != null) {
                if (gameViewModel.mapList.value == null) {
                    val accountManager = AccountManager
                    if (accountManager.hasToken()) {
                        gameViewModel.loadMapList()
                    }
                }
            }
        })


        // Fills the card after showGameDetailCard sets the id.
        gameDetailsViewModel.getDetail().observe(this, {
            gameCardView.setGameDetail(it)
        })

        toCenterView = view.findViewById(R.id.toCenter)
        toCenterView.setOnClick {
            clearFloorSprites()
        }

        userIconView = view.findViewById(R.id.user_icon)
        userNameView = view.findViewById(R.id.user_name)
        userLevelView = view.findViewById(R.id.user_level)
        searchView = view.findViewById(R.id.search_view)
        taskView = view.findViewById(R.id.task_view)
        taskNotify = view.findViewById(R.id.task_notify)
        userInfoView = view.findViewById(R.id.user_info_view)
        // The header buttons only route and carry no arguments.
        userInfoView.setOnClick {
            Router.navigate("/user/settings")
        }
        searchView.setOnClick {
            Router.navigate("/main/search")
        }
        taskView.setOnClick {
            Router.navigate("/mission/list")
        }

        // A second userInfo observer, separate from the loading one, that keeps the header in sync
        // and resets it when the user becomes null.
        GlobalDataSource.userInfo.observe(this, {
            if (it != null) {
                // round avatar, resized to 100
                userIconView.load(it.avatar, 100, true)
                userNameView.text = it.nickname
                // The level is formatted into the prefix string resource and made visible, undoing
                // resetUserInfoView.
                userLevelView.text = getString(R.string.common_user_level_prefix, it.level)
                userLevelView.setVisible(true)
            } else {
                resetUserInfoView()
            }
        })


    }


}
