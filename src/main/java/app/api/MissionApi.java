package app.api;

import com.galrovio.rastar.data.model.MissionList;
import com.galrovio.rastar.data.model.SigInRecordList;

import app.core.net.result.Result;
import kotlin.coroutines.Continuation;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface MissionApi {

    @GET("mission/home")
    Object getMissionHome(Continuation<? super Result<MissionList>> continuation);

    @FormUrlEncoded
    @POST("mission/remind/signIn")
    Object setRemindSignIn(@Field("remindState") boolean remindState, Continuation<? super Result<Object>> continuation);

    @FormUrlEncoded
    @POST("mission/action/jump")
    Object jumpMissionAction(@Field("missionId") String missionId, Continuation<? super Result<Object>> continuation);

    @FormUrlEncoded
    @POST("mission/reward/receive")
    Object receiveMissionReward(@Field("missionId") String missionId, Continuation<? super Result<Object>> continuation);

    @FormUrlEncoded
    @POST("mission/signIn")
    Object signIn(@Field("missionId") String missionId, Continuation<? super Result<SigInRecordList>> continuation);

    /**
     * Both values are form fields, so their order in the body does not matter. index is sent as
     * text.
     */
    @FormUrlEncoded
    @POST("mission/supplement/signIn")
    Object supplementSignIn(@Field("index") String index, @Field("missionId") String missionId, Continuation<? super Result<SigInRecordList>> continuation);
}
