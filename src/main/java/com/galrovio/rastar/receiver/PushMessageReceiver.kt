/*
 * Handles JPush callbacks. Custom messages and opened notifications pass their raw JSON to
 * handleRawMessage, which reads "type", "data" and "actionUrl" and hands them to handleMessage.
 * handleMessage switches on the type: it posts parsed payloads through EventPoster, updates
 * GlobalDataSource, or starts HomeActivity with a post-detail or action URL. Notifications that
 * only arrive are checked for type 15 and go no further. Payloads are parsed with the shared Gson
 * parser from the network package.
 */
package com.galrovio.rastar.receiver

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Process
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import app.event.EventPoster
import com.galrovio.common.router.Router
import com.galrovio.common.utils.AppManager
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.data.event.PageEvent
import com.galrovio.rastar.data.push.Mission
import com.galrovio.rastar.data.push.NotifyMessage
import com.galrovio.rastar.data.push.PopupMessage
import com.galrovio.rastar.data.push.PostRelatedMessage
import com.galrovio.rastar.data.push.UpdateInfo
import com.galrovio.rastar.data.router.RouterPath
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.network.parser
import com.galrovio.rastar.ui.HomeActivity
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

class PushMessageReceiver : JPushMessageReceiver() {

    /**
     * Custom messages carry their JSON in the message body. They then follow the same path as
     * opened notifications.
     */
    override fun onMessage(context: Context, customMessage: CustomMessage) {
        Slog.debug(customMessage.toString())
        handleRawMessage(context, customMessage.message)
    }

    /**
     * Arrival alone triggers no navigation. Only type 15 posts an event, and every other type is
     * ignored here.
     */
    override fun onNotifyMessageArrived(context: Context, message: NotificationMessage) {
        Slog.debug(message.toString())
        var type = -1
        try {
            // The type stays -1 when parsing or this lookup throws, so only a parsed 15 posts the event.
            val jsonElement = JsonParser().parse(message.notificationExtras)
            val obj = jsonElement.asJsonObject
            type = obj.get("type").asInt
        } catch (e: Exception) {
        }
        if (type == 15) { //章节上线推送
            EventPoster.post(63)
        }
    }

    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        // The open is reported to JPush before the payload is handled, so the report is sent even
        // when handling fails.
        JPushInterface.reportNotificationOpened(
            context,
            message.msgId,
            message.platform.toByte()
        )
        // Notifications carry their routing JSON in notificationExtras rather than in a message
        // body.
        handleRawMessage(context, message.notificationExtras)
    }

    companion object {
        /**
         * 判断数据类型
         */
        fun handleRawMessage(context: Context, message: String) {
            // The try covers handleMessage as well. An exception from a non-object payload, a
            // non-numeric type, a Gson failure or startActivity is swallowed without a log. A
            // payload without "type" is ignored. For example, {"type":99,"actionUrl":"x"} has no
            // "data", so it reaches jumpByUrl("x").
            try {
                val jsonElement = JsonParser().parse(message)
                val obj = jsonElement.asJsonObject
                val typeElement = obj.get("type")
                if (typeElement != null) {
                    handleMessage(
                        context,
                        typeElement.asInt,
                        obj.get("data"),
                        obj.get("actionUrl")?.asString
                    )
                }
            } catch (e: Exception) {
            }
        }

        /**
         * 跳转到指定路由地址
         */
        fun jumpByUrl(context: Context, actionUrl: String?) {
            Slog.debug("jumpByUrl actionUrl=$actionUrl")
            // A null or empty URL does nothing.
            if (!actionUrl.isNullOrEmpty()) {
                val intent = Intent(context, HomeActivity::class.java)
                // NEW_TASK is required because the context here is a receiver's context, not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // HomeActivity gets the action URL as its intent data.
                intent.data = Uri.parse(actionUrl)
                context.startActivity(intent)
            }
        }

        /**
         * 处理消息
         */
        fun handleMessage(context: Context, type: Int, data: JsonElement?, actionUrl: String?) {
            // When "data" is missing, the type is never examined and the URL jump runs for every
            // type. With data present, types 1 and 4 do nothing, and unlisted types also fall back
            // to jumpByUrl.
            if (data != null) {
                Slog.debug("handleMessage data=$data...type=$type")
                when (type) {
                    1, 4 -> {}
                    2 -> {//首页导航条贴片消息
                        // The data must be a JSON array. For each item, its show flag is stored
                        // under its type in notifyStates before the item is posted.
                        parser.fromJson<List<NotifyMessage>>(
                            data,
                            object : TypeToken<List<NotifyMessage>>() {}.type
                        ).forEach {
                            GlobalDataSource.notifyStates.put(it.type, it.show)
                            EventPoster.post(it)
                        }
                    }
                    3 -> {//触发签到
                        GlobalDataSource.refreshUserInfo()
                    }
                    5 -> {//评论消息:跳转攻略详情
                        handleCommentMessage(context, data)
                    }
                    6 -> {
                        toMailPage(context)
                    }
                    7 -> {//跳转约拍
                        // Types 7 and 9 both go to toPkPostDetail. That builds the same
                        // post-detail URI as type 5's handleCommentMessage.
                        toPkPostDetail(context, data)
                    }
                    8 -> {//聚合页面人数消息
                        val popupMessage = parser.fromJson(data, PopupMessage::class.java)
                        EventPoster.post(popupMessage)
                    }
                    9 -> {//发拍成功提示
                        toPkPostDetail(context, data)
                    }
                    12 -> {
                        val mission = parser.fromJson(data, Mission::class.java)
                        // The event code comes from the channel. For example, channel 0 gives 65,
                        // and channel 2 gives 59.
                        EventPoster.post(
                            if (mission.channel == 0) 65 else 59,
                            mission,
                            true
                        )
                        // A mission with coin 0 only posts the event. Any positive coin value also
                        // refreshes user info.
                        if (mission.coin > 0) {
                            //雷币任务完成，更新金币及等级信息
                            GlobalDataSource.refreshUserInfo()
                        }
                    }
                    14 -> {
                        val updateInfo = parser.fromJson(data, UpdateInfo::class.java)
                        // An update type of 0 posts event 60, and 1 refreshes user info. Any other
                        // value is parsed and then ignored.
                        when (updateInfo.type) {
                            0 -> EventPoster.post(60, true)
                            1 -> GlobalDataSource.refreshUserInfo()
                        }
                    }
                    else -> jumpByUrl(context, actionUrl)
                }
            } else {
                jumpByUrl(context, actionUrl)
            }
        }

        /**
         * 跳转约拍详情
         */
        fun toPkPostDetail(context: Context, data: JsonElement) {
            Slog.debug("toPKPostDetail data=$data")
            // The data must deserialize to PostRelatedMessage. Its postId goes into the detail URL
            // under RouterPath.ENDPOINT.
            val postRelatedMessage = parser.fromJson(data, PostRelatedMessage::class.java)
            val intent = Intent(context, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data =
                Uri.parse("${RouterPath.ENDPOINT}/bbs/post/detail?postId=${postRelatedMessage.postId}")
            context.startActivity(intent)
        }

        /**
         * Starts HomeActivity with no URI. This is the fallback toMailPage uses when the app has
         * one activity or none.
         */
        fun toHomePage(context: Context) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * 处理评论消息
         */
        fun handleCommentMessage(context: Context, data: JsonElement) {
            Slog.debug("handleCommentMessage data=$data")
            val postRelatedMessage = parser.fromJson(data, PostRelatedMessage::class.java)
            val intent = Intent(context, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data =
                Uri.parse("${RouterPath.ENDPOINT}/bbs/post/detail?postId=${postRelatedMessage.postId}")
            context.startActivity(intent)
        }

        fun toMailPage(context: Context) {
            // Only when AppManager counts more than one activity does the method move the first
            // app task to the front and navigate with a "mail" PageEvent. With no tasks, the move
            // is skipped but the navigation still runs. In the else branch, only HomeActivity
            // opens, with no mail route.
            if (AppManager.getActivityCount() > 1) {
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                am.appTasks.firstOrNull()?.let {
                    am.moveTaskToFront(it.taskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME)
                }
                Router.navigate("/main/home") {
                    withParcelable("router", PageEvent("mail"))
                }
            } else {
                toHomePage(context)
            }
        }
    }
}
