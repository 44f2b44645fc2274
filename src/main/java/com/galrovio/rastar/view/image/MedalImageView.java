/*
 * Loads a medal image, either from a list of owned equipment items or from one ready-made UI
 * model.
 */
package com.galrovio.rastar.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.image.transform.MaterialMapperKt;

import com.galrovio.rastar.data.model.MyEquipItem;
import com.galrovio.rastar.data.ui.MaterialUiModel;
import com.galrovio.rastar.extensions.ImageLoadKt;
import kotlin.Unit;

import java.util.List;

public final class MedalImageView extends AppCompatImageView {
    public MedalImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void showMedal(List<MyEquipItem> equipList) {
        if (equipList.size() > 0) {
            MaterialUiModel model = new MaterialUiModel();
            // Only the first item is used. It is copied into a new MaterialUiModel so that its
            // resource URL can be loaded.
            MaterialMapperKt.copyFrom(model, equipList.get(0), null, null, 6, null);
            ImageLoadKt.loadImage(this, model.getResourceUrl(), -2, -1, b -> Unit.INSTANCE);
            return;
        }
        // An empty list clears the drawable, so the image from an earlier call does not stay on
        // screen.
        setImageDrawable(null);
    }

    public final void showMedal(MaterialUiModel model) {
        if (model != null) {
            setVisibility(View.VISIBLE);
            ImageLoadKt.loadImage(this, model.getResourceUrl(), -2, 100, b -> Unit.INSTANCE);
            return;
        }
        // A null model hides the view with GONE, so it takes no layout space. A non-null model
        // makes it visible again.
        setVisibility(View.GONE);
    }
}
