/*
 * Lets the user add a new address or edit one passed in through the "/user/address/modify" route.
 * A non-null injected `address` switches the screen to edit mode and prefills the three fields.
 * Save first validates the fields, then calls either modify or add on the view model. When the
 * view model reports SUCCESS, the activity waits 500 ms, returns RESULT_OK and finishes.
 */
package com.galrovio.rastar.ui.user

import android.app.Activity
import android.text.InputType
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.data.ui.State
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.click
import com.galrovio.common.extensions.launchAfterDelay
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.Address
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.AddressManagementViewModel
import app.context.StatusBarUtils
import app.route.activity.ThemeManager
import kotlinx.android.synthetic.main.activity_modify_address.*
import kotlinx.coroutines.GlobalScope

@Route(path = "/user/address/modify")
class ModifyAddressActivity : BaseActivity() {

    /**
     * Filled from the route arguments; null means a new address is being created.
     */
    @Autowired
    @JvmField
    var address: Address? = null

    private val viewModel by lazy {
        AddressManagementViewModel()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_address
    }

    private var isEditMode: Boolean = false

    override fun bindData() {
        super.bindData()
        address?.let {
            name_txt.editContent = it.name
            phone_txt.editContent = it.phone
            address_txt.editContent = it.address
        }

        viewModel.observeState(this) {
            if (it == State.SUCCESS) {
                // The delay runs on GlobalScope, so it is not cancelled if the activity is closed
                // first.
                GlobalScope.launchAfterDelay(500) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    override fun initViews() {
        toolbar_title.setText(R.string.manage_address_3)
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        registerLoadingObserver(viewModel)
        // Decided once here, so the save button always uses the mode the screen was opened with.
        isEditMode = address != null

        phone_txt.setInputType(InputType.TYPE_CLASS_PHONE)

        save_btn.click {
            collectAddress()?.apply {
                if (isEditMode) {
                    viewModel.modifiedAddress(this)
                } else {
                    viewModel.addAddress(this)
                }
            }
        }
    }

    /**
     * Checks name, then phone, then address. The first empty field shows its own hint and returns
     * null, so nothing is saved; e.g. name "A" with an empty phone shows `phone_hint`.
     */
    private fun collectAddress(): Address? = with(AppToast) {
        val name = name_txt.editContent
        val phone = phone_txt.editContent
        val address = address_txt.editContent
        when {
            // A new address gets id -1, while an edited one keeps the id of the address it was
            // opened with.
            name.isNotEmpty() -> if (phone.isNotEmpty()) if (address.isNotEmpty()) Address(this@ModifyAddressActivity.address?.id
                    ?: -1,
                    name,
                    phone,
                    address, false, false) else {
                showNeutralToast(R.string.address_hint)
                null
            } else {
                showNeutralToast(R.string.phone_hint)
                null
            }
            else -> {
                showNeutralToast(R.string.address_name_hint)
                null
            }
        }
    }

}
