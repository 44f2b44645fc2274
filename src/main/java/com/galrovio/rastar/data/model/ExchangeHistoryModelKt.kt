/*
 * Turns an ExchangeHistoryModel into the ExchangeHistory shown in the UI, rebuilding each
 * exchanged item as a MaterialUiModel and keeping cost, createTime and id as they are.
 */
@file:JvmName("ExchangeHistoryModelKt")
package com.galrovio.rastar.data.model

import com.galrovio.rastar.data.ui.MaterialUiModel

import app.image.transform.MaterialMapperKt

import java.util.ArrayList

    fun ExchangeHistoryModel.convert(): ExchangeHistory {
        val itemList = this.itemList
        val temp = ArrayList<MaterialUiModel>()
        val iterator = itemList.iterator()

        while (iterator.hasNext()) {
            // Each entry is cast to MyEquipItem, so any other element type throws
            // ClassCastException; copyFrom is called the same way as in MaterialUiModel.fill.
            val it = iterator.next() as MyEquipItem
            val model = MaterialUiModel()
            MaterialMapperKt.copyFrom(model, it, null, null, 6, null)
            temp.add(model)
        }

        val items = temp as List<MaterialUiModel>
        return ExchangeHistory(this.cost, this.createTime, items, this.id)
    }
