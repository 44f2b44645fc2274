/*
 * Carries a single URL string, empty when none is given.
 */
package com.galrovio.rastar.data.model

data class WXRequest(val url:String = "")
