/*
 * Holds a one-element state array for the checked state. It can be reached through the static
 * method or through the Companion getter, and both return the same array instance.
 */
package ui.colorful.state;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ColorStateKeys {
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
   public static final int[] CHECKED_STATE = new int[]{android.R.attr.state_checked};

   public static final int[] checkedState() {
      return CHECKED_STATE;
   }

   public static final class Companion {
      public Companion() {
      }

      public final int[] getCheckedState() {
         return ColorStateKeys.checkedState();
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
