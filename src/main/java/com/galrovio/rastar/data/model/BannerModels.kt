/*
 * Wraps a list of banner entries, which is empty when none is given.
 */
package com.galrovio.rastar.data.model

data class BannerModels(
        val advertisements: List<BannerModel> = emptyList()
)
