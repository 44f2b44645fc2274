/*
 * Fetches role permissions on the IO dispatcher and replaces GlobalDataSource.rolePermissions; on
 * failure the old value stays, and the exception is toasted if showError and passed to onError.
 */
package com.galrovio.rastar.global

import app.net.error.toast
import com.galrovio.rastar.repository.UserRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getPermissions(showError: Boolean = true, onError: ((Exception) -> Unit)? = null) {
    try {
        val permissions = withContext(Dispatchers.IO) {
            UserRemoteDataSource.getPermissions()
        }
        GlobalDataSource.rolePermissions = permissions
    } catch (ex: Exception) {
        if (showError) ex.toast()
        onError?.invoke(ex)
    }

}
