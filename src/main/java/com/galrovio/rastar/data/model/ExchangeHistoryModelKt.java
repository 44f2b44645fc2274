package com.galrovio.rastar.data.model;

import com.galrovio.rastar.data.ui.MaterialUiModel;

import app.image.transform.MaterialMapperKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ExchangeHistoryModelKt {

    /**
     * Builds an ExchangeHistory whose items are MaterialUiModel copies of the equipment items in
     * the same order; an empty item list gives an empty list.
     */
    public static final ExchangeHistory convert(ExchangeHistoryModel $this$convert) {
        List itemList = $this$convert.getItemList();
        ArrayList temp = new ArrayList();
        Iterator iterator = itemList.iterator();

        while (iterator.hasNext()) {
            // Every element must be a MyEquipItem, otherwise the cast throws.
            MyEquipItem it = (MyEquipItem) iterator.next();
            MaterialUiModel $this$apply = new MaterialUiModel();
            MaterialMapperKt.copyFrom($this$apply, it, null, null, 6, null);
            temp.add($this$apply);
        }

        List items = (List) temp;
        return new ExchangeHistory($this$convert.getCost(), $this$convert.getCreateTime(), items, $this$convert.getId());
    }

}
