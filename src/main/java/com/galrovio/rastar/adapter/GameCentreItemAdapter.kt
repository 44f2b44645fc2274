/*
 * Renders a list of RecommendGame rows whose look and menu depend on the adapter's viewMode. Each
 * row shows the icon, name, up to three labels, size and a state line, and opens the game detail
 * route when tapped. The row's download button pushes progress and state back through a listener
 * that rewrites the size and state text. The "more" button builds an option list from the mode and
 * the game's local state, shows it in a bottom dialog, and maps the chosen index back to an action
 * sent to GameManager2. The option list and a size-refresh flag are kept on the holder between the
 * menu tap and the later state callbacks.
 */
package com.galrovio.rastar.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.click
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setVisible
import app.format.SizeFormatter
import com.galrovio.common.router.Router
import app.context.dipToPx
import app.context.formatDotDate
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.extensions.load
import com.galrovio.rastar.service.GameManager2
import com.galrovio.rastar.ui.dialog.DialogUtils
import com.galrovio.rastar.view.button.GameStateButton2
import com.galrovio.rastar.view.widget.BottomOptionDialog
import kotlinx.android.synthetic.main.item_game_centre.view.*

class GameCentreItemAdapter(private val viewMode: Int = 0) : BaseListAdapter<RecommendGame, GameCentreItemAdapter.GameItemViewHolder>() {

    // Every holder receives the same viewMode that was given to the adapter.
    override fun createDataViewHolder(parent: ViewGroup): GameItemViewHolder {
        return GameItemViewHolder(parent.inflate(R.layout.item_game_centre), viewMode)
    }

    override fun bindDataViewHolder(holder: GameItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    // Returns true only when the ids match and the online state and all four reward fields also
    // match, so a change in any of these makes the diff treat the row as a different item.
    override fun areItemsTheSame2(oldItem: RecommendGame, newItem: RecommendGame): Boolean {
        return oldItem?.let { oldGame ->
            newItem?.let { newGame ->
                oldGame.id == newGame.id
                        && oldGame.onlineState == newGame.onlineState
                        && oldGame.launchRewardState == newGame.launchRewardState
                        && oldGame.launchReward == newGame.launchReward
                        && oldGame.downloadFinishReward == newGame.downloadFinishReward
                        && oldGame.downRewardType == newGame.downRewardType
            } ?: false
        } ?: false
    }

    // Relies on RecommendGame's own equals for the content check.
    override fun areContentsTheSame2(oldItem: RecommendGame, newItem: RecommendGame): Boolean {
        return oldItem == newItem
    }

    class GameItemViewHolder(itemView: View, private val mode: Int) : RecyclerView.ViewHolder(itemView) {
        /**
         * Private action codes, all distinct; handleOption matches the chosen OptionItem against
         * them.
         */
        private val actionCancelTask = 1
        private val actionUninstall = 2
        private val actionDeleteApk = 3
        private val actionIgnoreUpgrade = 4
        private val actionCancelBooking = 5
        private val actionSubscribe = 6
        private val actionRemoveLocal = 7

        /**
         * Built on each "more" tap just before the dialog opens, so handleOption can turn the
         * dialog's index back into an action.
         */
        private lateinit var optionList: List<OptionItem>
        /**
         * Set after a download is cancelled; the next state-5 update consumes it to rewrite the
         * size text once.
         */
        private var needsSizeUpdate: Boolean = false
        private var boundData: RecommendGame? = null
        private var infoListenerAdded: Boolean = false
        /**
         * Holders are reused, so onStateChanged reads boundData rather than a captured item and
         * always refers to the row's latest binding.
         */
        private val infoListener = object : GameStateButton2.InfoListener {
            override fun onProgressChanged(sizeRatio: String, speedStr: String) {
                itemView.game_size.text = sizeRatio
                itemView.game_state.text = speedStr
            }

            override fun onStateChanged(state: Int) {
                boundData?.let { updateState(state, it.upgradeTime, it.packageSize) }
            }
        }

        fun bind(data: RecommendGame) {
            itemView.game_icon.load(data.icon, R.drawable.ic_game_placeholder, roundedCorner = itemView.context.dipToPx(12))
            itemView.game_name.text = data.name

            // In modes 2 and 3 the download button only displays state and does not take taps.
            if (mode == 3 || mode == 2) {
                itemView.download_bt.isClickable = false
            }
            // Assigned before bindGameInfo, so any state callback arriving after this point uses
            // the new item.
            boundData = data
            itemView.download_bt.bindGameInfo(data, mode == 3)
            // The listener is registered once per holder; rebinding to a different game reuses it
            // instead of adding a duplicate.
            if (!infoListenerAdded) {
                itemView.download_bt.addInfoListener(infoListener)
                infoListenerAdded = true
            }

            itemView.click {
                Router.navigate("/game/detail") {
                    this.withInt("gameId", data.id)
                }
            }

            itemView.game_item_more.click {
                optionList = buildOptions(itemView.context, data)
                BottomOptionDialog(itemView.context, optionList.map { it.getOptionStr() }) {
                    handleOption(itemView.context, it, data)
                }.show()
            }

            // at most three labels, joined by "、"
            if (data.labels.isNotEmpty()) {
                itemView.game_type.setVisible(true)
                val sb: StringBuffer = StringBuffer()
                if (data.labels.size >= 3) {
                    for (i in 0..2) {
                        sb.append(data.labels[i].name).append("、")
                    }
                } else {
                    data.labels.forEach {
                        sb.append(it.name).append("、")
                    }
                }
                // Each name is followed by a one-character separator, so dropping the last
                // character trims the trailing one: labels RPG and Action become "RPG、Action、" and
                // then "RPG、Action".
                itemView.game_type.text = sb.substring(0, sb.length - 1)
            } else {
                itemView.game_type.setVisible(false)
            }
            // Only modes 0 and 1 set the size here; in modes 2 and 3 the size view keeps whatever
            // text and visibility it already had.
            if (mode == 0 || mode == 1) {
                if (data.packageSize > 0) {
                    itemView.game_size.setVisible(true)
                    itemView.game_size.text = SizeFormatter.instance.formatSize(itemView.context, data.packageSize)
                } else {
                    itemView.game_size.setVisible(false)
                }
            }
            val gameInfo = GameManager2.refreshGameLocalState(data.id)
            // Mode 3 skips the local-state refresh, leaving the state line to the button's own
            // callbacks.
            if (mode != 3) {
                if (gameInfo != null) {
                    updateState(gameInfo.localState, gameInfo.upgradeTime, gameInfo.packageSize)
                }
            }
        }

        /**
         * The second argument is shown as a dot-formatted date and the third as a formatted size;
         * callers pass the upgrade time and the package size.
         */
        private fun updateState(state: Int, finishReward: Long, releaseTime: Long) {
            // Cleared first, so any state other than 3, 5, 8 or 10 leaves the state line empty.
            itemView.game_state.text = ""
            when (state) {
                5 -> {
                    if (needsSizeUpdate) {
                        itemView.game_size.text = SizeFormatter.instance.formatSize(itemView.context, releaseTime)
                        this.needsSizeUpdate = false
                    }
                    // A zero or negative time shows no upgrade date.
                    if (finishReward > 0) {
                        itemView.game_state.text = itemView.context.getString(R.string.game_upgrade_time_format, finishReward.formatDotDate())
                    }
                }
                3 -> {
                    itemView.game_state.setText(R.string.game_area_preload)
                }
                8 -> {
                    itemView.game_state.setText(R.string.game_area_state_beta)
                }
                10 -> {
                    itemView.game_state.setText(R.string.game_area_state_booked)
                }
            }
        }

        /**
         * The option depends on both the view mode and the game's local state; a mode or state
         * with no case adds nothing, so the dialog can open with no entries.
         */
        private fun buildOptions(ctx: Context, data: RecommendGame): List<OptionItem> {
            val localState = GameManager2.resolveLocalState(data)
            val arrays: MutableList<OptionItem> = mutableListOf()
            when (mode) {
                0 -> {
                    when (localState) {
                        2 -> arrays.add(OptionItem(ctx.getString(R.string.label_cancel_task), actionRemoveLocal))
                        3, 8, 11 -> {
                            arrays.add(OptionItem(ctx.getString(R.string.delete_apk), actionDeleteApk))
                        }
                        4 -> {
                            arrays.add(OptionItem(ctx.getString(R.string.uninstall_app), actionUninstall))
                        }
                        5 -> {
                            arrays.add(OptionItem(ctx.getString(R.string.ignore_upgrade), actionIgnoreUpgrade))
                        }
                        9, 10 -> {
                            arrays.add(OptionItem(ctx.getString(R.string.cancel_task), actionCancelTask))
                        }
                    }
                }
                1 -> {
                    when (localState) {
                        3, 8 -> {
                            arrays.add(OptionItem(ctx.getString(R.string.delete_apk), actionDeleteApk))
                        }
                        9, 10 -> {
                            arrays.add(OptionItem(ctx.getString(R.string.cancel_task), actionCancelTask))
                        }
                    }
                    // In mode 1 ignore-upgrade is always offered, after any delete or cancel
                    // entry.
                    arrays.add(OptionItem(ctx.getString(R.string.ignore_upgrade), actionIgnoreUpgrade))
                }
                2 -> {
                    if (localState == 1 || localState == 2
                        || localState == 7
                    ) {
                        arrays.add(OptionItem(ctx.getString(R.string.cancel_booked), actionCancelBooking))
                    }
                }
                // Mode 3 always gets exactly one option, whatever the local state.
                3 -> {
                    arrays.add(OptionItem(ctx.getString(R.string.not_focus), actionSubscribe))
                }
            }
            return arrays
        }

        private fun handleOption(ctx: Context, index: Int, data: RecommendGame) {
            // The dialog lists options in optionList order, so the index it returns selects the
            // matching OptionItem.
            val item = optionList[index]
            when (item.getAction()) {
                actionCancelTask -> {
                    GameManager2.pauseDownload(data.id)
                    // Marks the size text for a rewrite on the next state-5 callback.
                    needsSizeUpdate = true
                }
                actionUninstall -> GameManager2.uninstallGame(data.id)
                actionDeleteApk -> GameManager2.removeDownload(data.id)
                actionIgnoreUpgrade -> {
                    GameManager2.removeByPackage(data.packageName, data.versionCode)
                }
                actionCancelBooking -> {
                    // Cancelling a booking asks for confirmation first and unsubscribes only on
                    // OK; every other action runs at once.
                    DialogUtils.showAppAlertDialog(
                        ctx,
                        ctx.getString(R.string.cancel_booked),
                        ctx.getString(R.string.cancel_booked_tips),
                        ctx.getString(R.string.sure),
                        ctx.getString(R.string.game_centre_update_cancel),
                        onOk = {
                            GameManager2.subscribedGame(data.id, false) {}
                        })
                }
                actionSubscribe -> GameManager2.addToMyFocus(data.id, false) {}
                actionRemoveLocal -> GameManager2.addToMyRepository(data, false)
            }
        }
    }

    // Pairs a menu label with its action code; two items are equal only when both label and code
    // match.
    private class OptionItem(private var optionStr: String, private var action: Int) {

        fun getAction(): Int {
            return action
        }

        fun getOptionStr(): String {
            return optionStr
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other is OptionItem) {
                return optionStr == other.optionStr && action == other.action
            }
            return false
        }

        override fun hashCode(): Int {
            var result = optionStr.hashCode()
            // Combines the label hash and the action with the usual multiplier of 31, which keeps
            // hashCode consistent with equals.
            result = 31 * result + action.hashCode()
            return result
        }

        override fun toString(): String {
            return "Options(optionStr=$optionStr, action=$action)"
        }
    }
}
