/*
 * One display group of medals; only list has no default, and isFold starts true.
 */
package com.galrovio.rastar.data.ui

data class MedalVo(
    //分组的标题
    val title: String="",
    val tips: String="",
    val link: String="",
    //分组的id
    val id:Int=-1,
    val type:Int=0,
    val medal: MaterialUiModel? = null,
    //分组里的勋章集合
    val list: List<MaterialUiModel>,
    var isFold: Boolean = true
)
