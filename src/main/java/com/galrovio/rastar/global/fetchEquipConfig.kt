/*
 * Suspending pass-through to the material data source; exceptions reach the caller.
 */
package com.galrovio.rastar.global

import com.galrovio.rastar.repository.MaterialRemoteDataSource

suspend fun fetchEquipConfig() = MaterialRemoteDataSource.getEquipConfig()
