/*
 * Builds a view background from rounded GradientDrawables for the disabled, checked, pressed and
 * default states, all collected in one StateListDrawable that can be wrapped in a RippleDrawable.
 * The constructor sets defaults, loadAttributes overrides them from XML, and applyToView sizes the
 * corners, creates a drawable for each nonzero state color and sets the background. Setting the
 * background marks the instance attached and keeps a weak reference to the view. After that, each
 * setter restyles the matching drawable in place, so the view shows the change without needing a
 * new background. The ripple is chosen only while ripple is enabled and no pressed drawable
 * exists.
 */
package ui.colorful.state;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galrovio.common.R;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ColorfulBackground implements ColorfulStyle {
   public int checkedColor;
   public int checkedStrokeColor;
   public int checkedStrokeWidth;
   /**
    * Eight radii shared by every state drawable. updateCornerRadii fills this array in place.
    */
   public float[] cornerRadii;
   public final Context context;
   public int disabledColor;
   public int disabledStrokeColor;
   public int disabledStrokeWidth;
   /**
    * Set by applyBackground. Until then, setters only store values and touch no drawable.
    */
   public boolean attached;
   /**
    * Weak, so this object does not keep the view alive. setRippleEnable does nothing to the view
    * once it has been collected.
    */
   public WeakReference<View> holderRef;
   /**
    * For each corner field, -1 means unset, and updateCornerRadii then uses roundCorner for that
    * corner.
    */
   public int leftBottomCorner;
   public int leftTopCorner;
   public int pressedColor;
   public int pressedStrokeColor;
   public int pressedStrokeWidth;
   public int rightBottomCorner;
   public int rightTopCorner;
   public GradientDrawable checkedDrawable;
   public GradientDrawable disabledDrawable;
   public GradientDrawable pressedDrawable;
   public GradientDrawable solidDrawable;
   /**
    * Created lazily around stateDrawable the first time the ripple is chosen as the background.
    */
   public RippleDrawable rippleDrawable;
   public boolean rippleEnable;
   public int rippleColor;
   /**
    * -1 means derive it from the view size in updateRoundCorner. Any other negative value gives
    * square corners wherever a corner is unset.
    */
   public int roundCorner;
   public StateListDrawable stateDrawable;
   public int strokeColor;
   public int strokeWidth;
   public int solidColor;

   static {
      new Companion((DefaultConstructorMarker)null);
   }

   public ColorfulBackground(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      this.context = context;
      this.rippleColor = ContextCompat.getColor(this.context, R.color.white_bg_ripple);
      this.roundCorner = -1;
      this.strokeWidth = this.context.getResources().getDimensionPixelSize(R.dimen.common_stroke_width);
      // Every per-state stroke starts at the common width, so a state needs only a stroke color to
      // get a visible border.
      this.checkedStrokeWidth = this.pressedStrokeWidth = this.disabledStrokeWidth = this.strokeWidth;
      this.rippleEnable = true;
      this.leftBottomCorner = this.leftTopCorner = this.rightTopCorner = this.rightBottomCorner = -1;
      this.cornerRadii = new float[8];
   }

   public final RippleDrawable createRippleDrawable(int color, Drawable backgroundDrawable) {
      ColorStateList colorList = ColorStateList.valueOf(color);
      // With no mask layer, the ripple is masked by its content, so it stays inside the rounded
      // shape of the state list.
      return new RippleDrawable(colorList, backgroundDrawable, (Drawable)null);
   }

   /**
    * A null radii array leaves the corners square. The stroke is added only when the color is
    * nonzero and the width is positive, so a stroke color of 0 means no border.
    */
   public final GradientDrawable createDrawable(int color, float[] cornerRadius, int strokeColor, int strokeWidth) {
      GradientDrawable gradientDrawable = new GradientDrawable();
      gradientDrawable.setColor(color);
      if (cornerRadius != null) {
         gradientDrawable.setCornerRadii(cornerRadius);
      }

      if (strokeColor != 0 && strokeWidth > 0) {
         gradientDrawable.setStroke(strokeWidth, strokeColor);
      }

      return gradientDrawable;
   }

   /**
    * Lazily creates the single shared state list. Each update*Drawable calls this before its first
    * addState, so the null check that follows always passes.
    */
   public final void ensureStateDrawable() {
      if (this.stateDrawable == null) {
         this.stateDrawable = new StateListDrawable();
      }

   }

   /**
    * Resolves each corner to its own value, or to roundCorner when the corner is negative, and to
    * 0 when both are negative. Example: roundCorner 24, leftTopCorner 8 and the rest -1 give
    * 8,8,24,24,24,24,24,24.
    */
   public final void updateCornerRadii() {
      float defaultRadius;
      if (this.roundCorner < 0) {
         defaultRadius = 0.0F;
      } else {
         defaultRadius = (float)this.roundCorner;
      }

      float leftTopRadius;
      if (this.leftTopCorner < 0) {
         leftTopRadius = defaultRadius;
      } else {
         leftTopRadius = (float)this.leftTopCorner;
      }

      float leftBottomRadius;
      if (this.leftBottomCorner < 0) {
         leftBottomRadius = defaultRadius;
      } else {
         leftBottomRadius = (float)this.leftBottomCorner;
      }

      float rightTopRadius;
      if (this.rightTopCorner < 0) {
         rightTopRadius = defaultRadius;
      } else {
         rightTopRadius = (float)this.rightTopCorner;
      }

      float rightBottomRadius;
      if (this.rightBottomCorner < 0) {
         rightBottomRadius = defaultRadius;
      } else {
         rightBottomRadius = (float)this.rightBottomCorner;
      }

      // Two values per corner, clockwise from the top-left one.
      float[] radii = this.cornerRadii;
      radii[0] = leftTopRadius;
      radii[1] = leftTopRadius;
      radii[2] = rightTopRadius;
      radii[3] = rightTopRadius;
      radii[4] = rightBottomRadius;
      radii[5] = rightBottomRadius;
      radii[6] = leftBottomRadius;
      radii[7] = leftBottomRadius;
   }

   /**
    * Turns the -1 default into half of the shorter side, which gives pill ends. Example: a 120x48
    * view gets 48 >> 1 = 24. It waits until both sizes are nonzero. Once roundCorner is set, it is
    * no longer -1, so later size changes do not recompute it.
    */
   public final void updateRoundCorner(View holder) {
      if (holder.getWidth() != 0 && holder.getHeight() != 0 && this.roundCorner == -1) {
         this.roundCorner = Math.min(holder.getWidth(), holder.getHeight()) >> 1;
      }

   }

   /**
    * The first call creates the drawable and registers it in the state list. Later calls restyle
    * that same object, so the state list and the ripple keep showing it.
    */
   public final void updateDisabledDrawable() {
      GradientDrawable drawable = this.disabledDrawable;
      int[] states;
      if (drawable == null) {
         this.ensureStateDrawable();
         this.disabledDrawable = this.createDrawable(this.disabledColor, this.cornerRadii, this.disabledStrokeColor, this.disabledStrokeWidth);
         StateListDrawable stateList = this.stateDrawable;
         if (stateList != null) {
            // A negated attribute id matches only while the view is not enabled.
            states = new int[]{-android.R.attr.state_enabled};
            stateList.addState(states, this.disabledDrawable);
         }
      } else {
         drawable.setColor(this.disabledColor);
         drawable.setCornerRadii(this.cornerRadii);
         if (this.disabledStrokeColor != 0 && this.disabledStrokeWidth > 0) {
            drawable.setStroke(this.disabledStrokeWidth, this.disabledStrokeColor);
         }
      }

   }

   /**
    * Same create-or-restyle pattern, for the checked state.
    */
   public final void updateCheckedDrawable() {
      GradientDrawable drawable = this.checkedDrawable;
      int[] states;
      if (drawable == null) {
         this.ensureStateDrawable();
         this.checkedDrawable = this.createDrawable(this.checkedColor, this.cornerRadii, this.checkedStrokeColor, this.checkedStrokeWidth);
         StateListDrawable stateList = this.stateDrawable;
         if (stateList != null) {
            states = new int[]{android.R.attr.state_checked};
            stateList.addState(states, this.checkedDrawable);
         }
      } else {
         drawable.setColor(this.checkedColor);
         drawable.setCornerRadii(this.cornerRadii);
         if (this.checkedStrokeColor != 0 && this.checkedStrokeWidth > 0) {
            drawable.setStroke(this.checkedStrokeWidth, this.checkedStrokeColor);
         }
      }

   }

   /**
    * Same pattern, for the pressed state. Once this drawable exists, applyBackground and
    * setRippleEnable choose the plain state list instead of the ripple.
    */
   public final void updatePressedDrawable() {
      GradientDrawable drawable = this.pressedDrawable;
      int[] states;
      if (drawable == null) {
         this.ensureStateDrawable();
         this.pressedDrawable = this.createDrawable(this.pressedColor, this.cornerRadii, this.pressedStrokeColor, this.pressedStrokeWidth);
         StateListDrawable stateList = this.stateDrawable;
         if (stateList != null) {
            states = new int[]{android.R.attr.state_pressed};
            stateList.addState(states, this.pressedDrawable);
         }
      } else {
         drawable.setColor(this.pressedColor);
         drawable.setCornerRadii(this.cornerRadii);
         if (this.pressedStrokeColor != 0 && this.pressedStrokeWidth > 0) {
            drawable.setStroke(this.pressedStrokeWidth, this.pressedStrokeColor);
         }
      }

   }

   /**
    * Same pattern, for the default look, which uses the plain stroke color and width.
    */
   public final void updateSolidDrawable() {
      GradientDrawable drawable = this.solidDrawable;
      if (this.solidDrawable == null) {
         this.ensureStateDrawable();
         this.solidDrawable = this.createDrawable(this.solidColor, this.cornerRadii, this.strokeColor, this.strokeWidth);
         StateListDrawable stateList = this.stateDrawable;
         if (stateList != null) {
            // An empty state set matches any state. StateListDrawable takes the first matching
            // entry, so this entry must come after the others to leave them reachable, and
            // applyToView creates it last.
            int[] states = new int[0];
            stateList.addState(states, this.solidDrawable);
         }
      } else {
         drawable.setColor(this.solidColor);
         drawable.setCornerRadii(this.cornerRadii);
         if (this.strokeColor != 0 && this.strokeWidth > 0) {
            drawable.setStroke(this.strokeWidth, this.strokeColor);
         }

      }
   }

   /**
    * Radii are resolved before any drawable is built, because every drawable reads cornerRadii. If
    * the view has no size yet, roundCorner stays -1 and the corners come out square until a later
    * call.
    */
   public final void applyToView(View holder) {
      Intrinsics.checkParameterIsNotNull(holder, "holder");
      this.updateRoundCorner(holder);
      this.updateCornerRadii();
      // Creation order sets state-list priority: disabled wins over checked, checked over pressed,
      // and the solid fallback comes last. A color of 0 means no drawable for that state.
      if (this.disabledColor != 0) {
         this.updateDisabledDrawable();
      }

      if (this.checkedColor != 0) {
         this.updateCheckedDrawable();
      }

      if (this.pressedColor != 0) {
         this.updatePressedDrawable();
      }

      if (this.solidColor != 0) {
         this.updateSolidDrawable();
      }

      // The OR of the four colors is nonzero exactly when at least one of them is nonzero. If all
      // four are 0, the background is left unchanged and attached stays false.
      if ((this.solidColor | this.checkedColor | this.disabledColor | this.pressedColor) != 0) {
         this.applyBackground(holder);
      }

   }

   /**
    * Uses the same ripple-or-state-list rule as applyBackground. Returns true only when the view's
    * current background is that exact drawable, and false while that drawable is still null.
    */
   public final boolean isBackgroundApplied(View view) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      boolean ripple = this.rippleEnable;

      if (ripple && this.pressedDrawable == null) {
         return this.rippleDrawable != null && Intrinsics.areEqual(view.getBackground(), this.rippleDrawable);
      } else {
         return this.stateDrawable != null && Intrinsics.areEqual(view.getBackground(), this.stateDrawable);
      }
   }

   public final void applyBackground(View holder) {
      Intrinsics.checkParameterIsNotNull(holder, "holder");
      // From here on, the setters push their changes into the live drawables.
      this.attached = true;
      this.holderRef = new WeakReference<>(holder);
      // The ripple stands in for pressed feedback only when no pressed drawable exists. It wraps
      // the whole state list, so the other states still show beneath it.
      if (this.rippleEnable && this.pressedDrawable == null) {
         if (this.rippleDrawable == null) {
            this.rippleDrawable = this.createRippleDrawable(this.rippleColor, this.stateDrawable);
         }

         holder.setBackground(this.rippleDrawable);
      } else {
         holder.setBackground(this.stateDrawable);
      }

   }

   /**
    * Current field values serve as defaults, so any attribute missing from XML keeps its earlier
    * value. This method only stores fields and never updates drawables, even when attached, so
    * call it before applyToView.
    */
   public final void loadAttributes(AttributeSet attrs) {
      TypedArray ta = this.context.getTheme().obtainStyledAttributes(attrs, R.styleable.ColorfulView, 0, 0);

      try {
         this.solidColor = ta.getColor(R.styleable.ColorfulView_solidColor, this.solidColor);
         this.disabledColor = ta.getColor(R.styleable.ColorfulView_disabledColor, this.disabledColor);
         this.checkedColor = ta.getColor(R.styleable.ColorfulView_checkedColor, this.checkedColor);
         this.pressedColor = ta.getColor(R.styleable.ColorfulView_pressedColor, this.pressedColor);
         this.rippleEnable = ta.getBoolean(R.styleable.ColorfulView_rippleEnable, this.rippleEnable);
         this.rippleColor = ta.getColor(R.styleable.ColorfulView_rippleColor, this.rippleColor);
         this.strokeColor = ta.getColor(R.styleable.ColorfulView_strokeColor, this.strokeColor);
         this.disabledStrokeColor = ta.getColor(R.styleable.ColorfulView_disabledStrokeColor, this.disabledStrokeColor);
         this.checkedStrokeColor = ta.getColor(R.styleable.ColorfulView_checkedStrokeColor, this.checkedStrokeColor);
         this.pressedStrokeColor = ta.getColor(R.styleable.ColorfulView_pressedStrokeColor, this.pressedStrokeColor);
         this.strokeWidth = ta.getDimensionPixelSize(R.styleable.ColorfulView_strokeWidth, this.strokeWidth);
         this.disabledStrokeWidth = ta.getDimensionPixelSize(R.styleable.ColorfulView_disabledStrokeWidth, this.disabledStrokeWidth);
         this.checkedStrokeWidth = ta.getDimensionPixelSize(R.styleable.ColorfulView_checkedStrokeWidth, this.checkedStrokeWidth);
         this.pressedStrokeWidth = ta.getDimensionPixelSize(R.styleable.ColorfulView_pressedStrokeWidth, this.pressedStrokeWidth);
         // roundCorner alone is read with getDimensionPixelOffset, which truncates instead of
         // rounding. Its -1 default survives when the attribute is absent.
         this.roundCorner = ta.getDimensionPixelOffset(R.styleable.ColorfulView_roundCorner, this.roundCorner);
         this.leftTopCorner = ta.getDimensionPixelSize(R.styleable.ColorfulView_leftTopCorner, this.leftTopCorner);
         this.leftBottomCorner = ta.getDimensionPixelSize(R.styleable.ColorfulView_leftBottomCorner, this.leftBottomCorner);
         this.rightTopCorner = ta.getDimensionPixelSize(R.styleable.ColorfulView_rightTopCorner, this.rightTopCorner);
         this.rightBottomCorner = ta.getDimensionPixelSize(R.styleable.ColorfulView_rightBottomCorner, this.rightBottomCorner);
      } finally {
         // The finally block recycles the TypedArray even if a read throws.
         ta.recycle();
      }

   }

   /**
    * When attached, this restyles the solid drawable, or creates it and adds it to the state list
    * if it does not exist yet.
    */
   public void setSolidColor(int solidColor) {
      this.solidColor = solidColor;
      if (this.attached) {
         this.updateSolidDrawable();
      }

   }

   /**
    * strokeWidth and strokeColor style only the solid drawable, so updating that one is enough.
    */
   public void setStrokeWidth(int strokeWidth) {
      this.strokeWidth = strokeWidth;
      if (this.attached) {
         this.updateSolidDrawable();
      }

   }

   public void setStrokeColor(int strokeColor) {
      this.strokeColor = strokeColor;
      if (this.attached) {
         this.updateSolidDrawable();
      }

   }

   /**
    * Stores the value unchanged, even a negative one. updateCornerDrawables skips
    * updateRoundCorner, so -1 is not derived from the view size here and gives square corners
    * wherever a corner is unset.
    */
   public void setRoundCorner(int roundCorner) {
      this.roundCorner = roundCorner;
      if (this.attached) {
         this.updateCornerDrawables();
      }

   }

   /**
    * Recomputes the radii and updates only the states that have a color, as applyToView does.
    */
   private void updateCornerDrawables() {
      // Only the radii array is recomputed, and each existing drawable then takes it up through
      // its update call.
      this.updateCornerRadii();
      if (this.disabledColor != 0) {
         this.updateDisabledDrawable();
      }
      if (this.pressedColor != 0) {
         this.updatePressedDrawable();
      }
      if (this.checkedColor != 0) {
         this.updateCheckedDrawable();
      }
      if (this.solidColor != 0) {
         this.updateSolidDrawable();
      }
   }

   /**
    * Clamps negatives to 0, so a corner set through a setter no longer falls back to roundCorner.
    * Example: -5 stores 0 and gives a square corner.
    */
   public void setLeftTopCorner(int leftTopCorner) {
      int corner;
      if (leftTopCorner <= 0) {
         corner = 0;
      } else {
         corner = leftTopCorner;
      }

      this.leftTopCorner = corner;
      if (this.attached) {
         this.updateCornerDrawables();
      }

   }

   /**
    * Same clamping to 0 as setLeftTopCorner.
    */
   public void setRightTopCorner(int rightTopCorner) {
      int corner;
      if (rightTopCorner <= 0) {
         corner = 0;
      } else {
         corner = rightTopCorner;
      }

      this.rightTopCorner = corner;
      if (this.attached) {
         this.updateCornerDrawables();
      }

   }

   /**
    * Same clamping to 0 as setLeftTopCorner.
    */
   public void setLeftBottomCorner(int leftBottomCorner) {
      int corner;
      if (leftBottomCorner <= 0) {
         corner = 0;
      } else {
         corner = leftBottomCorner;
      }

      this.leftBottomCorner = corner;
      if (this.attached) {
         this.updateCornerDrawables();
      }

   }

   /**
    * Same clamping to 0 as setLeftTopCorner.
    */
   public void setRightBottomCorner(int rightBottomCorner) {
      int corner;
      if (rightBottomCorner <= 0) {
         corner = 0;
      } else {
         corner = rightBottomCorner;
      }

      this.rightBottomCorner = corner;
      if (this.attached) {
         this.updateCornerDrawables();
      }

   }

   /**
    * After attaching, this updates the drawable even when the color is 0, because only applyToView
    * skips zero colors.
    */
   public void setDisabledColor(int disabledColor) {
      this.disabledColor = disabledColor;
      if (this.attached) {
         this.updateDisabledDrawable();
      }

   }

   public void setCheckedColor(int checkedColor) {
      this.checkedColor = checkedColor;
      if (this.attached) {
         this.updateCheckedDrawable();
      }

   }

   /**
    * If this creates the pressed drawable after attaching, the view keeps its current background
    * until applyBackground or setRippleEnable chooses again.
    */
   public void setPressedColor(int pressedColor) {
      this.pressedColor = pressedColor;
      if (this.attached) {
         this.updatePressedDrawable();
      }

   }

   public void setRippleColor(int rippleColor) {
      this.rippleColor = rippleColor;
      // An existing ripple is updated at once, even when it is not the background in use.
      // Otherwise the color is kept for the next ripple that is created.
      if (this.attached) {
         RippleDrawable ripple = this.rippleDrawable;
         if (ripple != null) {
            ripple.setColor(ColorStateList.valueOf(rippleColor));
         }
      }

   }

   public void setDisabledStrokeColor(int disabledStrokeColor) {
      this.disabledStrokeColor = disabledStrokeColor;
      if (this.attached) {
         this.updateDisabledDrawable();
      }

   }

   /**
    * The width takes effect only while the disabled stroke color is nonzero and the width is
    * positive.
    */
   public void setDisabledStrokeWidth(int disabledStrokeWidth) {
      this.disabledStrokeWidth = disabledStrokeWidth;
      if (this.attached) {
         this.updateDisabledDrawable();
      }

   }

   public void setCheckedStrokeColor(int checkedStrokeColor) {
      this.checkedStrokeColor = checkedStrokeColor;
      if (this.attached) {
         this.updateCheckedDrawable();
      }

   }

   /**
    * The width takes effect only while the checked stroke color is nonzero and the width is
    * positive.
    */
   public void setCheckedStrokeWidth(int checkedStrokeWidth) {
      this.checkedStrokeWidth = checkedStrokeWidth;
      if (this.attached) {
         this.updateCheckedDrawable();
      }

   }

   public void setPressedStrokeColor(int pressedStrokeColor) {
      this.pressedStrokeColor = pressedStrokeColor;
      if (this.attached) {
         this.updatePressedDrawable();
      }

   }

   /**
    * The width takes effect only while the pressed stroke color is nonzero and the width is
    * positive.
    */
   public void setPressedStrokeWidth(int pressedStrokeWidth) {
      this.pressedStrokeWidth = pressedStrokeWidth;
      if (this.attached) {
         this.updatePressedDrawable();
      }

   }

   /**
    * Before attaching, only the flag is stored. After attaching, the background is chosen again by
    * the same rule as applyBackground and set on the view if the view is still alive.
    */
   public void setRippleEnable(boolean rippleEnable) {
      this.rippleEnable = rippleEnable;
      if (this.attached) {
         WeakReference<View> reference = this.holderRef;
         View holder;
         if (reference != null) {
            holder = reference.get();
         } else {
            holder = null;
         }

         if (holder != null) {
            Drawable background;
            if (this.rippleEnable && this.pressedDrawable == null) {
               if (this.rippleDrawable == null) {
                  this.rippleDrawable = this.createRippleDrawable(this.rippleColor, this.stateDrawable);
               }

               background = this.rippleDrawable;
            } else {
               background = this.stateDrawable;
            }

            holder.setBackground(background);
         }
      }

   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
