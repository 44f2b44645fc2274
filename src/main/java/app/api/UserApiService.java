package app.api;

import app.core.net.result.Result;
import app.net.result.page.Page;

import com.galrovio.rastar.data.body.FeedbackBody;
import com.galrovio.rastar.data.body.UserInfoBody;
import com.galrovio.rastar.data.model.Address;
import com.galrovio.rastar.data.model.CommentMessageItem;
import com.galrovio.rastar.data.model.EquipItemList;
import com.galrovio.rastar.data.model.FollowingItem;
import com.galrovio.rastar.data.model.GatherModuleModel;
import com.galrovio.rastar.data.model.LoginResult;
import com.galrovio.rastar.data.model.LtSdmDto;
import com.galrovio.rastar.data.model.MailItem;
import com.galrovio.rastar.data.model.Message;
import com.galrovio.rastar.data.model.MessageItem;
import com.galrovio.rastar.data.model.PhoneLoginDto;
import com.galrovio.rastar.data.model.PostItem;
import com.galrovio.rastar.data.model.RecommendUser;
import com.galrovio.rastar.data.model.RiskInfoModel;
import com.galrovio.rastar.data.model.Role;
import com.galrovio.rastar.data.model.RolePermission;
import com.galrovio.rastar.data.model.SimpleUser;
import com.galrovio.rastar.data.model.TokenModel;
import com.galrovio.rastar.data.model.TopicData;
import com.galrovio.rastar.data.model.UserGuide;
import com.galrovio.rastar.data.model.UserInfo;
import com.galrovio.rastar.data.model.WechatLoginDto;
import com.galrovio.rastar.data.model.WechatLoginModel;
import com.galrovio.rastar.data.model.WechatUserInfo;
import com.galrovio.rastar.data.push.NotifyMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Each method whose last parameter is a Continuation is a Kotlin suspend call, so Retrofit runs
 * the request and resumes the coroutine with the parsed Result. Paged endpoints take
 * "current" and "size" as query parameters and return a Page.
 */
public interface UserApiService {
    @GET("mail/list")
    Object getMyMailList(
            @Query("type") int type,
            @Query("current") int current,
            @Query("size") int size,
            Continuation<? super Result<Page<MailItem>>> continuation
    );

    @DELETE("user/address/{id}")
    Object deleteAddress(
            @Path("id") int addressId,
            Continuation<? super Result<Object>> continuation
    );

    /**
     * postType is sent as a query filter next to the page arguments. When a caller leaves size
     * out, DefaultImpls.getUserPosts$default fills in 10.
     */
    @GET("dynamic/role/{roleId}/post/publish/list")
    Object getUserPosts(
            @Path("roleId") long roleId,
            @Query("current") int page,
            @Query("postType") int postType,
            @Query("size") int size,
            Continuation<? super Result<Page<PostItem>>> continuation
    );

    @GET("dynamic/role/{roleId}/attention/list")
    Object getFollowingList(
            @Path("roleId") long roleId,
            @Query("current") int page,
            @Query("size") int size,
            Continuation<? super Result<Page<FollowingItem>>> continuation
    );

    @GET("user_black/role/{roleId}/unBlack")
    Object unblockUser(
            @Path("roleId") long roleId,
            Continuation<? super Result<String>> continuation
    );

    @POST("feedback/bug")
    Object submitFeedback(
            @Body FeedbackBody feedbackBody,
            Continuation<? super Result<String>> continuation
    );

    @PUT("role/edit")
    Object updateRoleInfo(
            @Body UserInfoBody body,
            Continuation<? super Result> continuation
    );

    /**
     * The RiskInfoModel returned here is the only result of sending the code; login then goes
     * through loginWithPhoneCode with a PhoneLoginDto.
     */
    @POST("sms/pritatix/send")
    Object sendSmsCode(
            @Body LtSdmDto smsDto,
            Continuation<? super Result<RiskInfoModel>> continuation
    );

    @POST("account/login/password")
    Object loginWithPassword(
            @Body PhoneLoginDto loginDto,
            Continuation<? super Result<LoginResult>> continuation
    );

    @POST("account/login/wechat")
    Object loginWithWechat(
            @Body WechatLoginDto wechatDto,
            Continuation<? super Result<WechatLoginModel>> continuation
    );

    @GET("message/receive/{msgId}")
    Object receiveMessage(
            @Path("msgId") String messageId,
            Continuation<? super Result<EquipItemList>> continuation
    );

    /**
     * The body is serialized as a JSON array of objects, one map per entry. Keys and values go out
     * as given, with no checking on this side.
     */
    @POST("bbs/module/attention/list")
    Object updateModuleAttention(
            @Body ArrayList<Map<String, Object>> data,
            Continuation<? super Result<Object>> continuation
    );

    @PUT("user/address/edit")
    Object editAddress(
            @Body Map<String, Object> addressData,
            Continuation<? super Result<Object>> continuation
    );

    @GET("bbs/module/recommend/default/list")
    Object getDefaultRecommendList(Continuation<? super Result<List<UserGuide>>> continuation);

    /**
     * The int array goes out as a bare JSON array of numbers. An empty array still sends "[]".
     */
    @POST("bbs/module/noAttention/list")
    Object setNoAttentionList(
            @Body int[] array,
            Continuation<? super Result<Object>> continuation
    );

    /**
     * This is the only method that returns a Call instead of suspending. The caller must execute
     * or enqueue it itself, so it can be used outside a coroutine.
     */
    @PUT("account/token/refresh")
    Call<Result<TokenModel>> refreshToken(
            @Body Map<String, String> tokenData
    );

    /**
     * Retrofit binds path values by name, not by argument order. moduleId comes first here but
     * fills the second URL segment. Both are ints, so swapped arguments at a call site compile and
     * hit the wrong URL.
     */
    @GET("message/batch/receive/{type}/{moduleId}")
    Object receiveMessagesBatch(
            @Path("moduleId") int moduleId,
            @Path("type") int type,
            Continuation<? super Result<EquipItemList>> continuation
    );

    @GET("role/save/default/avatar")
    Object saveDefaultAvatar(
            @Query("id") int avatarId,
            Continuation<? super Result<UserGuide>> continuation
    );

    @GET("dynamic/role/{roleId}/fans/list")
    Object getFansList(
            @Path("roleId") long roleId,
            @Query("current") int page,
            @Query("size") int size,
            Continuation<? super Result<Page<Role>>> continuation
    );

    @GET("user_black/role/{roleId}/black")
    Object blockUser(
            @Path("roleId") long roleId,
            Continuation<? super Result<String>> continuation
    );

    @POST("account/login/phone_code")
    Object loginWithPhoneCode(
            @Body PhoneLoginDto loginDto,
            Continuation<? super Result<LoginResult>> continuation
    );

    @PUT("role/push_setting/update")
    Object updatePushSettings(
            @Body Map<String, Integer> settings,
            Continuation<? super Result> continuation
    );

    @GET("message/clear/all/redPoint")
    Object clearRedPoints(Continuation<? super Result<Object>> continuation);

    @GET("message/item/list")
    Object getMessageItems(
            @Query("current") int page,
            @Query("size") int size,
            Continuation<? super Result<Page<MessageItem>>> continuation
    );

    @GET("dynamic/role/{roleId}/topic/attention/list")
    Object getTopicAttentionList(
            @Path("roleId") long roleId,
            @Query("current") int page,
            @Query("size") int size,
            Continuation<? super Result<Page<TopicData>>> continuation
    );

    @POST("avatar/cover")
    Object updateAvatarCover(
            @Body Map<String, Integer> data,
            Continuation<? super Result<Object>> continuation
    );

    @GET("attention/recommend/person/list")
    Object getRecommendedPersons(Continuation<? super Result<List<RecommendUser>>> continuation);

    @GET("role/get/default/avatar")
    Object getDefaultAvatars(Continuation<? super Result<List<UserGuide>>> continuation);

    @GET("bbs/module/permission/list")
    Object getModulePermissions(Continuation<? super Result<List<RolePermission>>> continuation);

    @GET("dynamic/role/gatherModule")
    Object getGatherModule(Continuation<? super Result<GatherModuleModel>> continuation);

    @POST("role/nickname/update")
    Object updateNickname(
            @Body Map<String, String> nicknameData,
            Continuation<? super Result> continuation
    );

    @GET("role/detail")
    Object getRoleDetail(Continuation<? super Result<UserInfo>> continuation);

    /**
     * Same {type}/{moduleId} binding as receiveMessagesBatch, with moduleId listed first; keep the
     * order straight at call sites.
     */
    @GET("message/delete/{type}/{moduleId}")
    Object deleteMessages(
            @Path("moduleId") int moduleId,
            @Path("type") int type,
            Continuation<? super Result<Object>> continuation
    );

    /**
     * Same name-based binding: moduleId is the first argument but the last path segment.
     */
    @GET("message/clear/{type}/{moduleId}")
    Object clearMessages(
            @Path("moduleId") int moduleId,
            @Path("type") int type,
            Continuation<? super Result<Object>> continuation
    );

    /**
     * Same name-based binding for the path values, plus paging through current and size.
     */
    @GET("message/message/{type}/{moduleId}")
    Object getMessageList(
            @Path("moduleId") int moduleId,
            @Path("type") int type,
            @Query("current") int current,
            @Query("size") int size,
            Continuation<? super Result<Page<Message>>> continuation
    );

    @GET("dynamic/role/{roleId}/post/collection/list")
    Object getFavorPost(
            @Path("roleId") long roleId,
            @Query("current") int page,
            @Query("size") int size,
            Continuation<? super Result<Page<PostItem>>> continuation
    );

    @GET("dynamic/role/{roleId}/interactive/list")
    Object getUserPKPosts(
            @Path("roleId") long roleId,
            @Query("current") int page,
            @Query("size") int size,
            Continuation<? super Result<Page<PostItem>>> continuation
    );

    @POST("user/address/add")
    Object addAddress(
            @Body Map<String, Object> addressData,
            Continuation<? super Result<Object>> continuation
    );

    @GET("role/v2/{roleId}/detail")
    Object getSimpleRoleDetail(
            @Path("roleId") long roleId,
            Continuation<? super Result<SimpleUser>> continuation
    );

    @GET("role/red/note")
    Object getRedNotes(Continuation<? super Result<List<NotifyMessage>>> continuation);

    @GET("dynamic/role/reply_me/list")
    Object getCommentMessageList(
            @Query("current") int current,
            @Query("size") int size,
            Continuation<? super Result<Page<CommentMessageItem>>> continuation
    );

    @GET("user/address/list")
    Object loadAddressList(
            @Query("current") int current,
            @Query("size") int size,
            Continuation<? super Result<Page<Address>>> continuation
    );

    /**
     * The body map is sent as JSON with Integer values. Null values in it are subject to the
     * converter's null handling.
     */
    @PUT("user/address/useTime")
    Object updateAddressUseTime(
            @Body Map<String, Integer> useTimeData,
            Continuation<? super Result<Object>> continuation
    );

    @GET("role/update/user/state")
    Object updateUserState(Continuation<? super Result<Object>> continuation);

    // 微信解绑
    @POST("wechat/app/unbind")
    Object unbindWeChat(
            @Body WechatUserInfo weChatUserInfo,
            Continuation<? super Result<Object>> continuation
    );

    // 微信登录授权
    @GET("wechat/app/auth")
    Object bindWeChat(
            @Query("code") String code,
            @Query("state") String state,
            Continuation<? super Result<Object>> continuation
    );

    // 关注角色
    @POST("attention/role/{roleId}")
    Object followRole(
            @Path("roleId") long roleId,
            Continuation<? super Result> continuation
    );

    final class Companion {
        public static final Companion INSTANCE = new Companion();
    }

    // Bridges that fill in default argument values; bits in mask mark the arguments left out.
    final class DefaultImpls {
        /**
         * Any non-null handler throws before a default is applied. With mask 2 (size left out), a
         * call with current 3 requests page 3 with size 10.
         */
        public static Object getCommentMessageList$default(UserApiService userApiService, int current, int size, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCommentMessageList");
            }
            if ((mask & 2) != 0) {
                size = 10;
            }
            return userApiService.getCommentMessageList(current, size, continuation);
        }

        /**
         * Bit 4 is the third argument after the service, size. roleId and page are always passed
         * through as given.
         */
        public static Object getUserPKPosts$default(UserApiService userApiService, long roleId, int page, int size, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUserPKPosts");
            }
            if ((mask & 4) != 0) {
                size = 10;
            }
            return userApiService.getUserPKPosts(roleId, page, size, continuation);
        }

        /**
         * Only size has a default. Mask 4 turns getMyMailList(type, 2, _) into a request with size
         * 10, while type and current must always be supplied.
         */
        public static Object getMyMailList$default(UserApiService userApiService, int type, int current, int size, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMyMailList");
            }
            if ((mask & 4) != 0) {
                size = 10;
            }
            return userApiService.getMyMailList(type, current, size, continuation);
        }

        /**
         * This is the only bridge here that also defaults the page. Mask 1 sets current to 0 and
         * mask 2 sets size to 10, so mask 3 requests current 0 with size 10.
         */
        public static Object loadAddressList$default(UserApiService userApiService, int current, int size, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadAddressList");
            }
            if ((mask & 1) != 0) {
                current = 0;
            }
            if ((mask & 2) != 0) {
                size = 10;
            }
            return userApiService.loadAddressList(current, size, continuation);
        }

        /**
         * Bit 8 is the fourth argument, size. postType has no default and is forwarded unchanged.
         */
        public static Object getUserPosts$default(UserApiService userApiService, long roleId, int page, int postType, int size, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUserPosts");
            }
            if ((mask & 8) != 0) {
                size = 10;
            }
            return userApiService.getUserPosts(roleId, page, postType, size, continuation);
        }

        /**
         * Mask 4 defaults size to 10 in the same way as getUserPKPosts$default.
         */
        public static Object getFavorPost$default(UserApiService userApiService, long roleId, int page, int size, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFavorPost");
            }
            if ((mask & 4) != 0) {
                size = 10;
            }
            return userApiService.getFavorPost(roleId, page, size, continuation);
        }

        /**
         * Only state has a default. With mask 2, state becomes "ltcapp_login" and goes out as the
         * state query value beside the given code.
         */
        public static Object bindWeChat$default(UserApiService userApiService, String code, String state, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: bindWeChat");
            }
            if ((mask & 2) != 0) {
                state = "ltcapp_login";
            }
            return userApiService.bindWeChat(code, state, continuation);
        }
    }
}
