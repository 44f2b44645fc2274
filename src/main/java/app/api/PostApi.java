package app.api;

import com.galrovio.rastar.data.body.CampPKChallengeData;
import com.galrovio.rastar.data.body.CommentBody;
import com.galrovio.rastar.data.body.MomentPostBody;
import com.galrovio.rastar.data.body.PKPostBody;
import com.galrovio.rastar.data.body.PostBody;
import com.galrovio.rastar.data.body.ReplyBody;
import com.galrovio.rastar.data.body.ReportReason;
import com.galrovio.rastar.data.body.VillagerPKChallengeData;
import com.galrovio.rastar.data.model.BannerInfos;
import com.galrovio.rastar.data.model.CampWinRole;
import com.galrovio.rastar.data.model.Category;
import com.galrovio.rastar.data.model.CommentItem;
import com.galrovio.rastar.data.model.EquipItemList;
import com.galrovio.rastar.data.model.GameMap;
import com.galrovio.rastar.data.model.GameModule;
import com.galrovio.rastar.data.model.HomeFeed;
import com.galrovio.rastar.data.model.HotTopic;
import com.galrovio.rastar.data.model.NavigationData;
import com.galrovio.rastar.data.model.PKBackgroundData;
import com.galrovio.rastar.data.model.PlateInfo;
import com.galrovio.rastar.data.model.PlateItem;
import com.galrovio.rastar.data.model.PostItem;
import com.galrovio.rastar.data.model.PostOfficial;
import com.galrovio.rastar.data.model.ReplyItem;
import com.galrovio.rastar.data.model.Result2;
import com.galrovio.rastar.data.model.Role;
import com.galrovio.rastar.data.model.SecretKey;
import com.galrovio.rastar.data.model.ShareModel;
import com.galrovio.rastar.data.model.TopicData;

import java.util.List;
import java.util.Map;

import app.core.net.result.Result;
import app.net.result.page.Page;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;


/**
 * Retrofit suspend endpoints; each Continuation receives the parsed Result. Paths are relative to
 * the base URL, so "post/{postId}" becomes /api/app/post/{postId}.
 */
public interface PostApi {
    // region 超话

    //超话列表
    @GET("bbs/module/list")
    Object getPlateList(
        @Query("current") int current,
        @Query("size") int size,
        Continuation<? super Result<Page<PlateItem>>> continuation
    );

    //超话详情
    @GET("bbs/module/{moduleId}/detail")
    Object getModuleDetail(
        @Path("moduleId") int moduleId,
        Continuation<? super Result<PlateInfo>> continuation
    );

    /**
     * The template placeholder is moduleId while the Java parameter is plateId. Retrofit binds by
     * the annotation name, so the annotation must match the template.
     */
    @DELETE("manager/post/{moduleId}/clear")
    Object clearManagerPosts(
        @Path("moduleId") int plateId, @Query("roleId") long roleId,
        Continuation<? super Result<Object>> continuation
    );


    @GET("post/aptitude")
    Object getPostAptitude(@Query("moduleId") int moduleId, Continuation<? super Result<Integer>> continuation);

    @POST("manager/post/{moduleId}/tag/attach")
    Object attachPostTags(
        @Path("moduleId") int moduleId, @Body Map<String, Object> paramMap,
        Continuation<? super Result<Object>> continuation
    );

    @GET("bbs/module/official/list")
    Object getOfficialCategories(Continuation<? super Result<List<Category>>> continuation);

    //总列表
    @GET("bbs/module/navigation/list")
    Object getNavigation(Continuation<? super Result<List<NavigationData>>> continuation);

    //超话轮播图
    @GET("banner/list")
    Object getBanners(@Query("bannerType") int bannerType, Continuation<? super Result<BannerInfos>> continuation);

    @GET("bbs/module/{moduleId}/official/list")
    Object getModuleOfficialRoles(
        @Path("moduleId") int moduleId,
        Continuation<? super Result<List<Role>>> continuation
    );

    /**
     * moduleId and current have no default in DefaultImpls.getPosts$default; every later argument
     * does.
     */
    @GET("post/inner/list")
    Object getPosts(
        @Query("moduleId") int moduleId,
        @Query("current") int current,
        @Query("asc") boolean asc,
        @Query("tagFilterId") String tagFilterId,
        @Query("childModuleId") int childModuleId,
        @Query("column") String column,
        @Query("size") int size,
        Continuation<? super Result<Page<PostItem>>> continuation
    );

    // 搜索超话
    @GET("bbs/module/search/topic/list")
    Object searchTopics(
        @Query("name") String name,
        Continuation<? super Result<List<TopicData>>> continuation
    );

    @GET("bbs/module/attention/state/list")
    Object getAttentionModules(
        @Query("current") int current,
        @Query("size") int size,
        Continuation<? super Result<Page<GameModule>>> continuation
    );

    @POST("bbs/module/attention")
    Object updateModuleAttention(@Body Map<String, Object> data, Continuation<? super Result<GameMap>> continuation);

    //关注的发帖
    @POST("attention/{id}/post/watch")
    Object watchUserPosts(@Path("id") int id, Continuation<? super Result<Object>> continuation);

    //获取帖子分类标签
    @GET("post/{postId}/label_list")
    Object getPostLabels(@Path("postId") long postId, Continuation<? super Result<List<Category>>> continuation);

    //删除超话筛选条件
    @GET("bbs/module/{moduleId}/type/list")
    Object getDeleteTypes(
        @Path("moduleId") int moduleId, @Query("type") int type,
        Continuation<? super Result<List<Category>>> continuation
    );

    //热门话题
    @GET("module/hot/{moduleId}/list")
    Object getHotTopics(
        @Path("moduleId") int moduleId, @Query("current") int current, @Query("size") int size,
        Continuation<? super Result<Page<HotTopic>>> continuation
    );

    /**
     * Unlike the per-module hot list, this has no moduleId in the path.
     */
    @GET("module/hot/list")
    Object getHotTopicList(
        @Query("current") int current, @Query("size") int size,
        Continuation<? super Result<Page<TopicData>>> continuation
    );

    // endregion

    // region 帖子

    // 获取评论详情
    @GET("post/{postId}/comment/{commentId}/detail")
    Object getCommentDetail(
        @Path("postId") long postId,
        @Path("commentId") long commentId,
        Continuation<? super Result<CommentItem>> continuation
    );

    //评论删除
    @DELETE("post/{postId}/comment/{commentId}/delete")
    Object deleteComment(
        @Path("postId") long postId, @Path("commentId") long id,
        Continuation<? super Result<String>> continuation
    );

    //评论点赞
    @POST("post/{postId}/comment/{commentId}/like")
    Object likeComment(
        @Path("postId") long postId, @Path("commentId") long id,
        Continuation<? super Result<String>> continuation
    );


    //子评论列表
    @GET("post/{postId}/comment/{commentId}/reply/list")
    Object getCommentReplyList(
        @Path("postId") long postId,
        @Path("commentId") long commentId,
        @Query("current") int current,
        @Query("replyId") long replyId,
        @Query("size") int size,
        Continuation<? super Result<Page<ReplyItem>>> continuation
    );

    @POST("post/{postId}/reply")
    Object replyToComment(
        @Path("postId") long postId, @Body ReplyBody reply,
        Continuation<? super Result<ReplyItem>> continuation
    );

    @GET("post/{postId}")
    Object getPost(@Path("postId") long postId, Continuation<? super Result<PostItem>> continuation);

    //删除回复
    @DELETE("post/{postId}/reply/{replyId}/delete")
    Object deleteReply(
        @Path("postId") long postId, @Path("replyId") long replyId,
        Continuation<? super Result<String>> continuation
    );

    @POST("post/{postId}/like")
    Object likePost(@Path("postId") long postId, Continuation<? super Result<String>> continuation);

    /**
     * commentId is a query parameter, not part of the path. The default bridge sends 0 for it,
     * "hot" for column and false for asc.
     */
    @GET("post/{postId}/comment/list")
    Object getComments(
        @Path("postId") long postId,
        @Query("current") int current,
        @Query("commentId") long commentId,
        @Query("size") int size,
        @Query("column") String column,
        @Query("asc") boolean asc,
        Continuation<? super Result<Page<CommentItem>>> continuation
    );

    @POST("post/{postId}/collection")
    Object collectPost(@Path("postId") long postId, Continuation<? super Result<Object>> continuation);

    //评论帖子
    @POST("post/v2/comment")
    Object postComment(@Body CommentBody commentBody, Continuation<? super Result<CommentItem>> continuation);

    //删除帖子
    @DELETE("post/{postId}/delete")
    Object deletePost(
        @Path("postId") long postId, @Query("tagType") int tagType,
        Continuation<? super Result<String>> continuation
    );

    @GET("post/attention/list")
    Object getAttentionPosts(
        @Query("listType") int listType, @Query("current") int current, @Query("size") int size,
        Continuation<? super Result<Page<PostItem>>> continuation
    );

    //首页
    @GET("home/page/list")
    Object getHomeDataList(
        @Query("current") int current, @Query("size") int size,
        Continuation<? super Result<Page<HomeFeed<?>>>> continuation
    );

    /**
     * Each map entry becomes one query parameter. Retrofit throws on a null key or value.
     */
    @GET("attention/fans/list")
    Object getFans(@QueryMap Map<String, Object> paramMap, Continuation<? super Result<Page<Role>>> continuation);

    //官方账号动态
    @GET("post/official/list")
    Object getPostOfficialList(
        @Query("moduleId") int moduleId,
        @Query("childModuleId") int childModuleId,
        @Query("current") int current,
        @Query("size") int size,
        Continuation<? super Result<Page<PostOfficial>>> continuation
    );

    //取消关注
    @DELETE("bbs/module/{moduleId}/attention")
    Object unfollowModule(@Path("moduleId") int moduleId, Continuation<? super Result<Object>> continuation);

    //发帖接口
    @POST("post/publish")
    Object publishPost(@Body PostBody postBody, Continuation<? super Result<PostItem>> continuation);

    @POST("post/news/publish")
    Object publishMomentPost(@Body MomentPostBody body, Continuation<? super Result<PostItem>> continuation);

    @POST("post/interactive/publish")
    Object publishPKPost(@Body PKPostBody body, Continuation<? super Result<PostItem>> continuation);

    //修改帖子内容
    @POST("post/{postId}/edit")
    Object editPost(@Path("postId") long postId, @Body PostBody postBody, Continuation<? super Result> continuation);

    //获取热门话题
    @GET("module/hot/detail")
    Object getHotTopicDetail(
        @Query("childModuleId") int childModuleId,
        Continuation<? super Result<TopicData>> continuation
    );

    //帖子中的投票分页
    @GET("post/voting/page")
    Object getVotingPage(
        @Query("postId") long postId, @Query("current") int page, @Query("size") int size,
        Continuation<? super Result<Page<CampWinRole>>> continuation
    );

    @GET("role/search")
    Object searchRoles(
        @Query("nickname") String nickname,
        Continuation<? super Result<List<Role>>> continuation
    );


    @POST("post/voting")
    Object createVotingPost(@Body CampPKChallengeData votingPk, Continuation<? super Result<Object>> continuation);

    // PK创帖
    @POST("post/challenge")
    Object createChallengePost(@Body VillagerPKChallengeData votingPk, Continuation<? super Result<Object>> continuation);

    //检举别人
    @POST("post/report")
    Object reportPost(@Body ReportReason postReport, Continuation<? super Result<Object>> continuation);

    //搜索帖子
    @GET("post/search/list")
    Object searchPost(
        @Query("authorName") String authorName,   //作者
        @Query("content") String content,         //内容
        @Query("moduleName") String moduleName,   //超话
        @Query("title") String title,             //标题
        @Query("current") int current,
        @Query("size") int size,
        Continuation<? super Result<Page<PostItem>>> continuation
    );


    @GET("post/{postId}/share")
    Object getPostShare(@Path("postId") long postId, Continuation<? super Result<ShareModel>> continuation);

    // endregion

    // 举报作弊账号
    @POST("role/report/abnormal/user")
    Object reportAbnormalUsers(@Body List<Integer> roleList, Continuation<? super Result<Object>> continuation);

    //秘钥列表
    @FormUrlEncoded
    @POST
    Object fetchSecretKeys(
        @Url String host,
        @Field("game") String game,
        @Field("sign") String sign,
        Continuation<? super Result2<List<SecretKey>>> continuation
    );

    @GET("user/vip/animation_call_back")     //vip会员尊享回调
    Object onVipAnimationCallback(Continuation<? super Result<Object>> continuation);

    /**
     * Called through DefaultImpls with bit 1 set, type becomes 2.
     */
    @GET("config/current/resources")
    Object getPKPostBackground(
        @Query("type") int type,
        Continuation<? super Result<List<PKBackgroundData>>> continuation
    );

    @GET("post/getAutoAttentionPost")
    Object getAutoAttentionPosts(
        @Query("roleId") int roleId,      //角色id
        Continuation<? super Result<List<PostItem>>> continuation
    );

    @GET("post/PK/reword")
    Object getPKReward(@Query("postId") long postId, Continuation<? super Result<EquipItemList>> continuation);        // 获取PK奖项信息

    /**
     * The Map<String, Long> body is written as a JSON object by the Gson converter from ApiClient.
     */
    @POST("manager/post/{moduleId}/refine")
    Object refinePosts(
        @Path("moduleId") int moduleId, @Body Map<String, Long> posts,
        Continuation<? super Result<Object>> continuation
    );

    //帖子转发
    @POST("post/forward")
    Object forwardPost(@Body MomentPostBody body, Continuation<? super Result<PostItem>> continuation);

    // Bridges that fill in default argument values selected by the bit mask
    final class DefaultImpls {
        /**
         * Bit 1 of mask stands for the first argument and bit 2 for the second, doubling from
         * there. Bits 1 and 2 are never read, so moduleId and current always pass through. For
         * example, mask 0x60 keeps asc, tagFilterId and childModuleId but sends column "time" and
         * size 10.
         */
        public static Object getPosts$default(PostApi postApi, int moduleId, int current, boolean asc,
                String tagFilterId, int childModuleId, String column, int size, Continuation continuation,
                int mask, Object handler) {
            // Only a null handler is accepted; any other value throws before the request is built.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPosts");
            }
            // Defaults: asc false, tagFilterId "", childModuleId -1, column "time", size 10.
            return postApi.getPosts(moduleId, current, (mask & 4) != 0 ? false : asc,
                    (mask & 8) != 0 ? "" : tagFilterId, (mask & 0x10) != 0 ? -1 : childModuleId,
                    (mask & 0x20) != 0 ? "time" : column, (mask & 0x40) != 0 ? 10 : size, continuation);
        }

        /**
         * Both arguments have defaults, unlike most bridges here.
         */
        public static Object getPlateList$default(PostApi postApi, int current, int size, Continuation continuation,
                int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPlateList");
            }
            // With mask 3 both defaults apply: page 1 with 100 items.
            return postApi.getPlateList((mask & 1) != 0 ? 1 : current, (mask & 2) != 0 ? 100 : size, continuation);
        }

        public static Object getComments$default(PostApi postApi, long postId, int current, long commentId, int size,
                String column, boolean asc, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getComments");
            }
            // Defaults: commentId 0, size 10, column "hot", asc false. postId and current always
            // pass through.
            return postApi.getComments(postId, current, (mask & 4) != 0 ? 0L : commentId, (mask & 8) != 0 ? 10 : size,
                    (mask & 0x10) != 0 ? "hot" : column, (mask & 0x20) != 0 ? false : asc, continuation);
        }

        public static Object getCommentReplyList$default(PostApi postApi, long postId, long commentId, int current,
                long replyId, int size, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCommentReplyList");
            }
            // Only replyId (bit 8, default 0) and size (bit 0x10, default 10) have defaults. Bits
            // 1, 2 and 4 are ignored.
            return postApi.getCommentReplyList(postId, commentId, current, (mask & 8) != 0 ? 0L : replyId,
                    (mask & 0x10) != 0 ? 10 : size, continuation);
        }

        public static Object getHomeDataList$default(PostApi postApi, int current, int size, Continuation continuation,
                int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getHomeDataList");
            }
            // Only size has a default (10). current always passes through, even if bit 1 is set.
            return postApi.getHomeDataList(current, (mask & 2) != 0 ? 10 : size, continuation);
        }

        public static Object searchPost$default(PostApi postApi, String authorName, String content, String moduleName,
                String title, int current, int size, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: searchPost");
            }
            // Bit 0x20 is the sixth argument, size, which defaults to 10. The four search strings
            // and current pass through unchanged.
            return postApi.searchPost(authorName, content, moduleName, title, current,
                    (mask & 0x20) != 0 ? 10 : size, continuation);
        }

        public static Object getPKPostBackground$default(PostApi postApi, int type, Continuation continuation,
                int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPKPostBackground");
            }
            // type is the first argument, so bit 1 selects its default of 2.
            return postApi.getPKPostBackground((mask & 1) != 0 ? 2 : type, continuation);
        }
    }
}
