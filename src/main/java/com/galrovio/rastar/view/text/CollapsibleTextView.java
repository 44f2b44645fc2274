/*
 * Shows HTML text in a child text view clipped to a line count read from resources, with a toggle
 * button beneath it that switches between that clipped height and unlimited lines. The constructor
 * inflates the layout and wires the button to controlClick, which flips isCollapse through expand
 * or collapse. setText always resets to the collapsed state. It then decides whether the button is
 * needed by comparing the collapsed line capacity with the view's height, waiting for a layout
 * pass if none has happened yet.
 */
package com.galrovio.rastar.view.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import com.galrovio.rastar.R;

import com.galrovio.rastar.extensions.ViewExtKt;

public final class CollapsibleTextView extends LinearLayoutCompat {

   /**
    * Line limit used while collapsed, loaded once from an integer resource in the constructor.
    */
   public final int defaultCollapseLine;

   public TextView contentTv;

   public TextView controlBt;
   /**
    * Starts true to match the collapsed state that setText puts the view in.
    */
   public boolean isCollapse = true;

   private final void expand() {
      this.isCollapse = false;
      this.contentTv.setMaxLines(Integer.MAX_VALUE);
      this.controlBt.setText(2131820808);
   }

   private final void collapse() {
      this.isCollapse = true;
      this.contentTv.setMaxLines(this.defaultCollapseLine);
      this.controlBt.setText(2131821660);
   }

   private final void controlClick() {
      if (this.isCollapse) {
         this.expand();
      } else {
         this.collapse();
      }

      this.requestLayout();
   }

   public final void setText(String content) {
      this.collapse();
      ViewExtKt.setHtml(this.contentTv, content, true);
      com.galrovio.common.extensions.ViewExtKt.setVisible(this.controlBt, content.length() > 0);
      final View contentView = this.contentTv;
      if (contentView.isLaidOut()) {
         // The button stays visible only when the text fills the whole collapsed box. For example,
         // a line height of 40 with a limit of 3 gives 120, so a height of 120 shows the button
         // and a height of 80 hides it.
         boolean lines = this.contentTv.getLineHeight() * this.contentTv.getMaxLines() <= this.contentTv.getHeight();
         com.galrovio.common.extensions.ViewExtKt.setVisible(this.controlBt, lines);
      } else {
         // Measure once the text view has been laid out, then stop listening
         contentView.addOnLayoutChangeListener( new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
               // Detaching first makes the check run only for the first layout after setText.
               contentView.removeOnLayoutChangeListener(this);
               boolean lines = CollapsibleTextView.this.contentTv.getLineHeight() * CollapsibleTextView.this.contentTv.getMaxLines() <= CollapsibleTextView.this.contentTv.getHeight();
               com.galrovio.common.extensions.ViewExtKt.setVisible(CollapsibleTextView.this.controlBt, lines);
            }
         });
      }
   }

   public CollapsibleTextView(Context context, AttributeSet attr) {
      super(context, attr);
      this.defaultCollapseLine = this.getResources().getInteger(2131492872);
      this.setOrientation(LinearLayout.VERTICAL);
      // attachToRoot true puts the inflated children inside this layout, so the findViewById
      // lookups below can reach them.
      LayoutInflater.from(context).inflate(R.layout.collapsible_textview, this, true);
      View contentView =  this .findViewById(R.id.content);
      this.contentTv = (TextView)contentView;
      View controlView =  this .findViewById(R.id.collapse_bt);
      this.controlBt = (TextView)controlView;
      this.controlBt.setOnClickListener( new View.OnClickListener() {
         public final void onClick(View it) {
            CollapsibleTextView.this.controlClick();
         }
      });
   }


}
