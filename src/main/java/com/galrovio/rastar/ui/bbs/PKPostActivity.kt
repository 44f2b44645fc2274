/*
 * Lets the user compose and submit a PK post. initView reads an optional plate from the intent,
 * and setupFragments copies it into both page fragments. initData observes three things: a
 * successful post (toast, then close), a status bitmask that sets two readiness flags, and the
 * loading state. It then asks for the status. submit reads the form from the fragment whose pkType
 * matches the current page and checks it in a fixed order. It builds PKPostBody only if every
 * check passes, and hands it to the view model.
 */
package com.galrovio.rastar.ui.bbs

import android.content.Intent
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import app.route.activity.ThemeManager
import app.context.StatusBarUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.FragmentPageAdapter
import com.galrovio.rastar.data.body.PKPostBody
import com.galrovio.rastar.data.model.GameRoleModel
import com.galrovio.rastar.data.ui.PlateSnippet
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.viewmodel.PKPostViewModel
import kotlinx.android.synthetic.main.activity_pk_post.*

@Route(path = "/bbs/pk/post")
class PKPostActivity : BaseActivity() {

    val tag = PKPostActivity::class.java.simpleName

    // The view model is scoped to this activity, so its LiveData observers are tied to the
    // activity lifecycle.
    private val viewModel: PKPostViewModel by viewModels()

    private lateinit var mVillagersFragment: VillagerPKFragment
    private lateinit var mCampFragment: CampPKFragment

    private val fragments = ArrayList<BaseFragment>()

    private var plate: PlateSnippet? = null

    // Both flags start false and change only when pkStatusData delivers a non-null value, so
    // submit refuses to post until the status has arrived.
    private var campReady = false
    private var villagersReady = false


    override fun getLayoutId() = R.layout.activity_pk_post


    override fun initView() {
        // This may be null. Then plateId stays -1 and submit refuses to post.
        plate = intent.getParcelableExtra("plateData")
    }


    override fun initData() {
        super.initData()

        viewModel.postSuccessData.observe(this, Observer {
            AppToast.instance.showNeutralToast(R.string.toast_success_send)
            finish()
        })

        viewModel.pkStatusData.observe(this, Observer {
            if (it != null) {
                // Bit 0 marks the camp PK as ready and bit 1 marks the villager PK as ready. For
                // example, 3 sets both flags, while 2 sets only villagersReady. A null value
                // leaves the earlier flags untouched.
                campReady = it and 0b01 != 0
                villagersReady = it and 0b10 != 0
            }

            Slog.debug(tag, "camp status:$campReady...villagers status:$villagersReady")
        })

        viewModel.observeLoading(this) { setLoading(it) }

        viewModel.fetchPkPostStatus()

    }


    override fun initListener() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }

        toolbar_title.setText(R.string.pk_build_post)

        setupFragments()

        val tabStrs = resources.getStringArray(R.array.pk_post_tabs)

        following_pager.adapter = FragmentPageAdapter(tabStrs, supportFragmentManager, fragments, true)

        submit.setOnClick { submit() }

        GlobalDataSource.loadUserMaterialList()
    }


    private fun setupFragments() {
        // Clearing first means a second call replaces the pager pages instead of adding
        // duplicates.
        if (fragments.isNotEmpty()) {
            fragments.clear()
        }

        mCampFragment = CampPKFragment()
        mVillagersFragment = VillagerPKFragment()

        // Both fragments get the same plate reference, including null when the intent had none.
        mCampFragment.selectedPlate = plate
        mVillagersFragment.selectedPlate = plate

        // only the camp page is shown in the pager
        fragments.add(mCampFragment)
    }


    private fun submit() {
        // The pager index is zero-based, so adding 1 turns position 0 into 1. The result is then
        // matched against each fragment's pkType and sent as the post type.
        val currentItem = following_pager.currentItem + 1

        var title = ""
        var bgUrl: String? = null
        var plateId = -1
        var chances = 1
        var resourcesValue = 0
        var camps: List<String>? = null
        var roleModel: GameRoleModel? = null
        var lowResources = false
        var statusReady = false

        // If the computed type matches neither fragment's pkType, every field keeps its default.
        // The empty title then stops the post with the forgot-title toast.
        when (currentItem) {
            mCampFragment.pkType -> {
                with(mCampFragment) {
                    title = this.title
                    resourcesValue = this.resourcesValue
                    bgUrl = backgroundUrl
                    chances = deadlineIndex
                    if (this.selectedPlate != null) {
                        // The id is read only after the null check, so plateId stays -1 whenever
                        // no plate was chosen.
                        plateId = this.selectedPlate?.id!!
                    }
                    camps = this.campNames
                    lowResources = this.insufficientResources
                    statusReady = campReady
                }
            }

            mVillagersFragment.pkType -> {
                with(mVillagersFragment) {
                    title = this.title
                    // Integer division, so a resourcesValue of 10 is sent as 2 and a value of 3 is
                    // sent as 0.
                    resourcesValue = this.resourcesValue / 4
                    bgUrl = backgroundUrl
                    chances = deadlineIndex
                    if (this.selectedPlate != null) {
                        plateId = this.selectedPlate?.id!!
                    }

                    // A missing role ends submit here, before the record count is checked.
                    this.selectedRole ?: run {
                        AppToast.instance.showNeutralToast(R.string.you_forget_select_role)
                        return
                    }

                    roleModel = this.selectedRole

                    // a role needs exactly five game records
                    if (roleModel?.dataList?.size != 5) {
                        AppToast.instance.showNeutralToast(R.string.role_not_good)
                        return
                    }

                    with(this) {
                        roleModel = this.selectedRole!!

                        lowResources = this.insufficientResources
                        statusReady = villagersReady
                    }
                }
            }
            else -> {
            }
        }


        // The checks run in this order, and each failure shows its own toast and returns, so a
        // single tap reports at most one problem.
        if (title.isEmpty()) {
            AppToast.instance.showNeutralToast(R.string.forgot_pk_title)
            return
        }

        if (bgUrl == null) {
            AppToast.instance.showNeutralToast(R.string.forgot_pk_bg)
            return
        }

        if (plateId < 0) {
            AppToast.instance.showNeutralToast(R.string.forgot_pk_type)
            return
        }

        // Each branch copies insufficientResources from its fragment, and this check rejects the
        // post when that value is set.
        if (lowResources) {
            AppToast.instance.showNeutralToast(R.string.low_resources)
            return
        }

        // statusReady comes from campReady or villagersReady, depending on which branch ran.
        if (!statusReady) {
            AppToast.instance.showNeutralToast(R.string.pk_status_not_ready)
            return
        }

        // bgUrl was checked for null above. roleModel is still null on the camp path, and camps is
        // still null on the villager path.
        val data = PKPostBody(
            currentItem,
            resourcesValue,
            bgUrl!!,
            roleModel,
            plateId,
            title,
            chances,
            camps
        )

        Slog.debug(tag, data.toString())

        // On success, the postSuccessData observer shows a toast and closes the activity.
        viewModel.pushPkPost(data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        when (requestCode) {
            // Request code 100 goes to the fragment at the current pager index. The pager holds
            // only the camp fragment, so that is index 0. All other codes fall through to the
            // default handling.
            100 -> fragments[following_pager.currentItem].onActivityResult(
                requestCode,
                resultCode,
                data
            )
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    companion object

}
