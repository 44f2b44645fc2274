/*
 * Shows the gift keys for one game, reached by the "/game/gift" route. The game identity comes
 * from the intent extra and is then passed to GiftKeyViewModel by loadKeys. initData observes the
 * view model's key list and load status before requesting the list. Each non-empty list also
 * refreshes a description tip chosen by substring match on the identity.
 */
package com.galrovio.rastar.ui.game

import androidx.lifecycle.ViewModelLazy
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.extensions.setupAdapter
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.SecretKeyListAdapter
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.GiftKeyViewModel
import app.context.StatusBarUtils
import kotlinx.android.synthetic.main.activity_secret_key.*
import java.util.HashMap

@Route(path = "/game/gift")
class SecretKeysActivity : BaseActivity() {

    /**
     * Scoped to this activity's ViewModelStore. The viewModel delegate below resolves it only on
     * first access.
     */
    private val viewModelLazy = ViewModelLazy(
        GiftKeyViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory }
    )

    private val adapter = SecretKeyListAdapter()

    @Autowired(name = "ltGameIdentity")
    @JvmField
    var gameIdentity: String = ""

    private fun buildTipMap(): HashMap<String, String> {
        return hashMapOf(
            "gumballs" to getString(R.string.game_desc_gumballs),
            "qipa" to getString(R.string.game_desc_qipa),
            "elona" to getString(R.string.game_desc_elona),
            "doll" to getString(R.string.game_desc_doll),
            "wd" to getString(R.string.game_desc_wd),
            "caveonline" to getString(R.string.game_desc_caveonline),
            "dungeon" to getString(R.string.game_desc_dungeon),
            "slcb" to getString(R.string.game_desc_slcb),
            "stararc" to getString(R.string.game_desc_stararc)
        )
    }

    private fun loadKeys() {
        viewModel.getGiftList(gameIdentity)
    }

    // Shows the tip of the first game whose key is part of the game identity.
    private fun updateTip() {
        val tipMap = buildTipMap()
        // HashMap iteration order is unspecified, so if the identity contains two keys, which tip
        // wins is not fixed. If no key matches, source is empty and the tip group is hidden.
        val source: CharSequence = tipMap.keys.find { gameIdentity.contains(it) }
            ?.let { tipMap[it] } ?: ""
        tip_group.setVisible(source.isNotEmpty())
        key_tip.text = source
    }

    override fun initData() {
        registerLoadingObserver(viewModel)
        viewModel.giftKeys.observe(this) {
            // An empty or null list skips the tip refresh, leaving whatever tip was already shown.
            if (!it.isNullOrEmpty()) {
                updateTip()
            }
            adapter.submitList(it)
        }
        viewModel.status.observe(this) {
            adapter.setFooterState(it)
        }
        loadKeys()
    }

    override fun initView() {
        // A missing extra becomes "", replacing any value injected through @Autowired. loadKeys
        // sends this value, so it must be set before initData runs.
        gameIdentity = intent.getStringExtra("ltGameIdentity") ?: ""
    }

    override fun initListener() {
        StatusBarUtils.setLightStatusBar(this, true)
        toolbar_title.text = getString(R.string.secret_key)
        key_list.setupAdapter(adapter, 1)
        // The retry reloads with the same gameIdentity.
        adapter.setErrorRetryAction {
            loadKeys()
        }
    }

    private val viewModel: GiftKeyViewModel by viewModelLazy

    override fun getLayoutId(): Int {
        return R.layout.activity_secret_key
    }
}
