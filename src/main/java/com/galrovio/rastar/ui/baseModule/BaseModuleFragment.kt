package com.galrovio.rastar.ui.baseModule

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.core.net.result.Result
import com.galrovio.common.extensions.AppToast
import com.galrovio.rastar.R
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.viewmodel.BaseModuleViewModel
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

/**
 * A home module: GETs its server-configured path (getUrl, the module's apiConfig) and hands the
 * raw body to createObserver. reloadData loads it again.
 */
abstract class BaseModuleFragment : BaseFragment() {
    private val moduleViewModel by viewModels<BaseModuleViewModel>()

    abstract fun getUrl(): String

    abstract fun createObserver(): Observer<String>

    override fun bindData() {
        moduleViewModel.url = getUrl()
        moduleViewModel.liveData.observe(viewLifecycleOwner, createObserver())
        moduleViewModel.getData()
    }

    override fun reloadData() {
        moduleViewModel.getData()
    }

    /** Parses a Result<T> body; a failed result calls onError, malformed JSON toasts. */
    protected fun <T> parseResult(json: String?, type: TypeToken<Result<T>>, onError: () -> Unit, onData: (T) -> Unit) {
        if (json.isNullOrEmpty()) return
        try {
            val result: Result<T> = Gson().fromJson(json, type.type)
            val data = result.data
            if (result.isSuccess && data != null) onData(data) else onError()
        } catch (e: JsonSyntaxException) {
            AppToast.showNeutralToast(getString(R.string.json_error))
        }
    }
}
