/*
 * Declares the Retrofit suspend endpoints for equipment and items: forging, opening boxes,
 * material records, config tables, wearing and removing equipment, and upgrading body parts. Calls
 * that answer Result<Any> are used for their effect, since their reply body is not typed.
 */
package app.api

import com.galrovio.rastar.data.body.ForgeBody
import com.galrovio.rastar.data.body.OpenBoxBody
import com.galrovio.rastar.data.model.BoxListModel
import com.galrovio.rastar.data.model.EquipConfig
import com.galrovio.rastar.data.model.MaterialConfig
import com.galrovio.rastar.data.model.MaterialRecordItem
import com.galrovio.rastar.data.model.MyEquipItem
import com.galrovio.rastar.data.model.PartUpgradeConfig


import app.core.net.result.Result
import app.net.result.page.Page
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@JvmSuppressWildcards
interface EquipmentApi {
    @POST("equip/forge")
    suspend fun forgeEquip(@Body body: ForgeBody): Result<MyEquipItem>
    @GET("equip/list/auto/forge")
    suspend fun autoForgeEquipList(): Result<List<MyEquipItem>>

    @GET("item/using/list")
    suspend fun getUsingBoxList(): Result<BoxListModel>

    @POST("item/use")
    suspend fun useOpenBox(@Body body: OpenBoxBody): Result<List<MyEquipItem>>

    /**
     * Sends the whole list of OpenBoxBody as one request body, where useOpenBox sends a single
     * one. Both answer with the items gained.
     */
    @POST("item/open")
    suspend fun openBoxes(@Body body: List<OpenBoxBody>): Result<List<MyEquipItem>>

    @POST("item/auto/open")
    suspend fun autoOpenItems(): Result<List<MyEquipItem>>
    @GET("config/equip")
    suspend fun getEquipConfig(): Result<List<EquipConfig>>

    /**
     * Returns one page of records; for example, getMaterialRecords(1, 7, 20) requests
     * item/material/list?current=1&itemId=7&size=20.
     */
    @GET("item/material/list")
    suspend fun getMaterialRecords(
        @Query("current") current: Int,
        @Query("itemId") itemId: Int,
        @Query("size") size: Int
    ): Result<Page<MaterialRecordItem>>

    @GET("config/item")
    suspend fun getMaterialConfig(): Result<List<MaterialConfig>>

    @POST("equip/part/{part}/view")
    suspend fun viewPartEquip(@Path("part") part: Int): Result<Any>

    @GET("item/list")
    suspend fun getItemList(): Result<List<MyEquipItem>>

    @POST("item/type/{type}/view")
    suspend fun viewItemType(@Path("type") type: Int): Result<Any>

    @POST("equip/{equipId}/unfix")
    suspend fun unfixEquip(@Path("equipId") id: Long): Result<Any>

    @POST("equip/{equipId}/dress")
    suspend fun dressEquip(@Path("equipId") id: Long): Result<Any>

    @GET("config/part/rank")
    suspend fun getPartRankConfig(): Result<List<PartUpgradeConfig>>

    /**
     * Combines a path value with a body: upgradePartEquips(2, items) posts the items to
     * role/part/2/upgrade.
     */
    @POST("role/part/{part}/upgrade")
    suspend fun upgradePartEquips(@Path("part") part: Int, @Body items: List<MyEquipItem>): Result<Any>
}
