/*
 * Builds a vertical, horizontally centred pair of an icon above a label in code rather than from a
 * layout file. Both start with a placeholder image and a no-info string. Attributes from the XML
 * tag can then replace either one, and showMedal later fills both from a MaterialUiModel, loading
 * the icon from its resource URL.
 */
package com.galrovio.rastar.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrovio.common.view.widget.ColorfulLinerLayout;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.ui.MaterialUiModel;
import com.galrovio.rastar.extensions.ImageLoadKt;
import kotlin.Unit;

public final class MedalView extends ColorfulLinerLayout {

   public final ImageView medalIcon;

   public final TextView medalName;

   public final ImageView getMedalIcon() {
      return this.medalIcon;
   }

   public final TextView getMedalName() {
      return this.medalName;
   }

   public final void setImage(int resId) {
      this.medalIcon.setImageResource(resId);
   }


   /**
    * The image goes through the shared loader with a no-op completion callback, and the name is
    * set straight away without waiting for the image.
    */
   public final void showMedal( MaterialUiModel medal) {
      ImageLoadKt.loadImage(this.medalIcon, medal.getResourceUrl(), -2, -1, b -> Unit.INSTANCE);
      this.medalName.setText(medal.getName());
   }

   public MedalView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.setOrientation(LinearLayout.VERTICAL);
      this.setGravity(Gravity.CENTER_HORIZONTAL);
      this.medalIcon = new ImageView(context);
      this.medalIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      this.medalIcon.setLayoutParams( (new LinearLayout.LayoutParams((int)this.getResources().getDimension(R.dimen.account_medal_icon_width), (int)this.getResources().getDimension(R.dimen.account_medal_icon_height))));
      this.medalName = new TextView(context);
      this.medalName.setTextSize(12.0F);
      this.medalName.setGravity(Gravity.CENTER_HORIZONTAL);
      // The label's width comes from a dimension resource and its height wraps its content, so
      // long names wrap within that fixed width.
      LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams((int)this.getResources().getDimension(R.dimen.account_medal_name_width), -2);
      margins.topMargin = (int)this.getResources().getDimension(R.dimen.account_medal_name_margin);
      this.medalName.setLayoutParams(margins);
      // Defaults are set before the styled attributes are read, so they remain only when the tag
      // supplies nothing.
      this.medalIcon.setImageResource(R.drawable.ic_img_default);
      this.medalName.setText(R.string.no_medal_info);
      this.addView(this.medalIcon);
      this.addView(this.medalName);
      Resources.Theme theme = context.getTheme();
      if (theme != null) {

         // Index 0 of the MedalView styleable is read as a drawable and index 1 as text; a missing
         // drawable or empty text leaves the default in place.
         TypedArray attribute = theme.obtainStyledAttributes(attrs, R.styleable.MedalView,0, 0);
         if(attribute!=null){
            try {

               Drawable src = attribute.getDrawable(0);
               if (src != null) {
                  this.medalIcon.setImageDrawable(src);
               }
               CharSequence name = attribute.getText(1);
               if (!TextUtils.isEmpty(name)) {
                  this.medalName.setText(name);
               }

            } finally {
               // Recycling in finally returns the TypedArray even if a lookup throws.
               attribute.recycle();
            }
         }
      }

   }

}
