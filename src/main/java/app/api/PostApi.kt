/*
 * Declares the Retrofit endpoints for the forum: modules and their attention state, hot topics,
 * posts with their comments and replies, publishing, voting and PK posts, reports and sharing.
 * Each suspend method sends one HTTP request and parses the JSON answer into a Result. The one
 * exception is fetchSecretKeys, which is sent to a URL the caller gives and is parsed into a
 * StatusResult. Kotlin default arguments fill in page sizes and sort columns when callers leave
 * them out, while Retrofit only sees the values actually passed. The interface holds no state, so
 * the calls need no set order.
 */
package app.api

import com.galrovio.rastar.data.body.CampPKChallengeData
import com.galrovio.rastar.data.body.CommentBody
import com.galrovio.rastar.data.body.MomentPostBody
import com.galrovio.rastar.data.body.PKPostBody
import com.galrovio.rastar.data.body.PostBody
import com.galrovio.rastar.data.body.ReplyBody
import com.galrovio.rastar.data.body.ReportReason
import com.galrovio.rastar.data.body.VillagerPKChallengeData
import com.galrovio.rastar.data.model.BannerInfos
import com.galrovio.rastar.data.model.CampWinRole
import com.galrovio.rastar.data.model.Category
import com.galrovio.rastar.data.model.CommentItem
import com.galrovio.rastar.data.model.EquipItemList
import com.galrovio.rastar.data.model.GameMap
import com.galrovio.rastar.data.model.GameModule
import com.galrovio.rastar.data.model.HomeFeed
import com.galrovio.rastar.data.model.HotTopic
import com.galrovio.rastar.data.model.NavigationData
import com.galrovio.rastar.data.model.PKBackgroundData
import com.galrovio.rastar.data.model.PlateInfo
import com.galrovio.rastar.data.model.PlateItem
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.PostOfficial
import com.galrovio.rastar.data.model.ReplyItem
import com.galrovio.rastar.data.model.StatusResult
import com.galrovio.rastar.data.model.Role
import com.galrovio.rastar.data.model.SecretKey
import com.galrovio.rastar.data.model.ShareModel
import com.galrovio.rastar.data.model.TopicData


import app.core.net.result.Result
import app.net.result.page.Page


import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url


/**
 * Retrofit suspend endpoints; each Continuation receives the parsed Result. Paths are relative to
 * the base URL, so "post/{postId}" becomes /api/app/post/{postId}.
 */
@JvmSuppressWildcards
interface PostApi {
    // region 超话

    //超话列表
    @GET("bbs/module/list")
    suspend fun getPlateList(
        @Query("current") current: Int = 1,
        @Query("size") size: Int = 100
    ): Result<Page<PlateItem>>

    //超话详情
    @GET("bbs/module/{moduleId}/detail")
    suspend fun getModuleDetail(
        @Path("moduleId") moduleId: Int
    ): Result<PlateInfo>

    /**
     * The template placeholder is moduleId while the Java parameter is plateId. Retrofit binds by
     * the annotation name, so the annotation must match the template.
     */
    @DELETE("manager/post/{moduleId}/clear")
    suspend fun clearManagerPosts(
        @Path("moduleId") plateId: Int,
        @Query("roleId") roleId: Long
    ): Result<Any>


    /**
     * The answer is a bare Int rather than a model. Here moduleId is a query parameter, not a path
     * segment.
     */
    @GET("post/aptitude")
    suspend fun getPostAptitude(@Query("moduleId") moduleId: Int): Result<Int>

    /**
     * moduleId fills the path, and the map is written as the JSON body.
     */
    @POST("manager/post/{moduleId}/tag/attach")
    suspend fun attachPostTags(
        @Path("moduleId") moduleId: Int,
        @Body paramMap: Map<String, Any>
    ): Result<Any>

    /**
     * Takes no arguments and returns the categories as a plain list, not a Page.
     */
    @GET("bbs/module/official/list")
    suspend fun getOfficialCategories(): Result<List<Category>>

    //总列表
    @GET("bbs/module/navigation/list")
    suspend fun getNavigation(): Result<List<NavigationData>>

    //超话轮播图
    @GET("banner/list")
    suspend fun getBanners(@Query("bannerType") bannerType: Int): Result<BannerInfos>

    /**
     * The roles come back as a plain list, so the whole set arrives in one request with no paging.
     */
    @GET("bbs/module/{moduleId}/official/list")
    suspend fun getModuleOfficialRoles(
        @Path("moduleId") moduleId: Int
    ): Result<List<Role>>

    /**
     * moduleId and current have no default in DefaultImpls.getPosts$default; every later argument
     * does.
     */
    @GET("post/inner/list")
    suspend fun getPosts(
        @Query("moduleId") moduleId: Int,
        @Query("current") current: Int,
        @Query("asc") asc: Boolean = false,
        @Query("tagFilterId") tagFilterId: String? = "",
        @Query("childModuleId") childModuleId: Int = -1,
        @Query("column") column: String? = "time",
        @Query("size") size: Int = 10
    ): Result<Page<PostItem>>

    // 搜索超话
    @GET("bbs/module/search/topic/list")
    suspend fun searchTopics(
        @Query("name") name: String?
    ): Result<List<TopicData>>

    /**
     * Neither paging value has a default, so every caller must pass both.
     */
    @GET("bbs/module/attention/state/list")
    suspend fun getAttentionModules(
        @Query("current") current: Int,
        @Query("size") size: Int
    ): Result<Page<GameModule>>

    /**
     * This shares its path prefix with autoAttentionModule in GameApi, but it uses POST where that
     * call uses PUT. Both answer with a GameMap.
     */
    @POST("bbs/module/attention")
    suspend fun updateModuleAttention(@Body data: Map<String, Any>): Result<GameMap>

    //关注的发帖
    @POST("attention/{id}/post/watch")
    suspend fun watchUserPosts(@Path("id") id: Int): Result<Any>

    //获取帖子分类标签
    @GET("post/{postId}/label_list")
    suspend fun getPostLabels(@Path("postId") postId: Long): Result<List<Category>>

    //删除超话筛选条件
    @GET("bbs/module/{moduleId}/type/list")
    suspend fun getDeleteTypes(
        @Path("moduleId") moduleId: Int,
        @Query("type") type: Int
    ): Result<List<Category>>

    //热门话题
    @GET("module/hot/{moduleId}/list")
    suspend fun getHotTopics(
        @Path("moduleId") moduleId: Int,
        @Query("current") current: Int,
        @Query("size") size: Int
    ): Result<Page<HotTopic>>

    /**
     * Unlike the per-module hot list, this has no moduleId in the path.
     */
    @GET("module/hot/list")
    suspend fun getHotTopicList(
        @Query("current") current: Int,
        @Query("size") size: Int
    ): Result<Page<TopicData>>

    // endregion

    // region 帖子

    // 获取评论详情
    @GET("post/{postId}/comment/{commentId}/detail")
    suspend fun getCommentDetail(
        @Path("postId") postId: Long,
        @Path("commentId") commentId: Long
    ): Result<CommentItem>

    //评论删除
    @DELETE("post/{postId}/comment/{commentId}/delete")
    suspend fun deleteComment(
        @Path("postId") postId: Long,
        @Path("commentId") id: Long
    ): Result<String>

    //评论点赞
    @POST("post/{postId}/comment/{commentId}/like")
    suspend fun likeComment(
        @Path("postId") postId: Long,
        @Path("commentId") id: Long
    ): Result<String>


    //子评论列表
    @GET("post/{postId}/comment/{commentId}/reply/list")
    suspend fun getCommentReplyList(
        @Path("postId") postId: Long,
        @Path("commentId") commentId: Long,
        @Query("current") current: Int,
        @Query("replyId") replyId: Long = 0L,
        @Query("size") size: Int = 10
    ): Result<Page<ReplyItem>>

    /**
     * Only postId is in the path, so everything else about the reply is sent in the ReplyBody
     * JSON.
     */
    @POST("post/{postId}/reply")
    suspend fun replyToComment(
        @Path("postId") postId: Long,
        @Body reply: ReplyBody
    ): Result<ReplyItem>

    /**
     * Fetches one post by its id. The same PostItem model also comes back from the list, publish
     * and search calls.
     */
    @GET("post/{postId}")
    suspend fun getPost(@Path("postId") postId: Long): Result<PostItem>

    //删除回复
    @DELETE("post/{postId}/reply/{replyId}/delete")
    suspend fun deleteReply(
        @Path("postId") postId: Long,
        @Path("replyId") replyId: Long
    ): Result<String>

    /**
     * As with likeComment, the answer is typed as a String rather than a model.
     */
    @POST("post/{postId}/like")
    suspend fun likePost(@Path("postId") postId: Long): Result<String>

    /**
     * commentId is a query parameter, not part of the path. The default bridge sends 0 for it,
     * "hot" for column and false for asc.
     */
    @GET("post/{postId}/comment/list")
    suspend fun getComments(
        @Path("postId") postId: Long,
        @Query("current") current: Int,
        @Query("commentId") commentId: Long = 0L,
        @Query("size") size: Int = 10,
        @Query("column") column: String? = "hot",
        @Query("asc") asc: Boolean = false
    ): Result<Page<CommentItem>>

    /**
     * This is a POST with only a path value, so the request body is empty. The answer is left
     * untyped.
     */
    @POST("post/{postId}/collection")
    suspend fun collectPost(@Path("postId") postId: Long): Result<Any>

    //评论帖子
    @POST("post/v2/comment")
    suspend fun postComment(@Body commentBody: CommentBody): Result<CommentItem>

    //删除帖子
    @DELETE("post/{postId}/delete")
    suspend fun deletePost(
        @Path("postId") postId: Long,
        @Query("tagType") tagType: Int
    ): Result<String>

    /**
     * listType picks which attention list is paged. None of the three query values has a default,
     * so all must be passed.
     */
    @GET("post/attention/list")
    suspend fun getAttentionPosts(
        @Query("listType") listType: Int,
        @Query("current") current: Int,
        @Query("size") size: Int
    ): Result<Page<PostItem>>

    //首页
    @GET("home/page/list")
    suspend fun getHomeDataList(
        @Query("current") current: Int,
        @Query("size") size: Int = 10
    ): Result<Page<HomeFeed<*>>>

    /**
     * Each map entry becomes one query parameter. Retrofit throws on a null key or value.
     */
    @GET("attention/fans/list")
    suspend fun getFans(@QueryMap paramMap: Map<String, Any>?): Result<Page<Role>>

    //官方账号动态
    @GET("post/official/list")
    suspend fun getPostOfficialList(
        @Query("moduleId") moduleId: Int,
        @Query("childModuleId") childModuleId: Int,
        @Query("current") current: Int,
        @Query("size") size: Int
    ): Result<Page<PostOfficial>>

    //取消关注
    @DELETE("bbs/module/{moduleId}/attention")
    suspend fun unfollowModule(@Path("moduleId") moduleId: Int): Result<Any>

    //发帖接口
    @POST("post/publish")
    suspend fun publishPost(@Body postBody: PostBody): Result<PostItem>

    /**
     * Returns a PostItem, as publishPost does, but takes a MomentPostBody. forwardPost sends this
     * same body type to post/forward.
     */
    @POST("post/news/publish")
    suspend fun publishMomentPost(@Body body: MomentPostBody): Result<PostItem>

    /**
     * PK posts use their own body type and path. The answer is parsed into the same PostItem as
     * the other publish calls.
     */
    @POST("post/interactive/publish")
    suspend fun publishPKPost(@Body body: PKPostBody): Result<PostItem>

    //修改帖子内容
    @POST("post/{postId}/edit")
    suspend fun editPost(@Path("postId") postId: Long, @Body postBody: PostBody): Result<Any>

    //获取热门话题
    @GET("module/hot/detail")
    suspend fun getHotTopicDetail(
        @Query("childModuleId") childModuleId: Int
    ): Result<TopicData>

    //帖子中的投票分页
    @GET("post/voting/page")
    suspend fun getVotingPage(
        @Query("postId") postId: Long,
        @Query("current") page: Int,
        @Query("size") size: Int
    ): Result<Page<CampWinRole>>

    /**
     * nickname is nullable. Retrofit leaves a null query value out of the URL, so a null name
     * sends the search without a nickname parameter.
     */
    @GET("role/search")
    suspend fun searchRoles(
        @Query("nickname") nickname: String?
    ): Result<List<Role>>


    /**
     * Voting creation and challenge creation each send their own body type, and both answer with
     * an untyped Result.
     */
    @POST("post/voting")
    suspend fun createVotingPost(@Body votingPk: CampPKChallengeData): Result<Any>

    // PK创帖
    @POST("post/challenge")
    suspend fun createChallengePost(@Body votingPk: VillagerPKChallengeData): Result<Any>

    //检举别人
    @POST("post/report")
    suspend fun reportPost(@Body postReport: ReportReason): Result<Any>

    //搜索帖子
    @GET("post/search/list")
    suspend fun searchPost(
        @Query("authorName") authorName: String?,
        @Query("content") content: String?, //作者
        @Query("moduleName") moduleName: String?, //内容
        @Query("title") title: String?, //超话
        @Query("current") current: Int, //标题
        @Query("size") size: Int = 10
    ): Result<Page<PostItem>>


    /**
     * The post id travels only in the path. The answer is parsed into a ShareModel.
     */
    @GET("post/{postId}/share")
    suspend fun getPostShare(@Path("postId") postId: Long): Result<ShareModel>

    // endregion

    // 举报作弊账号
    @POST("role/report/abnormal/user")
    suspend fun reportAbnormalUsers(@Body roleList: List<Int>): Result<Any>

    //秘钥列表
    @FormUrlEncoded
    @POST
    suspend fun fetchSecretKeys(
        @Url host: String?,
        @Field("game") game: String?,
        @Field("sign") sign: String?
    ): StatusResult<List<SecretKey>>

    /**
     * A GET with no parameters whose answer is left untyped, so callers get no typed data back.
     */
    @GET("user/vip/animation_call_back")     //vip会员尊享回调
    suspend fun onVipAnimationCallback(): Result<Any>

    /**
     * Called through DefaultImpls with bit 1 set, type becomes 2.
     */
    @GET("config/current/resources")
    suspend fun getPKPostBackground(
        @Query("type") type: Int = 2
    ): Result<List<PKBackgroundData>>

    /**
     * roleId is sent as an Int here, while clearManagerPosts sends its roleId as a Long.
     */
    @GET("post/getAutoAttentionPost")
    suspend fun getAutoAttentionPosts(
        @Query("roleId") roleId: Int
    ): Result<List<PostItem>>

    /**
     * postId is sent as a query parameter rather than a path segment. The answer is parsed into an
     * EquipItemList.
     */
    @GET("post/PK/reword")
    suspend fun getPKReward(@Query("postId") postId: Long): Result<EquipItemList>        // 获取PK奖项信息

    /**
     * The Map<String, Long> body is written as a JSON object by the Gson converter from ApiClient.
     */
    @POST("manager/post/{moduleId}/refine")
    suspend fun refinePosts(
        @Path("moduleId") moduleId: Int,
        @Body posts: Map<String, Long>
    ): Result<Any>

    //帖子转发
    @POST("post/forward")
    suspend fun forwardPost(@Body body: MomentPostBody): Result<PostItem>

}
