package com.galrovio.rastar.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.image.transform.MaterialMapperKt;

import com.galrovio.rastar.data.model.MyEquipItem;
import com.galrovio.rastar.data.ui.MaterialUiModel;
import com.galrovio.rastar.extensions.ViewExtKt;

import java.util.List;

public final class MedalImageView extends AppCompatImageView {
    public MedalImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Only the first item is shown. An empty list clears the drawable but leaves visibility
     * unchanged.
     */
    public final void showMedal(List<MyEquipItem> equipList) {
        if (equipList.size() > 0) {
            // Starts from a blank model and fills it from the first list item. Later items are
            // ignored.
            MaterialUiModel model = new MaterialUiModel(0, 0, false, null, null, 0, null, null, false, 0, false, 0, 0, 0, null, false, 0, 0L, 0L, 0L, false, 0.0F, 0, 0, 0, 0L, 67108863, null);
            MaterialMapperKt.copyFrom$default(model, equipList.get(0), null, null, 6, null);
            ViewExtKt.loadImage$default(this, model.getResourceUrl(), 0, 0, null, 14, null);
            return;
        }
        setImageDrawable(null);
    }

    /**
     * A null model hides the view with GONE so it takes no layout space. A non-null model makes it
     * visible again.
     */
    public final void showMedal(MaterialUiModel model) {
        if (model != null) {
            setVisibility(View.VISIBLE);
            ViewExtKt.loadImage$default(this, model.getResourceUrl(), -2, 100, null, 8, null);
            return;
        }
        setVisibility(View.GONE);
    }
}
