/*
 * Sends address create, edit, delete, list and touch requests through UserRemoteDataSource on the
 * IO dispatcher, each inside viewModelScope. Add, modify and delete share one pattern: set loading
 * and State.LOADING, make the call, then end with SUCCESS, or toast the error and end with ERROR.
 * Listing writes the returned records into addresses without touching loading or State. Mutations
 * do not refresh addresses, so callers must call loadAddressList again to see changes.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.net.error.ErrorUtils
import com.galrovio.common.data.ui.State
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.data.model.Address
import com.galrovio.rastar.repository.UserRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddressManagementViewModel : BaseViewModel() {
    /**
     * Keeps the records of the last successful load and is unchanged when a load fails; null until
     * the first load finishes.
     */
    val addresses: MutableLiveData<List<Address>?> = MutableLiveData<List<Address>?>()
    fun modifiedAddress(address: Address) {
        // Loading and State are set synchronously before launching, so observers see LOADING
        // before the request starts.
        setLoading(true)
        setState(State.LOADING)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    UserRemoteDataSource.modifiedAddress(
                        address
                    )
                }
                // Runs after withContext returns, back on viewModelScope's main dispatcher.
                setLoading(false)
                setState(State.SUCCESS)
            } catch (exception: Exception) {
                ErrorUtils.toast(exception)
                setLoading(false)
                setState(State.ERROR)
            }
        }
    }

    fun addAddress(address: Address) {
        setLoading(true)
        setState(State.LOADING)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { UserRemoteDataSource.addAddress(address) }
                setLoading(false)
                setState(State.SUCCESS)
            } catch (exception: Exception) {
                ErrorUtils.toast(exception)
                setLoading(false)
                setState(State.ERROR)
            }
        }
    }

    // Failures are only logged, no error is shown to the user
    fun updateAddressTime(addressId: Int) {
        // Leaves loading and State untouched, so it can run alongside other requests without
        // changing the UI state.
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { UserRemoteDataSource.updateAddressTime(addressId) }
                Slog.info("update address time success")
            } catch (exception: Exception) {
                Slog.error("update address time failure," + exception)
            }
        }
    }

    fun deleteAddress(addressId: Int) {
        setLoading(true)
        setState(State.LOADING)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { UserRemoteDataSource.deleteAddress(addressId) }
                setLoading(false)
                setState(State.SUCCESS)
            } catch (exception: Exception) {
                ErrorUtils.toast(exception)
                setLoading(false)
                setState(State.ERROR)
            }
        }
    }

    fun loadAddressList() {
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) { UserRemoteDataSource.loadAddressList() }
                // Setting value directly works because code after withContext resumes on the main
                // dispatcher.
                addresses.value = data.records
            } catch (exception: Exception) {
                // On failure the previous list stays in addresses.
                ErrorUtils.toast(exception)
            }
        }
    }
}
