/*
 * Makes Html render every embedded image as the same blank ColorDrawable, so no image is ever
 * fetched.
 */
package com.galrovio.rastar.extensions;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * html 图片统一返回空白占位
 * */
public final class NoImageGetter implements Html.ImageGetter {
 
   @Override
   public Drawable getDrawable(String source) {
      // Returns the one static drawable for any source, so all images in all parsed text share a
      // single Drawable object.
      return placeholder;
   }

   static {
      new Initializer();
      placeholder = new ColorDrawable();
   }

   public static final class Initializer {
      public Initializer() {
      }
   }
   public static final ColorDrawable placeholder;

}
