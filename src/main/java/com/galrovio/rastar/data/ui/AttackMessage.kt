/*
 * Pairs message text with a mutable time string and an optional AttackDetail.
 */
package com.galrovio.rastar.data.ui

data class AttackMessage(val msg: String, var time: String, val detail: AttackDetail?)
