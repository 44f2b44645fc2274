/*
 * Declares the Retrofit endpoints of the account and social features: mail, addresses, login and
 * SMS, posts, follows and fans, blocking, messages, avatars, push settings and WeChat binding.
 * Every method except refreshToken suspends, and refreshToken hands back a Call instead. The Map,
 * ArrayList and List parameters rely on @JvmSuppressWildcards, because Kotlin may otherwise write
 * wildcard types into those signatures, which Retrofit rejects.
 */
package app.api

import app.core.net.result.Result
import app.net.result.page.Page

import com.galrovio.rastar.data.body.FeedbackBody
import com.galrovio.rastar.data.body.UserInfoBody
import com.galrovio.rastar.data.model.Address
import com.galrovio.rastar.data.model.CommentMessageItem
import com.galrovio.rastar.data.model.EquipItemList
import com.galrovio.rastar.data.model.FollowingItem
import com.galrovio.rastar.data.model.GatherModuleModel
import com.galrovio.rastar.data.model.LoginResult
import com.galrovio.rastar.data.model.LtSdmDto
import com.galrovio.rastar.data.model.MailItem
import com.galrovio.rastar.data.model.Message
import com.galrovio.rastar.data.model.MessageItem
import com.galrovio.rastar.data.model.PhoneLoginDto
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.RecommendUser
import com.galrovio.rastar.data.model.RiskInfoModel
import com.galrovio.rastar.data.model.Role
import com.galrovio.rastar.data.model.RolePermission
import com.galrovio.rastar.data.model.SimpleUser
import com.galrovio.rastar.data.model.TokenModel
import com.galrovio.rastar.data.model.TopicData
import com.galrovio.rastar.data.model.UserGuide
import com.galrovio.rastar.data.model.UserInfo
import com.galrovio.rastar.data.model.WechatLoginDto
import com.galrovio.rastar.data.model.WechatLoginModel
import com.galrovio.rastar.data.model.WechatUserInfo
import com.galrovio.rastar.data.push.NotifyMessage

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Each method whose last parameter is a Continuation is a Kotlin suspend call, so Retrofit runs
 * the request and resumes the coroutine with the parsed Result. Paged endpoints take
 * "current" and "size" as query parameters and return a Page.
 */
@JvmSuppressWildcards
interface UserApiService {
    /**
     * type is passed through as a query value and size defaults to 10; for example,
     * getMyMailList(1, 1) requests mail/list?type=1&current=1&size=10.
     */
    @GET("mail/list")
    suspend fun getMyMailList(
        @Query("type") type: Int,
        @Query("current") current: Int,
        @Query("size") size: Int = 10
    ): Result<Page<MailItem>>

    // Both answer with "items": read answers the mail (its rewards), receive the items granted.
    @POST("mail/{mailId}/read")
    suspend fun readMail(@Path("mailId") mailId: Long): Result<EquipItemList>

    @POST("mail/{mailId}/receive")
    suspend fun receiveMail(@Path("mailId") mailId: Long): Result<EquipItemList>

    /**
     * Address ids are Int here, while role and mail ids elsewhere in this interface are Long.
     */
    @DELETE("user/address/{id}")
    suspend fun deleteAddress(
        @Path("id") addressId: Int
    ): Result<Any>

    /**
     * The Kotlin parameter is named page but is sent as the current query value, and postType goes
     * along with it. For example, getUserPosts(9, 2, 0) requests
     * dynamic/role/9/post/publish/list?current=2&postType=0&size=10.
     */
    @GET("dynamic/role/{roleId}/post/publish/list")
    suspend fun getUserPosts(
        @Path("roleId") roleId: Long,
        @Query("current") page: Int,
        @Query("postType") postType: Int,
        @Query("size") size: Int = 10
    ): Result<Page<PostItem>>

    @GET("dynamic/role/{roleId}/attention/list")
    suspend fun getFollowingList(
        @Path("roleId") roleId: Long,
        @Query("current") page: Int,
        @Query("size") size: Int
    ): Result<Page<FollowingItem>>

    /**
     * Both unblockUser and blockUser are GET calls that take the role id in the path and answer a
     * plain String.
     */
    @GET("user_black/role/{roleId}/unBlack")
    suspend fun unblockUser(
        @Path("roleId") roleId: Long
    ): Result<String>

    @POST("feedback/bug")
    suspend fun submitFeedback(
        @Body feedbackBody: FeedbackBody
    ): Result<String>

    @PUT("role/edit")
    suspend fun updateRoleInfo(
        @Body body: UserInfoBody
    ): Result<Any>

    /**
     * Answers a RiskInfoModel rather than an untyped result, so the caller receives risk data from
     * the same call that sends the code.
     */
    @POST("sms/pritatix/send")
    suspend fun sendSmsCode(
        @Body smsDto: LtSdmDto
    ): Result<RiskInfoModel>

    /**
     * Password login and phone-code login post the same PhoneLoginDto and both parse a
     * LoginResult; only the path differs.
     */
    @POST("account/login/password")
    suspend fun loginWithPassword(
        @Body loginDto: PhoneLoginDto
    ): Result<LoginResult>

    @POST("account/login/wechat")
    suspend fun loginWithWechat(
        @Body wechatDto: WechatLoginDto
    ): Result<WechatLoginModel>

    /**
     * The message id is a String here, unlike the numeric ids of the other calls.
     */
    @GET("message/receive/{msgId}")
    suspend fun receiveMessage(
        @Path("msgId") messageId: String
    ): Result<EquipItemList>

    /**
     * Posts a list of free-form maps as the body; nothing here checks their keys or values.
     */
    @POST("bbs/module/attention/list")
    suspend fun updateModuleAttention(
        @Body data: ArrayList<Map<String, Any>>
    ): Result<Any>

    @PUT("user/address/edit")
    suspend fun editAddress(
        @Body addressData: Map<String, Any>
    ): Result<Any>

    @GET("bbs/module/recommend/default/list")
    suspend fun getDefaultRecommendList(): Result<List<UserGuide>>

    /**
     * The body is a bare IntArray, so the request carries an array of numbers rather than an
     * object.
     */
    @POST("bbs/module/noAttention/list")
    suspend fun setNoAttentionList(
        @Body array: IntArray
    ): Result<Any>

    /**
     * This is not a suspend call: it returns a Retrofit Call, and nothing is sent until the caller
     * runs it with execute() on its own thread or with enqueue(). The body map carries the token
     * fields as strings.
     */
    @PUT("account/token/refresh")
    fun refreshToken(
            @Body tokenData: Map<String, String>
    ): Call<Result<TokenModel>>

    /**
     * Retrofit fills path values by name, not by argument order, so receiveMessagesBatch(5, 2)
     * requests message/batch/receive/2/5, with type first in the URL. The same holds for
     * deleteMessages, clearMessages and getMessageList.
     */
    @GET("message/batch/receive/{type}/{moduleId}")
    suspend fun receiveMessagesBatch(
        @Path("moduleId") moduleId: Int,
        @Path("type") type: Int
    ): Result<EquipItemList>

    /**
     * The avatar id goes in the query string; for example, saveDefaultAvatar(4) requests
     * role/save/default/avatar?id=4. The reply parses as a UserGuide, the same type that
     * getDefaultAvatars lists.
     */
    @GET("role/save/default/avatar")
    suspend fun saveDefaultAvatar(
        @Query("id") avatarId: Int
    ): Result<UserGuide>

    /**
     * Fans come back as Role items, whereas the following list uses FollowingItem.
     */
    @GET("dynamic/role/{roleId}/fans/list")
    suspend fun getFansList(
        @Path("roleId") roleId: Long,
        @Query("current") page: Int,
        @Query("size") size: Int
    ): Result<Page<Role>>

    @GET("user_black/role/{roleId}/black")
    suspend fun blockUser(
        @Path("roleId") roleId: Long
    ): Result<String>

    @POST("account/login/phone_code")
    suspend fun loginWithPhoneCode(
        @Body loginDto: PhoneLoginDto
    ): Result<LoginResult>

    @PUT("role/push_setting/update")
    suspend fun updatePushSettings(
        @Body settings: Map<String, Int>
    ): Result<Any>

    @GET("message/clear/all/redPoint")
    suspend fun clearRedPoints(): Result<Any>

    @GET("message/item/list")
    suspend fun getMessageItems(
        @Query("current") page: Int,
        @Query("size") size: Int
    ): Result<Page<MessageItem>>

    @GET("dynamic/role/{roleId}/topic/attention/list")
    suspend fun getTopicAttentionList(
        @Path("roleId") roleId: Long,
        @Query("current") page: Int,
        @Query("size") size: Int
    ): Result<Page<TopicData>>

    @POST("avatar/cover")
    suspend fun updateAvatarCover(
        @Body data: Map<String, Int>
    ): Result<Any>

    @GET("attention/recommend/person/list")
    suspend fun getRecommendedPersons(): Result<List<RecommendUser>>

    @GET("role/get/default/avatar")
    suspend fun getDefaultAvatars(): Result<List<UserGuide>>

    @GET("bbs/module/permission/list")
    suspend fun getModulePermissions(): Result<List<RolePermission>>

    @GET("dynamic/role/gatherModule")
    suspend fun getGatherModule(): Result<GatherModuleModel>

    @POST("role/nickname/update")
    suspend fun updateNickname(
        @Body nicknameData: Map<String, String>
    ): Result<Any>

    @GET("role/detail")
    suspend fun getRoleDetail(): Result<UserInfo>

    @GET("message/delete/{type}/{moduleId}")
    suspend fun deleteMessages(
        @Path("moduleId") moduleId: Int,
        @Path("type") type: Int
    ): Result<Any>

    @GET("message/clear/{type}/{moduleId}")
    suspend fun clearMessages(
        @Path("moduleId") moduleId: Int,
        @Path("type") type: Int
    ): Result<Any>

    /**
     * Returns one page of messages for one type and module, with the same name-based path order as
     * the batch calls; for example, getMessageList(5, 2, 1, 20) requests
     * message/message/2/5?current=1&size=20.
     */
    @GET("message/message/{type}/{moduleId}")
    suspend fun getMessageList(
        @Path("moduleId") moduleId: Int,
        @Path("type") type: Int,
        @Query("current") current: Int,
        @Query("size") size: Int
    ): Result<Page<Message>>

    /**
     * Like getUserPosts and getUserPKPosts, size defaults to 10 and page is sent as current.
     */
    @GET("dynamic/role/{roleId}/post/collection/list")
    suspend fun getFavorPost(
        @Path("roleId") roleId: Long,
        @Query("current") page: Int,
        @Query("size") size: Int = 10
    ): Result<Page<PostItem>>

    @GET("dynamic/role/{roleId}/interactive/list")
    suspend fun getUserPKPosts(
        @Path("roleId") roleId: Long,
        @Query("current") page: Int,
        @Query("size") size: Int = 10
    ): Result<Page<PostItem>>

    @POST("user/address/add")
    suspend fun addAddress(
        @Body addressData: Map<String, Any>
    ): Result<Any>

    /**
     * Takes the role id in the path and returns a SimpleUser, while getRoleDetail takes no id and
     * returns a full UserInfo.
     */
    @GET("role/v2/{roleId}/detail")
    suspend fun getSimpleRoleDetail(
        @Path("roleId") roleId: Long
    ): Result<SimpleUser>

    @GET("role/red/note")
    suspend fun getRedNotes(): Result<List<NotifyMessage>>

    @GET("dynamic/role/reply_me/list")
    suspend fun getCommentMessageList(
        @Query("current") current: Int,
        @Query("size") size: Int = 10
    ): Result<Page<CommentMessageItem>>

    /**
     * Both parameters have defaults, so loadAddressList() requests
     * user/address/list?current=0&size=10.
     */
    @GET("user/address/list")
    suspend fun loadAddressList(
        @Query("current") current: Int = 0,
        @Query("size") size: Int = 10
    ): Result<Page<Address>>

    @PUT("user/address/useTime")
    suspend fun updateAddressUseTime(
        @Body useTimeData: Map<String, Int>
    ): Result<Any>

    /**
     * The reply is read as Result<Any>, so none of its fields are typed.
     */
    @GET("role/update/user/state")
    suspend fun updateUserState(): Result<Any>

    // 微信解绑
    @POST("wechat/app/unbind")
    suspend fun unbindWeChat(
        @Body weChatUserInfo: WechatUserInfo
    ): Result<Any>

    // 微信登录授权
    @GET("wechat/app/auth")
    suspend fun bindWeChat(
        @Query("code") code: String?,
        @Query("state") state: String? = "ltcapp_login"
    ): Result<Any>

    // 关注角色
    @POST("attention/role/{roleId}")
    suspend fun followRole(
        @Path("roleId") roleId: Long
    ): Result<Any>

    /**
     * Empty; it gives the interface a Companion receiver, so extension functions can be declared
     * on UserApiService.Companion and called on the interface name.
     */
    companion object

}
