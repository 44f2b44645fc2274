/*
 * Wraps the remote user-account endpoints and turns each server envelope into either a plain value
 * or an exception. The `init` block fetches a `UserApiService` from `HttpClient.serviceCache`,
 * creating and caching one on a miss. Every method then goes through that single instance. Methods
 * that return data check `isSuccess`, then either return `data` or throw `ServiceError` carrying
 * the server message and the whole result. Methods with no payload instead hand the result to
 * `ErrorUtils.convertSuccess`. `refreshToken` is the only non-suspend member: it runs a blocking
 * call and checks the HTTP status and body before the envelope. `followPlateList` builds its
 * request body from ordering values held in `GlobalDataSource`.
 */
package com.galrovio.rastar.repository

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
import com.galrovio.rastar.global.GlobalDataSource
import app.api.UserApiService
import com.galrovio.repository.data.type.ResponseCode
import app.net.error.ErrorUtils
import com.galrovio.repository.exception.ServiceError
import com.galrovio.repository.network.HttpClient
import app.core.net.result.Result
import app.net.result.page.Page

/**
 * As a Kotlin object, the `init` block runs once, on first access, so every call afterwards shares
 * the same `userService`.
 */
object UserRemoteDataSource {
    /**
     * Assigned only in `init`, either from the cache or from a freshly created service.
     */
    private val userService: UserApiService

    init {
        // 先从缓存取服务实例, 没有则创建并放入缓存
        var service = HttpClient.serviceCache[UserApiService::class.java]
        if (service == null) {
            // Created only on a miss and stored under the same key, so the next lookup for
            // `UserApiService` returns this instance instead of building another.
            service = HttpClient.createService(UserApiService::class.java)
            HttpClient.serviceCache.put(UserApiService::class.java, service)
        }
        // The cast assumes whatever sits under this key is a `UserApiService`; an entry of another
        // type would fail here with `ClassCastException`.
        userService = service as UserApiService
    }

    //用户基础信息更新
    suspend fun updateUserInfo(userInfoBody: UserInfoBody) {
        // The response carries nothing the caller needs, so it goes to `convertSuccess` rather
        // than the `isSuccess` check used by data-returning methods, and this function returns
        // `Unit`.
        ErrorUtils.convertSuccess(userService.updateRoleInfo(userInfoBody))
    }

    //获取评论消息列表
    suspend fun getCommentMessageList(page: Int): Page<CommentMessageItem> {
        val res = userService.getCommentMessageList(page)
        // On success the payload is returned as-is; otherwise the server message becomes the
        // exception text and the full result travels with the `ServiceError` so callers can read
        // its code.
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //获取小红点消息
    suspend fun getMessages(): List<NotifyMessage> {
        val res = userService.getRedNotes()
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //信件列表
    suspend fun getMyMailList(type: Int, page: Int): Page<MailItem> {
        val res = userService.getMyMailList(type, page)
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //读信件(标记已读), 返回其附件
    suspend fun readMail(mailId: Long): EquipItemList {
        val res = userService.readMail(mailId)
        // Same success-or-throw rule, written on one line; the returned list is whatever the
        // server attached to the mail.
        if (res.isSuccess) return res.data else throw ServiceError(res.msg, res)
    }

    //领取信件附件
    suspend fun receiveMail(mailId: Long): EquipItemList {
        val res = userService.receiveMail(mailId)
        if (res.isSuccess) return res.data else throw ServiceError(res.msg, res)
    }

    //推荐用户信息列表
    suspend fun getRecommendUserList(): List<RecommendUser> {
        val res = userService.getRecommendedPersons()
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //获取用户信息
    suspend fun getUserInfo(): UserInfo {
        val res = userService.getRoleDetail()
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //获取地址列表
    suspend fun loadAddressList(): Page<Address> {
        val res = userService.loadAddressList()
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //头像列表
    suspend fun loadAvatarList(): List<UserGuide> {
        val res = userService.getDefaultAvatars()
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //推荐列表
    suspend fun loadRecommendList(): List<UserGuide> {
        val res = userService.getDefaultRecommendList()
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //修改用户状态
    suspend fun updateUserState() {
        ErrorUtils.convertSuccess(userService.updateUserState())
    }

    //收藏列表
    suspend fun getFavorPosts(uid: Long, page: Int): Page<PostItem> {
        val res = userService.getFavorPost(uid, page)
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //修改昵称
    suspend fun modifyNickname(nickName: String) {
        // The request body is a one-entry map keyed `"nickName"`.
        ErrorUtils.convertSuccess(userService.updateNickname(mapOf("nickName" to nickName)))
    }

    //关注操作
    suspend fun followUser(uid: Long) {
        ErrorUtils.convertSuccess(userService.followRole(uid))
    }

    //用户帖子列表
    suspend fun getUserPosts(uid: Long, page: Int, postType: Int): Page<PostItem> {
        val res = userService.getUserPosts(uid, page, postType)
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //针对模块的奖励领取
    suspend fun receiveRewardOfModule(moduleId: Int, type: Int): EquipItemList {
        // `moduleId` and `type` pass straight through; on success the collected items come back as
        // an `EquipItemList`.
        val res = userService.receiveMessagesBatch(moduleId, type)
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //更新消息推送设置
    suspend fun updateNotifySettings(pushSetting: Int) {
        // The setting travels as a one-entry map keyed `"pushSetting"`; the integer is not checked
        // here.
        ErrorUtils.convertSuccess(
            userService.updatePushSettings(
                hashMapOf(
                    "pushSetting" to pushSetting
                )
            )
        )
    }

    //刷新令牌
    fun refreshToken(refreshToken: String): TokenModel {
        // `execute()` runs the request synchronously on the calling thread, so this function is
        // not suspend and blocks until a response or an exception arrives.
        val res = userService.refreshToken(hashMapOf("refreshToken" to refreshToken)).execute()
        // Three failure levels are checked in order: HTTP status, missing body, then the
        // envelope's own `isSuccess`.
        if (res.isSuccessful) {
            if (res.body() != null) {
                val data = res.body()!!
                return if (data.isSuccess) {
                    data.data
                } else {
                    // A failed envelope keeps the server's own message and result, unlike the two
                    // synthetic failures below.
                    throw ServiceError(data.msg, data)
                }
            } else {
                // A success status with no body is turned into a synthetic `Result` carrying
                // `REFRESH_TOKEN_FAIL`'s code and message, so callers see the same code as an HTTP
                // failure.
                throw ServiceError("body is null", Result<TokenModel>(null, "", ResponseCode.REFRESH_TOKEN_FAIL.code, ResponseCode.REFRESH_TOKEN_FAIL.message))
            }
        } else {
            // A non-success HTTP status builds the same synthetic result; only the exception text
            // differs, `"refresh token fail"` versus `"body is null"`.
            throw ServiceError("refresh token fail", Result<TokenModel>(null, "", ResponseCode.REFRESH_TOKEN_FAIL.code, ResponseCode.REFRESH_TOKEN_FAIL.message))
        }
    }

    //关注列表
    suspend fun getFollowingList(uid: Long = -1, page: Int, size: Int = 10): Page<FollowingItem> {
        // `uid` defaults to -1 and `size` to 10, and both are sent to the server unchanged.
        val res = userService.getFollowingList(uid, page, size)
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //保存用户头像
    suspend fun saveAvatar(indexNo: Int) {
        ErrorUtils.convertSuccess(userService.updateAvatarCover(hashMapOf("indexNo" to indexNo)))
    }

    //权限获取
    suspend fun getPermissions(): List<RolePermission> {
        val res = userService.getModulePermissions()
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //微信登录
    suspend fun weChatLogin(code: String): WechatLoginModel {
        // The WeChat code is sent together with the fixed second value `"ltcapp_login"`.
        val res = userService.loginWithWechat(WechatLoginDto(code, "ltcapp_login"))
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //获取指定模块消息列表
    suspend fun getMessageList(page: Int, size: Int): Page<MessageItem> {
        val res = userService.getMessageItems(page, size)
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //用户参与的pk事件
    suspend fun getUserPKPosts(uid: Long, page: Int): Page<PostItem> {
        val res = userService.getUserPKPosts(uid, page)
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //获取用户简洁信息
    suspend fun getSimpleUserInfo(uid: Long): SimpleUser {
        val res = userService.getSimpleRoleDetail(uid)
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //更新地址使用时间
    suspend fun updateAddressTime(addressId: Int) {
        ErrorUtils.convertSuccess(
            userService.updateAddressUseTime(
                mutableMapOf("addrId" to addressId)
            )
        )
    }

    //针对单条消息的奖励领取
    suspend fun receiveRewardOfMessage(messageId: String): EquipItemList {
        // Message ids here are strings, unlike the `Long` mail ids used by `readMail` and
        // `receiveMail`.
        val res = userService.receiveMessage(messageId)
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //消息全量清除
    suspend fun deleteMessageOfAllModule(moduleId: Int, type: Int) {
        // Module id and type are forwarded as given; nothing is returned.
        ErrorUtils.convertSuccess(userService.deleteMessages(moduleId, type))
    }

    //发送验证码
    suspend fun sendVerificationCode(usertel: String): RiskInfoModel {
        // The phone number is wrapped in `LtSdmDto`, and the server's `RiskInfoModel` comes back
        // on success.
        val res = userService.sendSmsCode(LtSdmDto(usertel))
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //获取关注的话题列表
    suspend fun getFollowingTopicList(
        uid: Long,
        page: Int,
        size: Int = 10
    ): Page<TopicData> {
        val res = userService.getTopicAttentionList(uid, page, size)
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //粉丝列表
    suspend fun getFollowerList(uid: Long = -1, page: Int, size: Int = 10): Page<Role> {
        // Shares the defaults of `getFollowingList`: `uid` -1 and `size` 10.
        val res = userService.getFansList(uid, page, size)
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //取消拉黑
    suspend fun cancelBlackUser(uid: Long) {
        ErrorUtils.convertSuccess(userService.unblockUser(uid))
    }

    //手机号登录
    suspend fun phoneLogin(dto: PhoneLoginDto): LoginResult {
        val res = userService.loginWithPhoneCode(dto)
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //保存默认头像
    suspend fun saveDefaultAvatar(id: Int) {
        ErrorUtils.convertSuccess(userService.saveDefaultAvatar(id))
    }

    //微信绑定
    suspend fun bindWeChat(code: String) {
        ErrorUtils.convertSuccess(userService.bindWeChat(code))
    }

    //获取聚合数据
    suspend fun getGatherData(): GatherModuleModel {
        val res = userService.getGatherModule()
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //微信解绑
    suspend fun unBindWeChat(weChatUserInfo: WechatUserInfo) {
        ErrorUtils.convertSuccess(userService.unbindWeChat(weChatUserInfo))
    }

    //获取指定模块消息详情列表
    suspend fun getMessageDetailList(
        moduleId: Int,
        detailType: Int,
        page: Int,
        size: Int = 20
    ): Page<Message> {
        // The page size defaults to 20 here, against 10 for the follow and topic lists.
        val res = userService.getMessageList(moduleId, detailType, page, size)
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //编辑地址
    suspend fun modifiedAddress(addr: Address) {
        // The `Address` fields are mapped onto the keys `addr`, `id`, `name` and `phoneNo`, the
        // same shape `addAddress` sends.
        ErrorUtils.convertSuccess(
            userService.editAddress(
                mutableMapOf(
                    "addr" to addr.address,
                    "id" to addr.id,
                    "name" to addr.name,
                    "phoneNo" to addr.phone
                )
            )
        )
    }

    //清除指定模块的未读消息
    suspend fun clearUnreadOfModule(moduleId: Int, type: Int) {
        ErrorUtils.convertSuccess(userService.clearMessages(moduleId, type))
    }

    //清除所有未读消息
    suspend fun clearUnreadOfAll() {
        // Takes no module argument, unlike `clearUnreadOfModule`.
        ErrorUtils.convertSuccess(userService.clearRedPoints())
    }

    //用户意见反馈
    suspend fun userFeedback(dto: FeedbackBody) {
        ErrorUtils.convertSuccess(userService.submitFeedback(dto))
    }

    //拉黑用户
    suspend fun blackUser(uid: Long) {
        ErrorUtils.convertSuccess(userService.blockUser(uid))
    }

    //账号登录
    suspend fun accountLogin(dto: PhoneLoginDto): LoginResult {
        val res = userService.loginWithPassword(dto)
        if (res.isSuccess) {
            return res.data
        } else {
            throw ServiceError(res.msg, res)
        }
    }

    //关注版块
    suspend fun followPlateList(whitelist: List<Int>) {
        // One map is built per module id, preserving the order of `whitelist`.
        val list = arrayListOf<Map<String, Any>>()
        whitelist.forEach {
            val map = mutableMapOf<String, Any>()
            // A sequence of -1 leaves `"mapOrder"` out. For example, `[3, 7]`, where 3 has order 2
            // and 7 returns -1, yields `[{mapOrder=2, moduleId=3}, {moduleId=7}]`.
            val sequence = GlobalDataSource.getSnippetOrder(it)
            if (sequence != -1) map["mapOrder"] = sequence
            map["moduleId"] = it
            // `apply` only appends the map; the list itself is the receiver.
            list.apply {
                add(map)
            }
        }
        // An empty `whitelist` still makes the call, with an empty list as the body.
        ErrorUtils.convertSuccess(userService.updateModuleAttention(list))
    }

    //取消关注版块
    suspend fun unfollowPlateList(whitelist: IntArray) {
        // The raw `IntArray` is passed through with no per-module ordering, unlike
        // `followPlateList`.
        ErrorUtils.convertSuccess(userService.setNoAttentionList(whitelist))
    }

    //添加地址
    suspend fun addAddress(address: Address) {
        // `id` is sent even when adding, so the caller's `Address` must supply a value for it.
        ErrorUtils.convertSuccess(
            userService.addAddress(
                mutableMapOf(
                    "addr" to address.address,
                    "id" to address.id,
                    "name" to address.name,
                    "phoneNo" to address.phone
                )
            )
        )
    }

    //删除地址
    suspend fun deleteAddress(addrId: Int) {
        // Deletes by id only; the other address fields are not needed.
        ErrorUtils.convertSuccess(userService.deleteAddress(addrId))
    }

}
