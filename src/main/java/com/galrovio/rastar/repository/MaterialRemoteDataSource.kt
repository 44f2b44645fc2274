/*
 * Wraps one EquipmentApi service and exposes its equipment, material, box and part-upgrade calls
 * as suspend functions. The service is looked up or created once during object initialization, and
 * it is shared through HttpClient.serviceCache under the EquipmentApi class key. Methods that
 * return a value check isSuccess and throw ServiceError with the message and the whole result, or
 * else return result.data. Methods that return nothing pass the response to convertSuccess and
 * discard what it gives back.
 */
package com.galrovio.rastar.repository

import app.net.error.convertSuccess
import app.net.result.page.Page
import com.galrovio.rastar.data.body.ForgeBody
import com.galrovio.rastar.data.body.OpenBoxBody
import com.galrovio.rastar.data.model.BoxListModel
import com.galrovio.rastar.data.model.EquipConfig
import com.galrovio.rastar.data.model.MaterialConfig
import com.galrovio.rastar.data.model.MaterialRecordItem
import com.galrovio.rastar.data.model.MyEquipItem
import com.galrovio.rastar.data.model.PartUpgradeConfig
import app.api.EquipmentApi
import com.galrovio.repository.exception.ServiceError
import com.galrovio.repository.network.HttpClient

/**
 * Being a Kotlin object, init runs once on first access, and every caller then uses the same
 * materialService.
 */
object MaterialRemoteDataSource {
    private val materialService: EquipmentApi

    init {
        // Reuse the cached service instance, creating and caching it on first use
        var service = HttpClient.serviceCache[EquipmentApi::class.java]
        if (service == null) {
            service = HttpClient.createService(EquipmentApi::class.java)
            HttpClient.serviceCache.put(EquipmentApi::class.java, service)
        }
        // The cast assumes the entry stored under this class key is a EquipmentApi. Anything
        // else throws ClassCastException during init, and the object then fails to initialize.
        materialService = service as EquipmentApi
    }

    /**
     * Sends equipId to the service's dressEquip; unloadEquip below does the same through
     * unfixEquip.
     */
    suspend fun dressEquip(equipId: Long) {
        materialService.dressEquip(equipId).convertSuccess()
    }

    suspend fun unloadEquip(equipId: Long) {
        materialService.unfixEquip(equipId).convertSuccess()
    }

    suspend fun getBoxList(): BoxListModel {
        val result = materialService.getUsingBoxList()
        // On failure result.data is never read. ServiceError gets result.msg plus the full result,
        // so callers can inspect more than the message. Every method here that returns a value
        // follows this same check.
        if (!result.isSuccess) {
            throw ServiceError(result.msg, result)
        }
        return result.data
    }

    suspend fun getEquipConfig(): List<EquipConfig> {
        val result = materialService.getEquipConfig()
        if (!result.isSuccess) {
            throw ServiceError(result.msg, result)
        }
        return result.data
    }

    suspend fun getMaterialConfig(): List<MaterialConfig> {
        val result = materialService.getMaterialConfig()
        if (!result.isSuccess) {
            throw ServiceError(result.msg, result)
        }
        return result.data
    }

    suspend fun getOwnMaterialList(): List<MyEquipItem> {
        val result = materialService.getItemList()
        if (!result.isSuccess) {
            throw ServiceError(result.msg, result)
        }
        return result.data
    }

    suspend fun getPartConfig(): List<PartUpgradeConfig> {
        val result = materialService.getPartRankConfig()
        if (!result.isSuccess) {
            throw ServiceError(result.msg, result)
        }
        return result.data
    }

    /**
     * Sends a single body to useOpenBox and returns the items the service reports for that open.
     */
    suspend fun openBox(body: OpenBoxBody):List<MyEquipItem> {
        val result = materialService.useOpenBox(body)
        if (!result.isSuccess) {
            throw ServiceError(result.msg, result)
        }
        return result.data
    }

    /**
     * The dot is cleared by calling viewPartEquip with partId; nothing is returned on success.
     */
    suspend fun clearPartDot(partId:Int){
       materialService.viewPartEquip(partId).convertSuccess()
    }

    /**
     * Takes no input, so the returned list is whatever autoForgeEquipList produces on the service
     * side.
     */
    suspend fun autoForgeInflate():List<MyEquipItem>{
        val result = materialService.autoForgeEquipList()
        if (!result.isSuccess) {
            throw ServiceError(result.msg, result)
        }
        return result.data
    }

    /**
     * partId and the equips list go to upgradePartEquips unchanged, with no local check on an
     * empty list.
     */
    suspend fun upgradePart(partId: Int,equips:List<MyEquipItem>){
        materialService.upgradePartEquips(partId,equips).convertSuccess()
    }

    /**
     * Calls viewItemType with type; like clearPartDot, it is a view call whose response value is
     * dropped.
     */
    suspend fun clearMaterialDot(type: Int){
        materialService.viewItemType(type).convertSuccess()
    }

    /**
     * Unlike the list methods, this returns a single MyEquipItem from forgeEquip.
     */
    suspend fun synthesisEquip(body: ForgeBody): MyEquipItem {
        val result = materialService.forgeEquip(body)
        if (!result.isSuccess) {
            throw ServiceError(result.msg, result)
        }
        return result.data
    }

    /**
     * Takes no input and returns the list from autoOpenItems.
     */
    suspend fun autoBoxInflate():List<MyEquipItem>{
        val result = materialService.autoOpenItems()
        if (!result.isSuccess) {
            throw ServiceError(result.msg, result)
        }
        return result.data
    }

    /**
     * All bodies go in one openBoxes request, unlike openBox's single useOpenBox call, and come
     * back as one combined list.
     */
    suspend fun addToOpenList(bodies:List<OpenBoxBody>):List<MyEquipItem>{
        val result = materialService.openBoxes(bodies)
        if (!result.isSuccess) {
            throw ServiceError(result.msg, result)
        }
        return result.data
    }

    /**
     * The page, itemId and size values are passed to the service unchecked. Their ranges and
     * paging base are whatever the service accepts.
     */
    suspend fun getMaterialHistory(page:Int,itemId:Int, size:Int): Page<MaterialRecordItem> {
        // The Page is returned whole as result.data, without unwrapping its items.
        val result = materialService.getMaterialRecords(page,itemId, size)
        if (!result.isSuccess) {
            throw ServiceError(result.msg, result)
        }
        return result.data
    }
}
