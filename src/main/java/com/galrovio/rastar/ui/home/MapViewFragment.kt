/*
 * Runs the home map screen. It binds a GameView, feeds its floor sprite through a GameMapAdapter,
 * and reacts to taps, view-model data and outside events. Taps are debounced in the adapter
 * callback, then focus or reset the floor, route through Router, open a sheet, or switch tabs. Map
 * lists from the view model are numbered, sorted, and pushed to both GlobalDataSource and the
 * adapter. Once the floor reports it has loaded, stored notifications are replayed and popups and
 * the ship dock are requested. initView must run before any public method, because the views are
 * lateinit.
 */
package com.galrovio.rastar.ui.home

import android.net.Uri
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.event.FollowPlateStateEvent
import com.galrovio.rastar.data.event.LoginStateEvent
import com.galrovio.rastar.data.push.NotifyMessage
import com.galrovio.rastar.data.push.PopupMessage
import com.galrovio.rastar.data.router.RouterPath
import com.galrovio.rastar.data.ui.IslandDataSnippet
import com.galrovio.rastar.global.AccountManager
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseMainFragment
import com.galrovio.rastar.view.map.FloorSprite
import com.galrovio.rastar.view.map.GameMapAdapter
import com.galrovio.rastar.view.map.GameView
import com.galrovio.rastar.view.map.IslandSprite
import com.galrovio.rastar.view.map.SkySprite
import com.galrovio.rastar.view.map.Sprite
import com.galrovio.rastar.viewmodel.GameViewModel

class MapViewFragment : BaseMainFragment() {

    private lateinit var gameView: GameView
    private lateinit var floorSprite: FloorSprite
    private lateinit var skySprite: SkySprite
    private var lastClickTime = 0L
    /**
     * Lets the default tab open on the first floor load only. Logout sets it again.
     */
    private var centerOnReady = true
    /**
     * Drops a tap that comes less than 600 ms after the last accepted one: taps at 1000 and 1500
     * keep only the first, and a tap at 1700 is taken. A null map means the sprite is not an
     * island: a right-side tap recenters, any other runs the sprite's action. An island tap
     * scrolls to it and switches to its tab.
     */
    private val mapAdapter: GameMapAdapter = GameMapAdapter { sprite, map, isRight ->
        val now = System.currentTimeMillis()
        if (now - lastClickTime < 600) return@GameMapAdapter
        lastClickTime = now
        if (map == null) {
            if (isRight) {
                resetFloor()
            } else {
                dispatchSpriteAction(sprite)
            }
        } else {
            floorSprite.scrollTo(sprite)
            switchTab(map.id)
        }
    }
    private val gameViewModel by lazy {
        ViewModelProvider(this).get(GameViewModel::class.java)
    }

    private val onDocked: () -> Unit = {
        gameViewModel.onShipDocked()
    }

    override fun getLayoutId(): Int = R.layout.fragment_map_view

    override fun initView(view: View) {
        gameView = view as GameView
        floorSprite = gameView.floorSprite
        floorSprite.setAdapter(mapAdapter)

        skySprite = gameView.skySprite
        floorSprite.setOnLoadedListener { _ ->
            mainActivity?.runOnUiThread {
                // The flag is cleared here, so later reloads of the floor do not reopen the
                // default tab.
                if (mainActivity?.sheetState == 5 && centerOnReady) {
                    centerOnReady = false
                    mainActivity?.openDefaultTab()
                }
                this.refreshNotifications()
                gameViewModel.loadPopupMessages()
                gameViewModel.loadShipDock()
            }
        }
        val model = gameViewModel
        model.gameMaps.observe(this) { maps ->
            //初始化组件的编号
            val indices = mutableListOf<Int>()
            // Builds free slot numbers from 1 to size-1 and removes those already held by positive
            // orderNo values. The maps with negative orderNo then take the free slots in list
            // order. Example: orderNos [2,-1,0,-1] leave slots [1,3], giving [2,1,0,3], which
            // sorts as 0,1,2,3. The map objects are changed in place.
            indices.addAll(1 until maps.size)
            maps.filter { it.orderNo > 0 }.forEach { indices.remove(it.orderNo) }
            maps.filter { it.orderNo < 0 }.forEachIndexed { index, it ->
                it.orderNo = indices[index]
            }
            val sorted = maps.sortedBy { it.orderNo }
            // Maps without a game get no snippet but still reach the adapter.
            val snippets = sorted.mapNotNull { map ->
                map.game?.let { game ->
                    IslandDataSnippet(game.id, game.moduleId, map.orderNo)
                }
            }
            GlobalDataSource.updateIslandSnippets(snippets)
            mapAdapter.updateMaps(sorted)
            skySprite.setEmptyMap(sorted.isEmpty())
        }
        model.popupMessages.observe(this) { messageList ->
            messageList.forEach { message ->
                showPopupMessage(message)
            }
        }
        model.shipDock.observe(this) {
            floorSprite.showShipDock(it, onDocked)
        }
        gameView.setOnDrawCacheChangeListener { cache, visible ->
            if (isResumed && !visible) {
                mainActivity?.setPuppet(null, true)
            } else {
                mainActivity?.setPuppet(cache, visible)
            }
        }
        GlobalDataSource.mapReloadSignal.observe(this) {
            // Loads only if the signal is true, no maps have loaded yet and a token exists, so
            // repeated signals do not reload.
            if (it && gameViewModel.gameMaps.value == null && AccountManager.hasToken()) {
                gameViewModel.loadGameMaps()
            }
        }
    }

    private fun refreshNotifications() {
        // Replays every stored message-map entry so badges show after the floor has loaded.
        GlobalDataSource.messageMap.forEach { entry ->
            showNotifyMessage(NotifyMessage(entry.value, entry.key))
        }
    }

    fun resetFloor() {
        floorSprite.moveToCenter()
    }

    private fun dispatchSpriteAction(sprite: Sprite) {
        // A null action becomes empty. Empty and unknown actions recenter the floor, while the
        // four listed actions focus the sprite. After that, any non-empty action also navigates.
        // An action starting with "plate" (case-insensitive) opens plate detail, and an endpoint
        // prefix is routed as a Uri. Anything else opens a sheet, so "shop" opens
        // "fragment_shop_sheet".
        val action = sprite.action ?: ""
        when (action) {
            "me", "home", "mail", "discuss" -> floorSprite.focusOn(sprite)
            else -> resetFloor()
        }
        if (action.isNotEmpty()) {
            if (action.startsWith("plate", true)) {
                openPlateDetail(action)
            } else if (action.startsWith(RouterPath.ENDPOINT)) {
                val uri = Uri.parse(action)
                Router.navigate(uri)
            } else {
                mainActivity?.postAction {
                    mainActivity?.showSheet("fragment_$action" + "_sheet")
                }
            }
        }
    }

    private fun switchTab(id: Int) {
        mainActivity?.switchTab(id)
    }

    fun setTouchEnabled(enabled: Boolean) {
        gameView.setTouchEnabled(enabled)
    }

    fun setGameViewActive(active: Boolean) {
        if (active) {
            gameView.onResume()
        } else {
            gameView.onPause()
        }
    }

    //打开版块详情
    private fun openPlateDetail(action: String) {
        // "plate/12" splits to ["plate","12"] and opens plate 12. A non-numeric id is logged, and
        // an action with no slash is ignored.
        val arr = action.split("/")
        if (arr.size >= 2) {
            try {
                val plateId = arr[1].toInt()
                Router.navigate("/bbs/plate/detail") {
                    withInt("plateId", plateId)
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
    }

    //显示弹窗类消息
    fun showPopupMessage(popupMessage: PopupMessage) {
        // Uses the adapter index as the floor child index, so the two orders must match.
        mapAdapter.gameMaps.forEachIndexed { index, map ->
            if (popupMessage.moduleId == map.moduleId) {
                val sprite = floorSprite.getChildAt(index)
                if (sprite is IslandSprite) {
                    sprite.setPopupTag(popupMessage.tagId, true)
                }
            }
        }
    }

    //关注/取消关注版块通知
    fun onFollowPlateStateChanged(event: FollowPlateStateEvent) {
        for (index in 0 until mapAdapter.gameMaps.size) {
            val map = mapAdapter.gameMaps[index]
            if (event.plateId == map.moduleId && map.game != null) {
                // An old state of true gives 0, otherwise 1. Both the adapter copy and the
                // view-model entry with the same moduleId and orderNo are updated, then only that
                // item is redrawn. The loop stops at the first matching map with a game, whether
                // or not anything changed.
                val state = if (event.oldState) 0 else 1
                if (state != map.state) {
                    map.state = state
                    gameViewModel.gameMaps.value
                        ?.find { it.moduleId == map.moduleId && it.orderNo == map.orderNo }
                        ?.state = map.state
                    mapAdapter.notifyItemChanged(index)
                }
                return
            }
        }
    }

    fun onLoginStateChanged(event: LoginStateEvent) {
        // Logout sets centerOnReady again, so the next login's first load reopens the default tab.
        if (event.state) {
            gameViewModel.loadGameMaps()
        } else {
            centerOnReady = true
            gameView.clearAllSprites()
        }
    }

    //根据moduleId聚焦岛屿
    fun focusSpriteByTag(tag: String, attackAnimation: Boolean = false) {
        when (tag) {
            "center" -> {
                resetFloor()
            }

            else -> {
                if (mapAdapter.itemCount > 0) {
                    // toRight records that some island's moduleId matched the tag. Every match is
                    // focused, and the tab only switches when attackAnimation is false. With no
                    // match, the tag is compared with the item actions of the first map instead.
                    var toRight = false
                    mapAdapter.gameMaps.forEachIndexed { index, map ->
                        if (map.moduleId.toString() == tag) {
                            toRight = true
                            floorSprite.focusIsland(index, attackAnimation)
                            if (!attackAnimation) {
                                map.game?.let { switchTab(it.id) }
                            }
                        }
                    }
                    if (toRight) return

                    val firstMap = mapAdapter.gameMaps[0]
                    firstMap.mapItems.forEachIndexed { index, item ->
                        if (item.action == tag) floorSprite.focusMapItem(0, index)
                    }
                }
            }
        }
    }

    //显示消息通知
    fun showNotifyMessage(notifyMessage: NotifyMessage) {
        val type = notifyMessage.type
        // Type 2 sets its badge from the message's own show flag. Types 1 and 8 share one badge
        // that is on if either stored flag is true. Other types are ignored. Badges are posted to
        // the sprite so they apply after its pending layout work.
        if (type == 2) {
            val sprite = floorSprite.getChildAt(0)
            if (sprite is IslandSprite) {
                sprite.post {
                    sprite.setMessageBadge(type, notifyMessage.show)
                }
            }
        } else if (type == 8 || type == 1) {
            // keys 1 and 8 are the mail and gift message types
            val hasMail = GlobalDataSource.messageMap[1] ?: false
            val hasGift = GlobalDataSource.messageMap[8] ?: false
            val newMsg = hasMail || hasGift
            val sprite = floorSprite.getChildAt(0)
            if (sprite is IslandSprite) {
                sprite.post {
                    sprite.setMessageBadge(type, newMsg)
                }
            }
        }
    }
}
