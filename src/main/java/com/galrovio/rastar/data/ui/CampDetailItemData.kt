/*
 * Wraps a required UnitInfoModelListItem with an id, a float process and a prop number, all zero
 * by default.
 */
package com.galrovio.rastar.data.ui

import com.galrovio.rastar.data.model.UnitInfoModelListItem

data class CampDetailItemData(
    var id: Int = 0,
    var process: Float = 0f,
    var campInfoData: UnitInfoModelListItem,
    var propNum: Int = 0
)
