/*
 * Clears a material's new-item dot on the server by id, then sets newFlag false on every cached
 * material of the given type and writes the same list back to materialData.
 */
package com.galrovio.rastar.global

import app.net.error.ErrorUtils
import com.galrovio.rastar.repository.MaterialRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun clearMaterialDotsRequest(showError: Boolean = false, onError: ((Exception) -> Unit)? = null, type: Int, id: Int) {
  try {
    withContext(Dispatchers.IO) {
      MaterialRemoteDataSource.clearMaterialDot(id)
    }
    // When the cache is null, nothing is updated locally.
    GlobalDataSource.materialData.value?.let {
      it.filter { item -> item.type == type }.forEach { item ->
        item.newFlag = false
      }
      GlobalDataSource.materialData.value = it
    }
  } catch (e: Exception) {
    if (showError) {
      ErrorUtils.toast(e)
    }
    onError?.invoke(e)
  }
}
