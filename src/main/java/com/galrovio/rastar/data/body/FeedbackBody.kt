package com.galrovio.rastar.data.body

/** 意见反馈 body: uploaded image path, contact and text. */
data class FeedbackBody(val imgUrl: String, val contact: String, val content: String)
