/*
 * Shows a material icon. Its background depends on the model's type, and its image is loaded from
 * the model's resource URL. The constructor reads an optional size from the MaterialsImageView
 * styled attributes into lSize. Each call to show stores the model in equip, sets the background
 * unless the part is 6, and hands the URL and size values to loadImage.
 */
package com.galrovio.rastar.view.image;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.context.ContextUtilsKt;

import com.galrovio.common.extensions.ExtensionsKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.type.MaterialType;
import com.galrovio.rastar.data.ui.MaterialUiModel;
import com.galrovio.rastar.extensions.ImageLoadKt;
import kotlin.Unit;

public final class MaterialsImageView extends AppCompatImageView {
    public MaterialUiModel equip;
    public final String[] equipBackgroundList;
    public int lSize;

    public final MaterialUiModel getEquip() {
        return this.equip;
    }

    public final void setEquip(MaterialUiModel equip) {
        this.equip = equip;
    }

    public MaterialsImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        String[] stringArray = getResources().getStringArray(R.array.equip_bg);
        this.equipBackgroundList = stringArray;
        // -1 is the fallback size: it stays -1 when the theme is null and is passed on whenever
        // the attribute is not set.
        this.lSize = -1;
        Resources.Theme theme = context.getTheme();
        if (theme != null) {
            TypedArray obtainStyledAttributes = theme.obtainStyledAttributes(attributeSet, R.styleable.MaterialsImageView, 0, 0);
            if (obtainStyledAttributes != null) {
                try {
                    // getDimension returns a float in pixels, and the cast truncates it, so 48.7
                    // becomes 48. The finally block recycles the TypedArray even if reading the
                    // value throws.
                    this.lSize = (int) obtainStyledAttributes.getDimension(0, -1.0f);
                } finally {
                    obtainStyledAttributes.recycle();
                }
            }
        }
    }

    public final void show(MaterialUiModel equipInUi) {
        this.equip = equipInUi;
        // The type is stored as an int, so it is compared with the ordinal of MaterialType.EQUIP.
        boolean isEquip = equipInUi.getType() == MaterialType.EQUIP.ordinal();
        // For part 6, setBackground is not called, so a reused view keeps whatever background an
        // earlier show gave it.
        if (equipInUi.getPart() != 6) {
            // For an equipment item, quantity minus 1 goes through clampInt with bounds 0 and 3,
            // and the result indexes equip_bg. Quantity 1 gives clampInt(0, 0, 3). Any other type
            // uses the model's own bgColor.
            Context context = getContext();
            setBackground(ContextUtilsKt.getDrawable(context, isEquip ? this.equipBackgroundList[ExtensionsKt.clampInt(equipInUi.getQuantity() - 1, 0, 3)] : equipInUi.getBgColor()));
        }
        // For part 6, the second size argument is info_action_size in pixels, and for every other
        // part it is -2. The last size argument is lSize, and the callback does nothing.
        ImageLoadKt.loadImage(this, equipInUi.getResourceUrl(), equipInUi.getPart() == 6 ? (int) getResources().getDimension(R.dimen.info_action_size) : -2, this.lSize, b -> Unit.INSTANCE);
    }
}
