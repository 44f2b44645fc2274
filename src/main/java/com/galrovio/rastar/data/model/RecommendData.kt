/*
 * Bundles banner info, topics and plates, and every field must be supplied.
 */
package com.galrovio.rastar.data.model

data class RecommendData(
    val bannerInfos: BannerInfos,
    val topicList: List<TopicData>,
    val plateList: List<PopularModuleModel>
)
