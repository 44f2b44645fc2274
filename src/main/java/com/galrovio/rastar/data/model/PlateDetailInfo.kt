/*
 * Groups plate info, banners, topic tags and default post tags; bannerInfos maps to the JSON key
 * banners.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class PlateDetailInfo(
    val plateInfo: PlateInfo,
    @SerializedName("banners")
    val bannerInfos: BannerInfos,
    val tagList: List<TopicData>,
    @SerializedName("defaultPostTags")
    val defaultPostTags: PostTags = PostTags()
)
