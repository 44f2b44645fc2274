/*
 * Shows a level-up dialog. newInstance stores the reward model in the arguments Bundle, and
 * onCreate reads it back. initView then plays an upgrade GIF whose two GifTarget callbacks fill
 * the level texts from that model. Tapping anywhere on the root view dismisses the dialog.
 */
package com.galrovio.rastar.ui.dialog

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.galrovio.rastar.ui.base.BaseDialogFragment
import com.galrovio.common.view.glide.GifTarget
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.DungeonOfflineRewardModel
import kotlinx.android.synthetic.main.dialog_update_level.view.*

class UpdateLevelDialog : BaseDialogFragment() {

    // This default stays in place when the arguments hold no "reward" parcelable, so initView
    // never reads a null model.
    private var reward: DungeonOfflineRewardModel = DungeonOfflineRewardModel()

    override fun getLayoutRes(): Int {
        return R.layout.dialog_update_level
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getParcelable<DungeonOfflineRewardModel>("reward")?.let {
                reward = it 
            }
        }
    }

    override fun initView(view: View) {
        Glide.with(this)
            .asGif()
            .load(R.drawable.gif_upgrade)
            .into(GifTarget(view.upgrade_icon, {
                // The first callback formats both levels through the level_n string.
                view.current_level.text = getString(R.string.level_n, reward.currentLevel)
                view.previous_level.text = getString(R.string.level_n, reward.previousLevel)
            }, {
                // The second callback shows only the bare current level number.
                view.update_level.text = "${reward.currentLevel}"
            }))
        view.setOnClickListener { dismiss() }
    }

    companion object {

        fun newInstance(model: DungeonOfflineRewardModel): UpdateLevelDialog {
            return UpdateLevelDialog().also {
                // The "reward" key must match the key that onCreate reads.
                it.arguments = Bundle().also { it.putParcelable("reward", model) }
            }
        }
    }


}
