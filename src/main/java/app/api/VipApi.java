package app.api;

import com.galrovio.rastar.data.model.GameRights;
import com.galrovio.rastar.data.model.GameRightsReceived;
import com.galrovio.rastar.data.model.GoodsList;
import com.galrovio.rastar.data.model.MemberLevels;
import com.galrovio.rastar.data.model.ScoreRecordModel;
import com.galrovio.rastar.data.model.UserLevelModel;
import com.galrovio.rastar.data.model.VipRightIntroduceModel;

import app.core.net.result.Result;
import app.net.result.page.Page;
import kotlin.coroutines.Continuation;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VipApi {

    @GET("user/rights/levelRight")
    Object getMemberLevels(Continuation<? super Result<MemberLevels>> continuation);

    @GET("user/rights/livingRight")
    Object getLivingRights(Continuation<? super Result<GoodsList>> continuation);

    /**
     * Game rights are paged within one member level. level, current and size all go in the query
     * string.
     */
    @GET("user/rights/game/right/list")
    Object getGameRightsList(@Query("level") int level, @Query("current") int current, @Query("size") int size, Continuation<? super Result<Page<GameRights>>> continuation);

    @GET("user/rights/receive/game/right")
    Object receiveGameRight(@Query("gameRightId") int gameRightId, Continuation<? super Result<GameRightsReceived>> continuation);

    @GET("user/vip/level/info")
    Object getUserLevel(Continuation<? super Result<UserLevelModel>> continuation);

    @GET("user/rights/introduce/{id}")
    Object getRightIntroduce(@Path("id") int id, Continuation<? super Result<VipRightIntroduceModel>> continuation);

    @POST("user/vip/score/record")
    Object getVipScoreRecord(@Query("current") int current, @Query("size") int size, Continuation<? super Result<Page<ScoreRecordModel>>> continuation);
}
