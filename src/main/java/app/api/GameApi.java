package app.api;

import com.galrovio.rastar.data.model.ExchangeHistoryModel;
import com.galrovio.rastar.data.model.ExchangePageModel;
import com.galrovio.rastar.data.model.GameDetail;
import com.galrovio.rastar.data.model.GameMap;
import com.galrovio.rastar.data.model.GameOfTypeBean;
import com.galrovio.rastar.data.model.GameRecordModel;
import com.galrovio.rastar.data.model.RecommendGame;
import com.galrovio.rastar.data.model.ShipDockModel;
import com.galrovio.rastar.data.push.PopupMessage;

import java.util.List;
import java.util.Map;

import app.core.net.result.Result;
import app.net.result.page.Page;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GameApi {

    @GET("game/list")
    Object getGameList(@Query("current") int current, @Query("size") int size,
                       Continuation<? super Result<Page<RecommendGame>>> continuation);

    @GET("game/{gameComposeId}/compose/list")
    Object getGameComposeList(@Path("gameComposeId") int gameComposeId, Continuation<? super Result<GameOfTypeBean>> continuation);

    @GET("game/{gameId}/detail")
    Object getGameDetail(@Path("gameId") int gameId, Continuation<? super Result<GameDetail>> continuation);

    @GET("map/list")
    Object getMapList(Continuation<? super Result<List<GameMap>>> continuation);


    @FormUrlEncoded
    @POST("game/subscribe")
    Object subscribeGame(@Field("gameId") int gameId,
                         @Field("operation") boolean operation,
                         @Field("operationType") int operationType,
                         Continuation<? super Result<Object>> continuation);

    /**
     * The map is serialized by whichever converter the Retrofit instance uses. Each entry becomes
     * a field of the request body.
     */
    @PUT("bbs/module/attention/auto")
    Object autoAttentionModule(@Body Map<String, Object> body, Continuation<? super Result<GameMap>> continuation);

    @GET("game/{gameId}/report")
    Object reportGame(@Path("gameId") int gameId, Continuation<? super Result<Object>> continuation);
    /**
     * Declared with a raw Result, so no data type is bound to the response.
     */
    @GET("game/{gameId}/down/reward")
    Object getDownloadReward(@Path("gameId") int gameId, @Query("index") int index, Continuation<? super Result> continuation);

    @GET("game/subscribe/list")
    Object getSubscribeList(@Query("operationType") int operationType, Continuation<? super Result<List<RecommendGame>>> continuation);

    @GET("bbs/module/map_popover/list")
    Object getPopupList(Continuation<? super Result<List<PopupMessage>>> continuation);

    @POST("bbs/module/{moduleId}/map_popover/view")
    Object viewModulePopover(@Path("moduleId") int moduleId, Continuation<? super Result<Object>> continuation);

    @GET("dynamic/role/v2/{roleId}/play/list")
    Object getRolePlayList(@Path("roleId") int roleId, Continuation<? super Result<List<GameRecordModel>>> continuation);

    @GET("game/{gameId}/download/report/mission")
    Object reportDownloadMission(@Path("gameId") int gameId, Continuation<? super Result<Object>> continuation);

    @GET("boat_shop/record/list")
    Object getExchangeHistory(@Query("current") int current, @Query("size") int size, Continuation<? super Result<Page<ExchangeHistoryModel>>> continuation);

    @GET("boat_shop/info/refresh")
    Object refreshBoatShopInfo(Continuation<? super Result<ExchangePageModel>> continuation);

    @GET("boat_shop/info")
    Object getBoatShopInfo(Continuation<? super Result<ExchangePageModel>> continuation);

    @GET("boat_shop/time")
    Object getBoatShopTime(Continuation<? super Result<ShipDockModel>> continuation);

    @POST("boat_shop/park")
    Object getBoatPark(Continuation<? super Result<ShipDockModel>> continuation);

    /**
     * Same empty-body POST as the park call.
     */
    @POST("boat_shop/purchase")
    Object purchaseBoatShop(Continuation<? super Result<Object>> continuation);

    // Default-argument bridge: size defaults to 10 when bit 2 of the mask is set
    final class DefaultImpls {
        /**
         * Bit value 2 stands for the second parameter, size. With mask 2 and size 50, page size 10
         * is requested. With mask 0, the caller's size is passed through. current has no default.
         */
        public static Object getExchangeHistory$default(GameApi gameApi, int current, int size, Continuation continuation, int mask, Object handler) {
            // A non-null handler means a super call, which this bridge cannot serve.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getExchangeHistory");
            }
            return gameApi.getExchangeHistory(current, (mask & 2) != 0 ? 10 : size, continuation);
        }
    }

}
