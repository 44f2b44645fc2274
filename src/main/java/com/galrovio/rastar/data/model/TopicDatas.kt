/*
 * Wraps a list of topic entries as one response body.
 */
package com.galrovio.rastar.data.model

data class TopicDatas(val topicDatas: List<TopicData>)
