/*
 * Shows one level's game rights as a padded, spaced vertical list and lets the user claim each
 * one. onCreate reads the level from the arguments. initView then gets the view model and sets up
 * the list. onViewReady attaches both observers before the first load, so that load's result is
 * caught. A claim result either marks the matching item received and shows a dialog, or shows an
 * error alert.
 */
package com.galrovio.rastar.ui.members

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.data.ui.State
import com.galrovio.common.extensions.applyDefaultStyle
import com.galrovio.common.view.recycleview.LinearSpaceDecoration
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.GameAllRightsAdapter
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.ui.dialog.DialogUtils
import com.galrovio.rastar.viewmodel.MemberCenterViewModel
import app.context.dipToPx

class GameRightsFragment : BaseFragment() {

    /**
     * The click lambda reads memberViewModel only when an item is clicked, so it works even though
     * the field is assigned later in initView.
     */
    private val gameRightsAdapter by lazy {
        GameAllRightsAdapter {
            memberViewModel.receiveGameRight(it)
        }
    }

    private lateinit var memberViewModel: MemberCenterViewModel

    /**
     * Stays 0 when there are no arguments, because getInt returns 0 for a missing key.
     */
    private var level = 0
    lateinit var recyclerView: RecyclerView

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_list
    }

    override fun initView(view: View) {
        memberViewModel = ViewModelProvider(this).get(MemberCenterViewModel::class.java)
        observeLoading(memberViewModel)
        gameRightsAdapter.footerState = 1
        // Retry reloads the same level.
        gameRightsAdapter.errorRetryAction = {
            loadData()
        }
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.applyDefaultStyle()
        // The same margin is used left and right, with an 8dp top and no bottom padding.
        val margin = recyclerView.resources.getDimensionPixelOffset(R.dimen._17dp)
        recyclerView.setPadding(
            margin,
            recyclerView.resources.getDimensionPixelOffset(R.dimen._8dp),
            margin,
            0
        )
        recyclerView.adapter = gameRightsAdapter
        // Adds 12dp, converted to pixels, between items.
        recyclerView.addItemDecoration(
            LinearSpaceDecoration(recyclerView.context.dipToPx(12)).apply {
                setIncludeEdge(false)
            }
        )
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }

    override fun onViewReady() {
        super.onViewReady()
        memberViewModel.gameRights.observe(this, Observer {
            // Refreshing stops on every emission, including null, but only when hosted by
            // GameRightsActivity.
            val activity = activity
            if (activity is GameRightsActivity) {
                activity.finishRefreshing()
            }
            if (it != null) {
                gameRightsAdapter.footerState = if (it.isNotEmpty()) {
                    32
                } else {
                    2
                }
                gameRightsAdapter.submitRights(it, level)
            } else {
                // A null result changes only the footer, so the previously submitted items stay
                // shown.
                gameRightsAdapter.footerState = 4
            }
        })
        memberViewModel.receiveState.observe(this, Observer {
            activity?.let { ct ->
                if (State.SUCCESS == it.state) {
                    // On success, obj must be the claimed right's Int id; any other type throws
                    // here.
                    val id = it.obj as Int
                    val find = gameRightsAdapter.items.find { right -> right.id == id }
                    // If no loaded item has that id, nothing is marked and no dialog appears.
                    find?.let { can ->
                        val index = gameRightsAdapter.items.indexOf(can)
                        can.received = true
                        gameRightsAdapter.notifyItemChanged(index)
                        DialogUtils.showReceivePackageDialog(ct, can.name, it.result)
                        // Tells the launching activity that a right was claimed.
                        ct.setResult(Activity.RESULT_OK)
                    }
                } else {
                    val title = ct.getString(R.string.game_rights)
                    // On failure, obj is shown as the alert message and must be a String.
                    DialogUtils.showAppAlertDialog(
                        ct, title, it.obj as String, ct.getString(R.string.ok), cancelable = false
                    )
                }
            }
        })
        loadData()
    }

    fun loadData() {
        memberViewModel.loadGameRightsList(level)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            level = it.getInt("level")
        }
    }

    companion object {
        /**
         * Stores the level under the "level" key that onCreate reads back.
         */
        fun newInstance(level: Int): GameRightsFragment {
            val fragment = GameRightsFragment()
            val args = Bundle()
            args.putInt("level", level)
            fragment.arguments = args
            return fragment
        }
    }
}
