/*
 * Shows the medal wall: a pager holding one MedalFragment, and a row of MedalView slots for the
 * medals the user has equipped. The material and userInfo values from GlobalDataSource are
 * observed. Material is filtered to medals and pushed into the fragment, and either value redraws
 * the slots. A medal click calls the PartEquipViewModel to equip or unload it, and a SUCCESS state
 * shows a toast and sets RESULT_OK. The observers cast fragments[0], so initViews must have filled
 * the list before any value is delivered.
 */
package com.galrovio.rastar.ui.user

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import app.context.StatusBarUtils
import app.route.activity.ThemeManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.data.ui.State
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.onClick
import com.galrovio.common.router.Router
import com.galrovio.common.utils.DefaultOnPageChangeListener
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.FragmentPageAdapter
import com.galrovio.rastar.data.type.MaterialType
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.view.widget.MedalView
import com.galrovio.rastar.viewmodel.PartEquipViewModel
import kotlinx.android.synthetic.main.activity_medal.*

@Route(path = "/material/medal")
class MedalActivity : BaseActivity() {

    private val TAG = MedalActivity::class.java.simpleName
    // Holds the pager's pages; index 0 is the MedalFragment that the observers cast to.
    val fragments: MutableList<BaseFragment> = mutableListOf()
    private var medalCount = 0
    private val partEquipViewModel: PartEquipViewModel by lazy {
        ViewModelProvider(this).get(PartEquipViewModel::class.java)
    }

    private fun showUsingMedals() {
        // With no user info there are no equipped medals, so no slot is drawn.
        val usingList = GlobalDataSource.userInfo.value?.usingMedal ?: listOf()
        val medalList = GlobalDataSource.material.value?.filter {
            it.type == MaterialType.MEDAL.ordinal
        }

        // A null material value skips drawing entirely.
        medalList?.let {
            for((index, medal) in usingList.withIndex()) {
                // medal slots start at the container's second child
                val position = index + 1
                // Slots start at child 1. For example, three equipped medals fill children 1, 2
                // and 3, and any index beyond the container's children is ignored.
                if(position > 0 && position < medal_container.childCount) {
                    val medalView = medal_container.getChildAt(position)

                    if(medalView is MedalView) {
                        // Matches the equipped entry to its full material model by itemId.
                        val model = medalList.first { it.itemId == medal.itemId }
                        (medal_container.getChildAt(position) as MedalView).showMedal(model)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Reloads the global data on leaving so other screens see medals equipped here.
        GlobalDataSource.loadIfLoggedIn()
        super.onDestroy()
    }

    override fun bindData() {

        // Only SUCCESS is acted on; other states are ignored.
        partEquipViewModel.observeState(this) {
            when(it) {
                State.SUCCESS -> {
                    AppToast.showNeutralToast(R.string.success_put_on)
                    setResult(Activity.RESULT_OK)
                }
                else -> {}
            }
        }

        GlobalDataSource.material.observe(this) {
            val medalList = it.filter {
                it.type == MaterialType.MEDAL.ordinal
            }

            (fragments[0] as MedalFragment).setMedalList(medalList)
            // The fragment still receives an empty list, but the slots are left untouched.
            if(medalList.isEmpty()) {
                return@observe
            }

            medalCount = medalList.size
            showUsingMedals()
        }

        GlobalDataSource.userInfo.observe(this) {
            // A user-info change redraws the equipped slots and collapses the fragment's expanded
            // group.
            showUsingMedals()
            (fragments[0] as MedalFragment).collapseGroup()
        }

        // Starts the load whose results feed the two observers above.
        GlobalDataSource.loadIfLoggedIn()
    }

    override fun initViews() {
        if(!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }

        toolbar_title.setText(R.string.medal_wall)
        // Clearing prevents duplicate pages if initViews runs again.
        if(fragments.isNotEmpty()) fragments.clear()
        fragments.add(MedalFragment.newInstance(0))

        medal_pager.adapter = FragmentPageAdapter(
            resources.getStringArray(R.array.medal_tabs),
            supportFragmentManager,
            fragments, true
        )

        medal_pager.addOnPageChangeListener(object : DefaultOnPageChangeListener() {
            override fun onPageSelected(position: Int) {

            }
        })

        // The tabs take their titles from the pager adapter, which gets them from the medal_tabs
        // array.
        medal_tap_layout.setupWithViewPager(medal_pager)

        get_medal_link.onClick {
            // Opens the in-app web page route with the medal description address passed as "url".
            Router.instance.navigate("/web/detail") {
                withString("url", "https://portal.example/description/medal/index.html")
            }
        }
    }

    fun onItemClick(item: MaterialUiModel) {
        // A medal with zero owned cannot be toggled; otherwise a checked item is unloaded and an
        // unchecked one is equipped.
        if(item.num > 0) {
            if(item.checked) {
                partEquipViewModel.unload(item)
            } else {
                partEquipViewModel.equip(item)
            }
        } else {
            AppToast.showNeutralToast(R.string.not_enough_medal)
        }
    }

    override fun getLayoutId(): Int  = R.layout.activity_medal
}
