/*
 * Clears a part's new-item dot on the server by id, then sets newFlag false on each cached
 * material whose part matches and writes the same list back to materialData.
 */
package com.galrovio.rastar.global

import app.net.error.ErrorUtils
import com.galrovio.rastar.repository.MaterialRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun clearPartDotsRequest(showError: Boolean = false, onError: ((Exception) -> Unit)? = null, part: Int, id: Int) {
  try {
    withContext(Dispatchers.IO) {
      MaterialRemoteDataSource.clearPartDot(id)
    }
    GlobalDataSource.materialData.value?.let {
      it.filter { item -> item.part == part }.forEach { item ->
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
