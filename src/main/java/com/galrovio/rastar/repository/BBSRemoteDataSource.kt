/*
 * Wraps the PostApi network service in suspend functions for posts, comments, replies, plates,
 * topics, PK posts and followers. One PostApi instance is taken from HttpClient's service cache,
 * or created and cached, when the object is first used, and every function forwards to it.
 * Functions that return data check isSuccess on the result, throw ServiceError with the result's
 * msg and the result itself on failure, and otherwise return its data. Functions with no return
 * value pass the result to convertSuccess instead. getSecretKeys is the one exception and returns
 * the raw result, while a few functions build a request map before the call.
 */
package com.galrovio.rastar.repository

import app.net.error.convertSuccess
import app.net.result.page.Page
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
import com.galrovio.rastar.global.GlobalDataSource
import app.api.PostApi
import com.galrovio.repository.exception.ServiceError
import com.galrovio.repository.network.HttpClient

/**
 * As a Kotlin object, all callers share one instance and one service field, and no state is kept
 * between calls beyond that field.
 */
object BBSRemoteDataSource {


    // Reuse the cached service instance, creating and caching it on first use
    private val service: PostApi = run {
        // This block runs once, when the object is first touched, so later changes to
        // HttpClient.serviceCache do not reach this field.
        var cached = HttpClient.serviceCache[PostApi::class.java]
        // Only a cache miss builds a new service; a hit reuses whatever object is already stored
        // under the PostApi class key.
        if (cached == null) {
            cached = HttpClient.createService(PostApi::class.java)
            // Storing the new instance lets other code that reads the same cache key get this
            // object instead of creating a second one.
            HttpClient.serviceCache.put(PostApi::class.java, cached)
        }
        // If the entry under this key is not a PostApi, the cast throws ClassCastException, and
        // the object's initialization fails.
        cached as PostApi
    }

    /**
     * The defaults give an unfiltered list of the plate's posts sorted by "time", with no tag
     * filter and no child module (childModuleId -1).
     */
    suspend fun getPosts(
        moduleId: Int,
        page: Int,
        asc: Boolean = false,
        tagFilterId: String = "",
        childModuleId: Int = -1,
        column: String = "time"
    ): Page<PostItem> {
        // Arguments are passed by name, and page is sent as the API's current parameter. For
        // example, getPosts(5, 2) asks module 5 for page 2, in descending order (asc false) by
        // time.
        val result = service.getPosts(
            moduleId = moduleId,
            current = page,
            asc = asc,
            tagFilterId = tagFilterId,
            childModuleId = childModuleId,
            column = column
        )
        // A failed result becomes a ServiceError that carries the server message and the whole
        // result, so callers never receive data from an unsuccessful response. The same
        // check-and-unwrap step repeats in each data-returning function below.
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }


    suspend fun getPostDetail(postId: Long): PostItem {
        val result = service.getPost(postId)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun getPlateList(): Page<PlateItem> {
        val result = service.getPlateList()
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun likeComment(postId: Long, commentId: Long) {
        // Nothing is returned here, and success handling is left to convertSuccess rather than the
        // explicit isSuccess check used by the data-returning calls.
        service.likeComment(postId, commentId).convertSuccess()
    }

    suspend fun likePost(postId: Long) {
        service.likePost(postId).convertSuccess()
    }


    suspend fun getPlateDetail(plateId: Int): PlateInfo {
        val result = service.getModuleDetail(plateId)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    /**
     * roleId is forwarded to getAutoAttentionPosts, and the posts come back as a plain list with
     * no paging.
     */
    suspend fun getRecommendUserPost(roleId: Int): List<PostItem> {
        val result = service.getAutoAttentionPosts(roleId)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }


    suspend fun getTopicDetailInfo(topicId: Int): TopicData {
        val result = service.getHotTopicDetail(topicId)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun notifySomeoneMoment(userId: Int) {
        // The userId is forwarded to watchUserPosts, and no data is returned to the caller.
        service.watchUserPosts(userId).convertSuccess()
    }

    suspend fun unFollowPlate(moduleId : Int) {
        service.unfollowModule(moduleId).convertSuccess()
    }

    suspend fun getTagList(): List<Category> {
        val result = service.getOfficialCategories()
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    /**
     * moduleId defaults to 1, and the server answers with a bare Int instead of a model.
     */
    suspend fun getPKPostStatus(moduleId: Int = 1): Int {
        // The Int from the server is passed through unchanged, so the caller must interpret its
        // meaning.
        val result = service.getPostAptitude(moduleId)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }


    suspend fun deleteReply(commentId: Long, replyId: Long) {
        // The reply is addressed through the comment it belongs to, so both ids are required.
        service.deleteReply(commentId, replyId).convertSuccess()
    }

    suspend fun getCommentDetail(postId: Long, commentId: Long): CommentItem {
        val result = service.getCommentDetail(postId, commentId)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun receivePKPostAward(postId: Long) : EquipItemList {
        val result = service.getPKReward(postId)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun post(body: PostBody): PostItem {
        val result = service.publishPost(body)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun getCategoryList(moduleId: Int, type: Int = 3) : List<Category> {
        // type defaults to 3 and is forwarded with moduleId to getDeleteTypes, and the resulting
        // categories are returned directly.
        val result = service.getDeleteTypes(moduleId, type)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun getModeratorList(moduleId: Int): List<Role> {
        val result = service.getModuleOfficialRoles(moduleId)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun showAnimationCallBack(){
        service.onVipAnimationCallback().convertSuccess()
    }



    suspend fun getHomeDataList(page: Int): Page<HomeFeed<*>> {
        // Each item is a star-projected HomeFeed, so its payload reads as an unknown type until
        // the caller narrows it.
        val result = service.getHomeDataList(page)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun editPost(postId: Long, body: PostBody) {
        // The full PostBody is sent for postId. Unlike post(), no PostItem comes back.
        service.editPost(postId, body).convertSuccess()
    }

    suspend fun getPKPostBackground(): List<PKBackgroundData> {
        val result = service.getPKPostBackground()
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }


    suspend fun getShareInfo(postId: Long): ShareModel {
        val result = service.getPostShare(postId)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }


    suspend fun comment(body: CommentBody): CommentItem {
        val result = service.postComment(body)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }


    suspend fun getPostTagList(postId: Long): List<Category> {
        val result = service.getPostLabels(postId)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun getBannerInfo(type: Int): BannerInfos {
        val result = service.getBanners(type)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun getComments(
        postId: Long, page: Int, lastId: Long, order: String, isAsc: Boolean
    ): Page<CommentItem> {
        // The caller's lastId is sent as commentId and order as column, alongside the page number.
        val result = service.getComments(
            postId = postId, current = page, commentId = lastId, column = order, asc = isAsc
        )
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun getTopicListV2(page: Int, size: Int): Page<TopicData> {
        val result = service.getHotTopicList(page, size)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }


    suspend fun getHotTopicList(moduleId: Int, page: Int, size: Int = 10): Page<HotTopic> {
        // Unlike getTopicListV2, this list is scoped by moduleId and yields HotTopic items, with
        // size defaulting to 10.
        val result = service.getHotTopics(moduleId, page, size)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun getCommentReplyList(
        postId: Long, commentId: Long, page: Int, lastId: Long
    ): Page<ReplyItem> {
        // lastId is sent as replyId here, just as getComments sends it as commentId.
        val result = service.getCommentReplyList(
            postId = postId, commentId = commentId, current = page, replyId = lastId
        )
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun deletePost(postId: Long, type: Int) {
        // type is passed straight through with postId, and the call returns nothing.
        service.deletePost(postId, type).convertSuccess()
    }


    suspend fun postMoment(body: MomentPostBody): PostItem {
        // The created post comes back as a PostItem, the same as from post() and pkPostPush.
        val result = service.publishMomentPost(body)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun deleteComment(postId: Long, commentId: Long) {
        service.deleteComment(postId, commentId).convertSuccess()
    }

    suspend fun getSearchTopicList(keyword: String): List<TopicData> {
        val result = service.searchTopics(keyword)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun replyComment(commentId: Long, body: ReplyBody): ReplyItem {
        val result = service.replyToComment(commentId, body)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun requestCleanPost(moduleId: Int, roleId: Long) {
        // roleId is sent as a Long, while other role-based calls such as getRecommendUserPost take
        // an Int.
        service.clearManagerPosts(moduleId, roleId).convertSuccess()
    }

    /**
     * Unlike the other calls, this returns the raw StatusResult without checking success, so the caller
     * must test it before reading its data.
     */
    suspend fun getSecretKeys(
        topicHotId: String,
        topicId: String,
        tagId: String
    ): StatusResult<List<SecretKey>> {
        return service.fetchSecretKeys(topicHotId, topicId, tagId)
    }

    suspend fun searchPost(
        authorName: String?, content: String?, moduleName: String?, title: String?, page: Int
    ): Page<PostItem> {
        // Any of the four filters may be null and is forwarded as null; only the page number is
        // always set.
        val result = service.searchPost(authorName, content, moduleName, title, page)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun favorPost(postId: Long) {
        service.collectPost(postId).convertSuccess()
    }


    suspend fun refinePost(moduleId: Int, postId: Long) {
        // The post id goes in a one-key map body, while moduleId travels as a separate argument.
        service.refinePosts(moduleId, mapOf("postId" to postId)).convertSuccess()
    }

    suspend fun setPostTags(moduleId: Int, postId: Long, tagIds: List<Int>) {
        // The body map holds postId under one key and the whole tagIds list under another, and an
        // empty list is sent as is.
        service.attachPostTags(moduleId, mapOf("postId" to postId, "tagIds" to tagIds)).convertSuccess()
    }

    suspend fun report(reason: ReportReason) {
        service.reportPost(reason).convertSuccess()
    }

    suspend fun getFollowerList(page: Int, name: String, size: Int = 10): Page<Role> {
        // A map is built here instead of fixed arguments, so the name key can be left out of the
        // request.
        val args: MutableMap<String, Any> = HashMap()
        args["current"] = page
        args["size"] = size
        // An empty name omits the key, so the request carries only current and size. For example,
        // page 1 with an empty name sends current=1 and size=10.
        if (name.isNotEmpty()) {
            args["name"] = name
        }
        val result = service.getFans(args)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun getFollowingPostList(type: Int, page: Int, size: Int = 10): Page<PostItem> {
        val result = service.getAttentionPosts(type, page, size)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun followPlate(moduleId: Int): GameMap {
        val map = mutableMapOf<String, Any>()
        // A result of -1 counts as absent, so mapOrder is added only for other values. For
        // example, 3 gives {mapOrder=3, moduleId=…}, while -1 gives only moduleId.
        val mapOrder = GlobalDataSource.getSnippetOrder(moduleId)
        if (mapOrder != -1) {
            map["mapOrder"] = mapOrder
        }
        // moduleId is set on every call, whatever the order lookup returned.
        map["moduleId"] = moduleId
        // Following returns a GameMap, whereas unFollowPlate returns nothing.
        val result = service.updateModuleAttention(map)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun pkPostPush(body: PKPostBody): PostItem {
        val result = service.publishPKPost(body)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun campChallengePush(body: CampPKChallengeData) {
        // Neither challenge push returns anything; only pkPostPush hands back the created
        // PostItem.
        service.createVotingPost(body).convertSuccess()
    }

    suspend fun villagerChallengePush(body: VillagerPKChallengeData) {
        service.createChallengePost(body).convertSuccess()
    }

    suspend fun getPKPostWinList(postId: Long, page: Int, size: Int = 10): Page<CampWinRole> {
        // The vote results are paged per postId, with size defaulting to 10 like the other paged
        // lists here.
        val result = service.getVotingPage(postId, page, size)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun getAllGameModuleList(page: Int, size: Int): Page<GameModule> {
        val result = service.getAttentionModules(page, size)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun getFollowPlateList(): List<NavigationData> {
        // The navigation list comes back whole, with no page or size arguments.
        val result = service.getNavigation()
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun getAllOfficialList(
        moduleId: Int, childModuleId: Int, page: Int, size: Int = 10
    ): Page<PostOfficial> {
        val result = service.getPostOfficialList(moduleId, childModuleId, page, size)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun forwardMoment(body: MomentPostBody): PostItem {
        // It takes the same MomentPostBody as postMoment but sends it to forwardPost.
        val result = service.forwardPost(body)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun getRoleList(keyword: String): List<Role> {
        val result = service.searchRoles(keyword)
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun pushPostForUser(userIds: List<Int>) {
        // All ids go out as one list in a single request, and nothing is returned.
        service.reportAbnormalUsers(userIds).convertSuccess()
    }

}
