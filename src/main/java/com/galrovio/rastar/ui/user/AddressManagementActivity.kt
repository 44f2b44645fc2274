/*
 * Shows the user's addresses, lets them delete entries, toggle an edit view and, in selection
 * mode, pick one to hand back to the caller. Each address list from the view model replaces the
 * adapter contents, with an "add" placeholder appended. A confirmed delete stores the id, and the
 * next SUCCESS state removes that id from the adapter. The management button flips editMode and
 * rebuilds the list from the adapter's current items. Picking an item in selection mode and
 * pressing back both go through setResultAddress, which sets RESULT_OK with an "address" extra.
 */
package com.galrovio.rastar.ui.user

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.data.ui.State
import com.galrovio.common.extensions.setupDefaults
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setupRecycler
import com.galrovio.common.utils.Slog
import com.galrovio.common.view.recycleview.LinearSpaceDecoration
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.AddressManagementAdapter
import com.galrovio.rastar.data.model.Address
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.dialog.DialogUtils
import com.galrovio.rastar.viewmodel.AddressManagementViewModel
import kotlinx.android.synthetic.main.activity_address_management.*
import app.context.StatusBarUtils
import app.context.dipToPx
import app.route.activity.ThemeManager

/**
 * 地址管理
 */
@Route(path = "/user/address")
class AddressManagementActivity : BaseActivity() {
    @JvmField
    @Autowired
    var selectedMode: Boolean = false

    //编辑模式
    private var editMode: Boolean = false

    /**
     * -1 means no preselected address, and onBackPressed then returns a null address.
     */
    @JvmField
    @Autowired
    var addressId: Int = -1

    /**
     * Id of the address whose deletion was last confirmed; the SUCCESS observer removes the
     * matching item from the adapter.
     */
    private var selectedAddressId = -1

    companion object {
        /**
         * onActivityResult reloads the list when a result with this code comes back as RESULT_OK.
         */
        const val SELECT_ADDRESS_REQ = 11//地址选择请求
    }

    /**
     * The first callback receives an address id and asks for delete confirmation; the second
     * receives the clicked address.
     */
    private val addressAdapter: AddressManagementAdapter by lazy {
        AddressManagementAdapter(
            { id ->
                DialogUtils.showAppAlertDialog(
                    this,
                    null,
                    getString(R.string.del_address_confirm),
                    getString(R.string.str_delete),
                    getString(R.string.btn_cancel),
                    false,
                    {
                        selectedAddressId = id
                        viewModel.deleteAddress(selectedAddressId)
                    }
                )
            },
            {
                // Outside selection mode a click is only logged, so no result is set and the
                // screen stays open.
                if (selectedMode) {
                    setResultAddress(it)
                    finish()
                } else {
                    Slog.info("current not select mode，do not thing")
                }
            }
        )
    }

    private val viewModel: AddressManagementViewModel by lazy {
        AddressManagementViewModel()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_address_management
    }


    override fun initData() {
        super.initData()
        registerLoadingObserver(viewModel)
        // A null list is treated as empty, so the adapter always gets at least the placeholder;
        // two addresses give three items.
        viewModel.addresses.observe(this, Observer {
            val addressList = arrayListOf<Address>()
            addressList.addAll(it.orEmpty())
            // 列表末尾的“添加”占位项
            addressList.add(Address(-11, "add", "", "", false, false))
            addressAdapter.submitList(addressList)
        })
        // The removal runs on every SUCCESS state; if selectedAddressId matches no item, for
        // example -1 before any delete, nothing changes.
        viewModel.observeState(this) {
            if (it == State.SUCCESS) {
                val deleted = addressAdapter.items.find { address ->
                    address.id == selectedAddressId
                }
                if (deleted != null) {
                    // The index is read before removing so that notifyItemRemoved gets the item's
                    // old position.
                    val indexOf = addressAdapter.items.indexOf(deleted)
                    addressAdapter.items.remove(deleted)
                    addressAdapter.notifyItemRemoved(indexOf)
                }
            }
        }
        viewModel.loadAddressList()
    }


    override fun initListener() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        toolbar_title.setText(R.string.mine_address)
        // Passes selectedMode to the adapter as its selectable flag.
        addressAdapter.selectable = selectedMode
        address_list.setupRecycler(addressAdapter)
        address_list.setupDefaults()
        address_list.addItemDecoration(
            LinearSpaceDecoration(
                address_list.context.dipToPx(8)
            )
        )

        management.onClick {
            editMode = !editMode
            buildAddressList()
        }

    }

    /**
     * Rebuilds from the adapter's current items rather than reloading, and sets the editMode flag
     * on the shared Address objects in place. With two addresses plus the placeholder (3 items),
     * entering edit mode shows 2 items, and leaving it gives 2 + placeholder = 3 again.
     */
    private fun buildAddressList() {
        val addressList = arrayListOf<Address>()
        val addressTitle: Int
        if (editMode) {
            addressTitle = R.string.mine_address_finished
            // Leaves out the last item, which is expected to be the "add" placeholder that
            // initData and the branch below always append, so edit mode shows only real addresses.
            // An empty adapter gives an empty list.
            addressList.addAll(addressAdapter.items.dropLast(1))
            addressList.forEach {
                it.editMode = true
            }
        } else {
            addressTitle = R.string.mine_address_management
            // Copies every current item; coming out of edit mode these are only real addresses, so
            // exactly one placeholder is re-added below.
            addressList.addAll(addressAdapter.items.subList(0, addressAdapter.items.size))
            addressList.add(Address(-11, "add", "", "", false, false))
            addressList.forEach {
                it.editMode = false
            }
        }
        addressAdapter.submitList(addressList)
        management.setText(addressTitle)
    }

    /**
     * 将选择的地址
     */
    private fun setResultAddress(selected: Address?) {
        if (selected != null) {
            // The time update is only requested for a non-null selection.
            viewModel.updateAddressTime(selected.id)
        }
        val intent = Intent()
        intent.putExtra("address", selected)
        setResult(Activity.RESULT_OK, intent)
    }

    override fun onBackPressed() {
        // When addressId is not -1 but the address is no longer in the adapter, for example after
        // deleting it, the result carries null as well.
        setResultAddress(if (addressId == -1) null else addressAdapter.items.find { it.id == addressId })
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_ADDRESS_REQ && resultCode == Activity.RESULT_OK) {
            viewModel.loadAddressList()
        }
    }

}
