/*
 * Declares the Retrofit suspend endpoints for app-wide settings: home sections, the agreement,
 * active resources, the face list and the latest APK version. Each one returns the server reply
 * parsed into a Result.
 */
package app.api

import com.galrovio.rastar.data.model.ActiveResourceConfig
import com.galrovio.rastar.data.model.AgreementModel
import com.galrovio.rastar.data.model.FaceListModel
import com.galrovio.rastar.data.model.HomeListModel
import com.galrovio.rastar.data.model.UpgradeModel


import app.core.net.result.Result


import retrofit2.http.GET
import retrofit2.http.POST

@JvmSuppressWildcards
interface ConfigApi {
    @GET("home/list")
    suspend fun getHomeList(): Result<List<HomeListModel>>        //首页版块

    /**
     * Unlike its neighbours this is a POST, yet it sends no body or parameters.
     */
    @POST("agreement")
    suspend fun getAgreement(): Result<AgreementModel>

    @GET("config/active/resources")
    suspend fun getActiveResources(): Result<ActiveResourceConfig>

    @GET("face/list")
    suspend fun getFaceList(): Result<List<FaceListModel>>          //表情列表


    //更新版本
    @GET("version/apk")
    suspend fun getApkVersion(): Result<UpgradeModel>
}
