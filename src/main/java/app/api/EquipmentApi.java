package app.api;

import com.galrovio.rastar.data.body.ForgeBody;
import com.galrovio.rastar.data.body.OpenBoxBody;
import com.galrovio.rastar.data.model.BoxListModel;
import com.galrovio.rastar.data.model.EquipConfig;
import com.galrovio.rastar.data.model.MaterialConfig;
import com.galrovio.rastar.data.model.MaterialRecordItem;
import com.galrovio.rastar.data.model.MyEquipItem;
import com.galrovio.rastar.data.model.PartUpgradeConfig;

import java.util.List;

import app.core.net.result.Result;
import app.net.result.page.Page;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EquipmentApi {
    @POST("equip/forge")
    Object forgeEquip(@Body ForgeBody body, Continuation<? super Result<MyEquipItem>> continuation);
    @GET("equip/list/auto/forge")
    Object autoForgeEquipList(Continuation<? super Result<List<MyEquipItem>>> continuation);

    @GET("item/using/list")
    Object getUsingBoxList(Continuation<? super Result<BoxListModel>> continuation);

    /**
     * This call sends a single box body.
     */
    @POST("item/use")
    Object useOpenBox(@Body OpenBoxBody body, Continuation<? super Result<List<MyEquipItem>>> continuation);

    /**
     * This call sends the whole list as one body, so an empty list still goes out as a request.
     */
    @POST("item/open")
    Object openBoxes(@Body List<OpenBoxBody> body, Continuation<? super Result<List<MyEquipItem>>> continuation);

    @POST("item/auto/open")
    Object autoOpenItems(Continuation<? super Result<List<MyEquipItem>>> continuation);
    @GET("config/equip")
    Object getEquipConfig(Continuation<? super Result<List<EquipConfig>>> continuation);

    /**
     * The query order is current, itemId, size, unlike the other paging calls. Positional callers
     * must keep this order.
     */
    @GET("item/material/list")
    Object getMaterialRecords(
            @Query("current") int current,
            @Query("itemId") int itemId,
            @Query("size") int size,
            Continuation<? super Result<Page<MaterialRecordItem>>> continuation);

    @GET("config/item")
    Object getMaterialConfig(Continuation<? super Result<List<MaterialConfig>>> continuation);

    /**
     * Raw Result: any data in the response is left untyped.
     */
    @POST("equip/part/{part}/view")
    Object viewPartEquip(@Path("part") int part, Continuation<? super Result> continuation);

    @GET("item/list")
    Object getItemList(Continuation<? super Result<List<MyEquipItem>>> continuation);

    @POST("item/type/{type}/view")
    Object viewItemType(@Path("type") int type, Continuation<? super Result> continuation);

    @POST("equip/{equipId}/unfix")
    Object unfixEquip(@Path("equipId") long id, Continuation<? super Result> continuation);

    @POST("equip/{equipId}/dress")
    Object dressEquip(@Path("equipId") long id, Continuation<? super Result> continuation);

    @GET("config/part/rank")
    Object getPartRankConfig(Continuation<? super Result<List<PartUpgradeConfig>>> continuation);

    /**
     * The part goes in the path and the items in the body. Both are sent on every call.
     */
    @POST("role/part/{part}/upgrade")
    Object upgradePartEquips(@Path("part") int part, @Body List<MyEquipItem> items, Continuation<? super Result> continuation);
}
