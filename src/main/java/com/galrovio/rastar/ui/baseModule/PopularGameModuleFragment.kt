/*
 * Renders a home-screen module with two parts: a header summarising the user's added games, and a
 * list of up to three recommended games parsed from a JSON response. initContent binds the views,
 * fills the list with three placeholder items and draws the header from the local game cache
 * straight away. loadLocalGame turns the login state and the sorted added games into one
 * RecommendGame, which showLocalGame draws and wires to a click target. The list is replaced only
 * when the observer parses a successful result with a non-empty game list. handleEvent either
 * redraws the header or reloads data, depending on the numbered message event it receives.
 */
package com.galrovio.rastar.ui.baseModule

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.tracking.AnalyticsTracker
import app.event.MessageEvent
import app.context.dipToPx
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.setupDefaults
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setupAdapter
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.recycleview.BetterRecyclerView
import com.galrovio.common.view.recycleview.LinearSpaceDecoration
import com.galrovio.common.view.widget.ColorfulConstraintLayout
import com.galrovio.common.view.widget.ColorfulTextView
import app.core.net.result.Result
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.adapter.PopularGameAdapter
import com.galrovio.rastar.data.model.GameOfTypeBean
import com.galrovio.rastar.data.model.HomeFrameModel
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.extensions.load
import com.galrovio.rastar.service.GameManager2
import com.galrovio.repository.exception.ServiceError
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

class PopularGameModuleFragment : HeadBaseModuleFragment() {

    /**
     * Bound in initContent; showLocalGame and adjustGameNameLayout read these, so they must not
     * run before initContent or an UninitializedPropertyAccessException is thrown.
     */
    lateinit var gameNameTxt: TextView
    lateinit var goGameCenterBtn: ColorfulTextView
    lateinit var gameFirstIcon: ImageView
    lateinit var gameSecondIcon: ImageView
    lateinit var gameThirdIcon: ImageView
    lateinit var headerLayout: ColorfulConstraintLayout

    /**
     * Created once on first use and shared by the placeholders, the observer and the event 35
     * refresh.
     */
    private val gameAdapter: PopularGameAdapter by lazy { PopularGameAdapter() }

    override fun reloadData() {
        // Logged in with an empty cache asks for a refresh; its event 44 then draws the header.
        // Otherwise the header is built from the local cache, including the logged-out state.
        if (AccountManager.hasToken() && GameManager2.getSortedAddedGames().isEmpty()) {
            GameManager2.refreshMyGameList()
        } else {
            loadLocalGame()
        }
        super.reloadData()
    }

    override fun createObserver(): Observer<String> {
        return object : Observer<String> {
            /**
             * An empty string is ignored, leaving whatever the list shows now, placeholders
             * included.
             */
            override fun onChanged(data: String) {
                if (data.isNotEmpty()) {
                    try {
                        val result =
                            Gson().fromJson<Result<GameOfTypeBean>>(data, object :
                                TypeToken<Result<GameOfTypeBean>>() {}.type)
                        if (result.isSuccess) {
                            // A success result is expected to carry data. If it is null, the
                            // catch below shows the error view.
                            val bean = result.data!!
                            showErrorView(false)
                            // A null or empty game list keeps the current items, so the
                            // placeholders can stay on screen after a success.
                            if (!bean.gameList.isNullOrEmpty()) {
                                val games = ArrayList<RecommendGame>()
                                // Keeps at most the first three games: five entries show entries 0
                                // to 2, and one entry shows just that one.
                                games.addAll(bean.gameList!!.take(3))
                                gameAdapter.submitList(games)
                            }
                        } else {
                            // Turning a failure result into ServiceError sends it to the catch
                            // branch that shows the error view.
                            throw ServiceError(result.msg, result)
                        }
                    } catch (e: Exception) {
                        // JSON parse errors only toast. ServiceError and any other exception, such
                        // as a null data on success, show the error view.
                        if (e is ServiceError) {
                            showErrorView(true)
                        } else if (e is JsonSyntaxException) {
                            AppToast.showNeutralToast(getString(R.string.json_error))
                        } else {
                            showErrorView(true)
                        }
                    }
                }
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.module_popular_game
    }

    override fun getUrl(): String {
        // Missing arguments and a missing key both yield an empty string.
        return arguments?.getString("url", "") ?: ""
    }

    override fun getHomeFrameModel(): HomeFrameModel? {
        // Null when no arguments were set or newInstance was given a null model.
        return arguments?.getParcelable("headData")
    }

    override fun initContent(view: View) {
        val recyclerView = view.findViewById<BetterRecyclerView>(R.id.recycler_view)
        gameNameTxt = view.findViewById(R.id.module_item_game_name_txt)
        gameFirstIcon = view.findViewById(R.id.module_item_game_icon_first_img)
        gameSecondIcon = view.findViewById(R.id.module_item_game_icon_second_img)
        gameThirdIcon = view.findViewById(R.id.module_item_game_icon_third_img)
        goGameCenterBtn = view.findViewById(R.id.module_item_game_go_game_center_btn)
        headerLayout = view.findViewById(R.id.module_item_game_layout)

        // Children may draw outside their bounds, and overscroll effects are off; padding is
        // cleared so only the 8dp decoration spaces the items.
        recyclerView.clipChildren = false
        recyclerView.setPadding(0, 0, 0, 0)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.setupDefaults()
        val decoration = LinearSpaceDecoration(recyclerView.context.dipToPx(8))
        decoration.setIncludeEdge(false)
        recyclerView.addItemDecoration(decoration)
        recyclerView.setupAdapter(gameAdapter, 0)
        // Placeholders go in before any response so the list is not blank, and the header is drawn
        // from the cache at once rather than waiting for reloadData.
        showPlaceholders()
        loadLocalGame()
    }

    /**
     * Submits three items, each built from the string "fake"; they stay until a successful
     * response with games replaces them.
     */
    fun showPlaceholders() {
        val placeholders = ArrayList<RecommendGame>()
        for (i in 0 until 3) {
            val fakeItem = RecommendGame("fake")
            placeholders.add(fakeItem)
        }
        gameAdapter.submitList(placeholders)
    }

    /**
     * Picks the header state: logged out or no added games give a RecommendGame with default
     * values, otherwise the first sorted game's name plus the icons of up to the first three
     * games. For example, five games give the first name and three icons, and two games give two
     * icons.
     */
    fun loadLocalGame() {
        val showGame = if (!AccountManager.hasToken()) {
            RecommendGame()
        } else {
            val list = GameManager2.getSortedAddedGames()
            if (list.isEmpty()) {
                RecommendGame()
            } else {
                // Same as min(list.size, 3); the list is non-empty here, so size is 1 to 3 and
                // originList[0] exists.
                val size = if (list.size < 3) {
                    list.size
                } else {
                    3
                }
                val iconList = ArrayList<String>()
                // Copies the first size entries out of the cache list into a new list before
                // reading them.
                val originList = ArrayList(list.subList(0, size))
                for (game in originList) {
                    iconList.add(game.icon)
                }
                RecommendGame(originList[0].name, iconList = iconList)
            }
        }
        showLocalGame(showGame)
    }

    /**
     * Codes 66 and 44 only redraw the header from the cache, while 0 and 47 run the full
     * reloadData. Code 35 also reloads, and when its body is false it first makes the adapter
     * rebind every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)
        when (event.what) {
            // 44: GameManager2 rebuilt my games after a refresh
            66, 44 -> {
                loadLocalGame()
            }
            0, 47 -> {
                reloadData()
            }
            35 -> {
                // A 35 event must carry a Boolean body; any other type makes this cast throw.
                if (!(event.body as Boolean)) {
                    gameAdapter.notifyDataSetChanged()
                }
                reloadData()
            }
        }
    }

    /**
     * With icons, it shows the game name and the manager text and fills up to three icon slots,
     * hiding the unused ones. Without icons, it shows a fixed icon and strings chosen by login
     * state. Drawing runs only while attached to an activity, but the click handler below is set
     * either way.
     */
    fun showLocalGame(game: RecommendGame) {
        activity?.let { activity ->
            if (game.iconList.isNotEmpty()) {
                // Names longer than five characters are cut with an ellipsis at the end; shorter
                // ones use MARQUEE.
                if (game.name.length > 5) {
                    gameNameTxt.ellipsize = TextUtils.TruncateAt.END
                } else {
                    gameNameTxt.ellipsize = TextUtils.TruncateAt.MARQUEE
                }
                gameNameTxt.text = game.name
                goGameCenterBtn.text = activity.getString(R.string.home_sample_go_enter_game_manager)
                gameFirstIcon.load(
                    game.iconList[0],
                    placeholder = R.drawable._images_my_placeholder_2,
                    roundedCorner = activity.dipToPx(12)
                )
                // Each extra slot is shown only when its icon exists; with two icons the third
                // slot hides and the name is moved below the first icon.
                if (game.iconList.size > 1) {
                    gameSecondIcon.setVisible(true)
                    gameSecondIcon.load(
                        game.iconList[1],
                        placeholder = R.drawable._images_my_placeholder_2,
                        roundedCorner = activity.dipToPx(12)
                    )
                    if (game.iconList.size > 2) {
                        gameThirdIcon.setVisible(true)
                        gameThirdIcon.load(
                            game.iconList[2],
                            placeholder = R.drawable._images_my_placeholder_2,
                            roundedCorner = activity.dipToPx(12)
                        )
                    } else {
                        gameThirdIcon.setVisible(false)
                        adjustGameNameLayout()
                    }
                } else {
                    gameSecondIcon.setVisible(false)
                    gameThirdIcon.setVisible(false)
                    adjustGameNameLayout()
                }
            } else {
                gameSecondIcon.setVisible(false)
                gameThirdIcon.setVisible(false)
                adjustGameNameLayout()
                // Logged in, the name becomes the no-game string while the button and icon keep
                // these defaults. Logged out, the name keeps its default while the button and icon
                // switch to the login versions.
                var nameRes = R.string.home_sample_go_enter_game_manager
                var btnRes = R.string.home_sample_go_enter_game_game_center
                var iconRes = R.drawable.ic_home_no_game
                if (!AccountManager.hasToken()) {
                    btnRes = R.string.home_sample_please_login
                    iconRes = R.drawable.ic_home_not_login
                } else {
                    nameRes = R.string.home_sample_has_not_game
                }
                gameFirstIcon.load(
                    iconRes,
                    placeholder = R.drawable._images_my_placeholder_2,
                    roundedCorner = activity.dipToPx(12)
                )
                gameNameTxt.setText(nameRes)
                goGameCenterBtn.setText(btnRes)
            }
        }
        // Login state is checked again at click time, not taken from when the header was drawn.
        // The same three-way test picks both the analytics label and the route: logged out goes to
        // login, a non-empty game name to the game manager, and anything else to the game center.
        headerLayout.onClick {
            val desc = if (!AccountManager.hasToken()) {
                "tourists"
            } else if (game.name.isNotEmpty()) {
                "new"
            } else {
                "old"
            }
            AnalyticsTracker.trackHomeGameClick(desc)
            if (!AccountManager.hasToken()) {
                Router.navigate("/account/login")
            } else if (game.name.isNotEmpty()) {
                Router.navigate("/game/manager")
            } else {
                Router.navigate("/game/center")
            }
        }
    }

    /**
     * Anchors the name's top to the bottom of the first icon with a p_30 margin; assigning
     * layoutParams back is what applies the change to the view.
     */
    fun adjustGameNameLayout() {
        val param = gameNameTxt.layoutParams as ConstraintLayout.LayoutParams
        param.topToBottom = R.id.module_item_game_icon_first_img
        param.topMargin = resources.getDimensionPixelOffset(R.dimen.p_30)
        gameNameTxt.layoutParams = param
    }

    companion object {

        /**
         * Stores url and model under the keys that getUrl and getHomeFrameModel read, so the
         * values live in the fragment's arguments bundle and survive re-creation by the system.
         */
        fun newInstance(
            url: String,
            model: HomeFrameModel?
        ): PopularGameModuleFragment =
            PopularGameModuleFragment().apply {
                arguments = Bundle().apply {
                    putString("url", url)
                    putParcelable("headData", model)
                }
            }
    }
}
