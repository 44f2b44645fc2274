/*
 * Groups game maps with locked games, and both lists are empty by default.
 */
package com.galrovio.rastar.data.ui

import com.galrovio.rastar.data.model.GameMap
import com.galrovio.rastar.data.model.LockGame

data class Islands(
    val mapList: List<GameMap> = emptyList(),
    val lockList: List<LockGame> = emptyList()
)
