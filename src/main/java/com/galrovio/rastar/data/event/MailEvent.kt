/*
 * Pairs a mail id with an Int type code.
 */
package com.galrovio.rastar.data.event

data class MailEvent(val mailId:Int,val type:Int)
