/*
 * A Serializable mail model; isRead and isReceive are var, so they can be changed in place.
 */
package com.galrovio.rastar.data.model

import java.io.Serializable

/** 邮件; listType 1 system mail, type 2 carries a reward. */
data class MailItem(
    val mailId: Long = 0,
    val title: String = "",
    val content: String = "",
    val sendDate: String = "",
    var isRead: Boolean = false,
    var isReceive: Boolean = false,
    val type: Int = 0,
    val listType: Int = 0,
    val sendRoleInfo: SendRole = SendRole()
) : Serializable {
    /**
     * Serializable too, since serializing a MailItem also serializes its sender.
     */
    data class SendRole(val nickname: String = "") : Serializable
}
