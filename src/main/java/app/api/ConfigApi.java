package app.api;

import com.galrovio.rastar.data.model.ActiveResourceConfig;
import com.galrovio.rastar.data.model.AgreementModel;
import com.galrovio.rastar.data.model.FaceListModel;
import com.galrovio.rastar.data.model.HomeListModel;
import com.galrovio.rastar.data.model.UpgradeModel;

import java.util.List;

import app.core.net.result.Result;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Paths resolve against the base URL ending in /api/app/. So "agreement",
 * "config/active/resources" and "version/apk" match ApiClient's anonymous paths and never trigger
 * a token refresh.
 */
public interface ConfigApi {
    @GET("home/list")
    Object getHomeList(Continuation<? super Result<List<HomeListModel>>> continuation);        //首页版块

    @POST("agreement")
    Object getAgreement(Continuation<? super Result<AgreementModel>> continuation);

    @GET("config/active/resources")
    Object getActiveResources(Continuation<? super Result<ActiveResourceConfig>> continuation);

    @GET("face/list")
    Object getFaceList(Continuation<? super Result<List<FaceListModel>>> continuation);          //表情列表


    //更新版本
    @GET("version/apk")
    Object getApkVersion(Continuation<? super Result<UpgradeModel>> continuation);
}
