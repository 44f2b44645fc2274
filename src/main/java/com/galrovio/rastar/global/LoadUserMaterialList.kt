/*
 * Loads the user's owned materials into GlobalDataSource.materialData as UI models, each merged
 * with its material and equip config looked up by itemId. Both config caches are filled first, but
 * only when empty, because the mapping reads them. Each remote call runs on the IO dispatcher.
 * Errors other than cancellation are swallowed, and some of them queue request task 1 on
 * NetworkExceptionManager.
 */
package com.galrovio.rastar.global

import app.image.transform.MaterialMapperKt
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.repository.MaterialRemoteDataSource
import com.galrovio.repository.data.type.ResponseCode
import com.galrovio.repository.exception.ServiceError
import com.google.gson.JsonParseException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadUserMaterialList() {
    try {
        // Ensure material config and equip config are available
        if (GlobalDataSource.materialConfigs.isEmpty()) {
            val materialConfigs = withContext(Dispatchers.IO) {
                MaterialRemoteDataSource.getMaterialConfig()
            }
            // Material configs are keyed by id and equip configs by itemId; if a key repeats, the
            // last entry wins.
            materialConfigs.forEach { GlobalDataSource.materialConfigs[it.id] = it }
        }
        if (GlobalDataSource.equipConfigs.isEmpty()) {
            val equipConfigs = withContext(Dispatchers.IO) {
                MaterialRemoteDataSource.getEquipConfig()
            }
            equipConfigs.forEach { GlobalDataSource.equipConfigs[it.itemId] = it }
        }
        // Fetch user material inventory
        val ownMaterials = withContext(Dispatchers.IO) {
            MaterialRemoteDataSource.getOwnMaterialList()
        }
        // An itemId missing from either cache passes null to copyFrom.
        GlobalDataSource.materialData.value = ownMaterials.map {
            MaterialUiModel().apply {
                MaterialMapperKt.copyFrom(
                    this,
                    it,
                    GlobalDataSource.materialConfigs[it.itemId],
                    GlobalDataSource.equipConfigs[it.itemId]
                )
            }
        }
    } catch (error: CancellationException) {
        // Rethrown so that cancellation is not handled as a request failure below.
        throw error
    } catch (error: Exception) {
        // A ServiceError queues task 1 only for INVALID_TOKEN; any other exception queues it
        // unless it is a JSON parse failure.
        val shouldResetToken = if (error is ServiceError) {
            error.originResult.code == ResponseCode.INVALID_TOKEN.code
        } else {
            error !is JsonParseException
        }
        if (shouldResetToken) {
            NetworkExceptionManager.addRequestTask(1)
        }
    }
}
