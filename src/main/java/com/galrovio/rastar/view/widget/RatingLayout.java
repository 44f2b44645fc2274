/*
 * Lays out a horizontal row of equal-width RatingItemView cells, each showing a name and a rating
 * over its total, separated by thin vertical divider views. setRatingList rebuilds all children
 * only when the number of ratings differs from the number of cells held in ratingItemViews;
 * otherwise it rewrites the existing cells in place. Dividers default to 1dp wide by 15dp high in
 * a resource color, and XML attributes can replace each of these.
 */
package com.galrovio.rastar.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.galrovio.rastar.R;
import com.galrovio.rastar.data.model.RatingItem;

import app.context.DimensionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RatingLayout extends LinearLayout {
   public int divideHeight;
   public int divideWidth;
   public int divideColor;
   /**
    * Holds only the cells, in order, so their indexes line up with the rating list; the dividers
    * live among the child views but not here.
    */
   public final List<RatingItemView> ratingItemViews;
   /**
    * Zero width with weight 1 splits the row's width evenly between cells; the same instance is
    * passed for every cell.
    */
   public final LayoutParams defaultLayoutParams;

   private final void addDivide() {
      View view =  new View(this.getContext());
      view.setBackgroundColor(this.divideColor);
      this.addView(view, new LayoutParams(this.divideWidth, this.divideHeight));
   }

   private final void addItem( RatingItem item,  boolean divide) {
      RatingItemView itemView =  new RatingItemView(this.getContext());
      Context context = itemView.getContext();
      int padding = DimensionUtils.dipToPx(context, 15);
      itemView.setPaddingRelative(padding, 0, padding, 0);
      itemView.setTitle(item.getName());
      // The total is prefixed with a slash, so a total of 10 shows as "/10".
      itemView.setRating(item.getRating(), "/" + item.getTotal());
      this.ratingItemViews.add(itemView);
      this.addView(itemView, this.defaultLayoutParams);
      if (divide) {
         this.addDivide();
      }

   }

   public final void setRatingList( List<RatingItem> ratingList) {
      int divider = ratingList.size();
      int viewCount = this.ratingItemViews.size();
      // When the counts match, cells are reused and no views are added or removed. An empty list
      // with no cells takes that path and does nothing.
      if (divider != viewCount) {
         this.ratingItemViews.clear();
         this.removeAllViews();
         int index = 0;
         int ix = ratingList.size();
         Iterator<RatingItem> iterator = ratingList.iterator();

         while(iterator.hasNext()) {
            RatingItem item = iterator.next();
            int itemIndex = index++;

            // No divider after the last item
            boolean divide = itemIndex != ix - 1;
            // Three ratings give five children: cell, divider, cell, divider, cell.
            this.addItem(item, divide);
         }

      } else {

         int index = 0;

         for( RatingItemView itemView : this.ratingItemViews) {
            int ir = index++;

            RatingItem item = ratingList.get(ir);
            itemView.setTitle(item.getName());
            itemView.setRating(item.getRating(), "/" + item.getTotal());
         }


      }
   }

   public RatingLayout( Context context,  AttributeSet attrs) {
      super(context, attrs);
      this.defaultLayoutParams = new LayoutParams(0, -2, 1.0F);
      Context viewContext = this.getContext();
      this.divideHeight = DimensionUtils.dipToPx(viewContext, 15);
      viewContext = this.getContext();
      this.divideWidth = DimensionUtils.dipToPx(viewContext, 1);
      this.divideColor = ContextCompat.getColor(context, R.color.rating_item_divide_color);
      this.ratingItemViews = new ArrayList<>();
      this.setOrientation(LinearLayout.HORIZONTAL);
      this.setGravity(Gravity.CENTER_VERTICAL);
      TypedArray attr =  context.getTheme().obtainStyledAttributes(attrs, R.styleable.RatingLayout,0, 0);
      try {

         // Index 2 overrides the divider width, index 1 its height and index 0 its color, each
         // falling back to the dp-based defaults above.
         this.divideWidth = attr.getDimensionPixelOffset(2, this.divideWidth);
         this.divideHeight = attr.getDimensionPixelOffset(1, this.divideHeight);
         this.divideColor = attr.getColor(0, this.divideColor);
      } finally {
         attr.recycle();
      }

   }


}
