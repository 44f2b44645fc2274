package com.galrovio.rastar.data.ui

import com.galrovio.rastar.data.model.GameRecordModel

/** A game record offered for a villager PK, with its selection. */
data class VillagerGameData(var select: Boolean, val gameRecordModel: GameRecordModel)
