package app.api;

import com.galrovio.rastar.data.model.BannerInfos;
import com.galrovio.rastar.data.model.ExchangeRecordModel;
import com.galrovio.rastar.data.model.ExchangeRewardModel;
import com.galrovio.rastar.data.model.ExtendInfoDto;
import com.galrovio.rastar.data.model.GoodsData;
import com.galrovio.rastar.data.model.GoodsDetail;
import com.galrovio.rastar.data.model.TabInfos;

import app.core.net.result.Result;
import app.net.result.page.Page;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Item and record ids are long, while tag, type and banner ids are int. Passing an int id widens
 * silently.
 */
public interface ExchangeApi {
    // 获取商品列表
    @GET("exchange/list")
    Object getGoodsList(@Query("tagId") int tagId, @Query("type") int type,
                        @Query("current") int current, @Query("size") int size,
                        Continuation<? super Result<Page<GoodsData>>> continuation);

    // 获取兑换记录
    @GET("exchange/record")
    Object getPurchaseHistoryList(@Query("current") int current, @Query("size") int size,
                                  Continuation<? super Result<Page<ExchangeRecordModel>>> continuation);

    // 兑换
    @POST("exchange/{itemId}")
    Object exchangeItem(@Path("itemId") long itemId, @Body ExtendInfoDto body,
                        Continuation<? super Result<ExchangeRewardModel>> continuation);

    // 获取兑换奖励
    @GET("exchange/reward/{recordId}")
    Object getExchangeReward(@Path("recordId") long recordId,
                             Continuation<? super Result<ExchangeRewardModel>> continuation);

    // 获取兑换标签列表
    @GET("exchange/tab/list")
    Object getExchangeTabList(Continuation<? super Result<TabInfos>> continuation);

    // 获取商城-banner列表
    @GET("banner/list")
    Object getBannerList(@Query("bannerType") int bannerType, @Query("moduleId") int moduleId,
                         Continuation<? super Result<BannerInfos>> continuation);

    // 通过id获取商品信息
    @GET("exchange/item/detail")
    Object getGoodsDetail(@Query("itemId") long itemId,
                          Continuation<? super Result<GoodsDetail>> continuation);

    final class DefaultImpls {
        /**
         * Each mask bit marks one parameter by position: 1 is tagId, 2 is type, 4 is current, 8 is
         * size. Only size has a default.
         */
        public static Object getGoodsList$default(ExchangeApi exchangeApi, int tagId, int type, int current, int size, Continuation continuation, int mask, Object handler) {
            // A non-null handler signals a super call, which is rejected here.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getGoodsList");
            }
            // With mask 8 and size 30, page size 10 is requested. With mask 0, 30 is sent. The
            // other three values always come from the caller.
            return exchangeApi.getGoodsList(tagId, type, current, (mask & 8) != 0 ? 10 : size, continuation);
        }

        public static Object getPurchaseHistoryList$default(ExchangeApi exchangeApi, int current, int size, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPurchaseHistoryList");
            }
            // The purchase history default page size is 20, unlike the goods list and the exchange
            // history, which default to 10.
            return exchangeApi.getPurchaseHistoryList(current, (mask & 2) != 0 ? 20 : size, continuation);
        }
    }
}
