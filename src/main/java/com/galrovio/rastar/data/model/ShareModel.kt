/*
 * Wraps the single share URL returned for sharing.
 */
package com.galrovio.rastar.data.model

data class ShareModel(val shareUrl: String = "")
