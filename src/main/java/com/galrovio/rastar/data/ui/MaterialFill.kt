package com.galrovio.rastar.data.ui

import app.image.transform.MaterialMapperKt
import com.galrovio.rastar.data.model.MyEquipItem

/** Fills this model from an equip item, with the configs looked up by its itemId. */
fun MaterialUiModel.fill(item: MyEquipItem): MaterialUiModel = MaterialMapperKt.copyFrom(this, item, null, null, 6, null)
