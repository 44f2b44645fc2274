package com.galrovio.common.extensions

import app.net.error.ErrorUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs block in this scope on the main thread, where its callers touch their lists and views; a failure is toasted when showError is set, then handed to onError. */
fun CoroutineScope.request(showError: Boolean, onError: (Exception) -> Unit, block: suspend CoroutineScope.() -> Unit): Job = launch(Dispatchers.Main) {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        if (showError) ErrorUtils.toast(e)
        onError(e)
    }
}
