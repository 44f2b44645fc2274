/*
 * Home-page item parsed by Gson, holding a template type, an API config string and an optional
 * header frame.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

/**
 * childList holds items of this same type, so items can nest into a tree.
 */
data class HomeListModel(
    /**
     * 类型
     */
    @SerializedName("templateType")
    val templateType: Int = 0,
    /**
     * 请求接口地址
     */
    @SerializedName("apiConfig")
    val apiConfig: String = "",
    /**
     * 头部信息
     */
    @SerializedName("frame")
    val frame: HomeFrameModel?,
    /**
     * id
     */
    @SerializedName("id")
    val id: Int = 0,
    /**
     * 子View
     */
    @SerializedName("childList")
    val childList: List<HomeListModel>?,
)
