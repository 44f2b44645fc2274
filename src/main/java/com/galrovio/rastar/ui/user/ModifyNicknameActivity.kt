/*
 * Changes the user's nickname in a dialog-style activity. The roll button builds a random nickname
 * from one entry of each of three string arrays, and OK stays enabled only while the text is
 * non-empty. When the view model reports SUCCESS, the activity shows a toast, refreshes the global
 * user info and goes back.
 */
package com.galrovio.rastar.ui.user

import android.annotation.SuppressLint
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.data.ui.State
import com.galrovio.common.extensions.click
import androidx.core.widget.doAfterTextChanged
import com.galrovio.rastar.R
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseDialogActivity
import com.galrovio.rastar.viewmodel.UserGuideViewModel
import app.context.showToast
import kotlinx.android.synthetic.main.activity_modify_nickname.*
import kotlin.random.Random

@Route(path = "/user/nickname/edit")
class ModifyNicknameActivity : BaseDialogActivity() {

    /**
     * Loaded lazily on the first roll, when resources are available.
     */
    private val firstPartNames by lazy { resources.getStringArray(R.array.name1) }
    private val secondPartNames by lazy { resources.getStringArray(R.array.name2) }
    private val thirdPartNames by lazy { resources.getStringArray(R.array.name3) }

    private val viewModel: UserGuideViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.activity_modify_nickname

    override fun initView() {

    }

    override fun initViews() {
        super.initViews()
        roll_bt.click {
            randomizeNickname()
        }
        nickname_et.doAfterTextChanged {
            // A null text counts as length 0, so OK is disabled.
            ok.isEnabled = (it?.length ?: 0) > 0
        }
        ok.click {
            viewModel.modifyNickname(nickname_et.text.toString())
        }
    }

    @SuppressLint("SetTextI18n")
    private fun randomizeNickname() {
        // Each index lies in 0 until the array size, e.g. 0 to 4 for five entries, and `nextInt`
        // throws if an array is empty.
        val first = Random.nextInt(firstPartNames.size)
        val second = Random.nextInt(secondPartNames.size)
        val third = Random.nextInt(thirdPartNames.size)
        nickname_et.setText(firstPartNames[first] + secondPartNames[second] + thirdPartNames[third])
    }

    override fun bindData() {
        viewModel.observeState(this) {
            if (it == State.SUCCESS) {
                showToast(R.string.modify_success)
                GlobalDataSource.refreshUserInfo()
                onBackPressed()
            }
        }
    }
}
