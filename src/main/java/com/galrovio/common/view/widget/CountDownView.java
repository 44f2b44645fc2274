/*
 * Shows a countdown as two-digit hours, minutes and seconds with two colon views between them, all
 * inflated from a layout in the constructor. Nothing counts until initCountDown runs. It picks
 * colors by type, cancels any earlier timer and starts a CountdownEx that fires about every 1000
 * ms. On each tick and at finish, the timer splits the remaining milliseconds with hour, minutes
 * and seconds, writes the three texts, then calls updateBgByType. onDetachedFromWindow cancels the
 * timer, so a reattached view stays still until initCountDown is called again.
 */
package com.galrovio.common.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.galrovio.common.R;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CountDownView extends LinearLayoutCompat {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_RED = 0;
    public static final CompanionObject Companion = new CompanionObject(null);

    /**
     * Millisecond divisors built in declaration order: SECONDS is 1000, MINUTES 60000, HOURS
     * 3600000.
     */
    public final BigDecimal SECONDS = new BigDecimal(1000);         // 1s=1000ms
    public final BigDecimal MINUTES = new BigDecimal(60).multiply(SECONDS); // 60s=1min
    public final BigDecimal HOURS = new BigDecimal(60).multiply(MINUTES);   // 60min=1h

    /**
     * Serves both as the zero-padding format and as the text updateBgByType compares against, so
     * changing it changes both.
     */
    public final String pattern = "00";
    public final DecimalFormat decimalFormat = new DecimalFormat(pattern);

    /**
     * Sixty digits is far more than the nineteen a long can hold, so the divisions and remainders
     * below stay exact.
     */
    public final MathContext mathContext = new MathContext(60, RoundingMode.HALF_DOWN);

    public ColorfulTextView hoursTxt;
    public ColorfulTextView minutesTxt;
    public ColorfulTextView secondsTxt;
    public TextView colon1Txt;
    public TextView colon2Txt;

    public CountDownTimer countdown;
    /**
     * Stays -1 until initCountDown, and -1 is not TYPE_RED, so no greying applies under it.
     */
    public int type = -1;

    public Function0<Unit> onFinish;

    /**
     * Both arguments must be non-null. The inflated layout must hold ColorfulTextView views with
     * ids hours, minutes and seconds and TextView views colon_1 and colon_2, or the casts below
     * throw ClassCastException.
     */
    public CountDownView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);

        Intrinsics.checkNotNullParameter(context,"context");
        Intrinsics.checkNotNullParameter(attributeSet,"attributeSet");
        setOrientation(HORIZONTAL);

        ViewGroup.inflate(context, R.layout.layout_countdown, this);
        setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        View view=findViewById(R.id.hours);
        Intrinsics.areEqual(view,"findViewById(R.id.hours)");
        hoursTxt=(ColorfulTextView) view;

        View view2 = findViewById(R.id.minutes);
        Intrinsics.areEqual(view2,"findViewById(R.id.minutes)");
        minutesTxt=(ColorfulTextView) view2;

        View view3 = findViewById(R.id.seconds);
        Intrinsics.areEqual(view3,"findViewById(R.id.seconds)");
        secondsTxt=(ColorfulTextView) view3;

        View view4 = findViewById(R.id.colon_1);
        Intrinsics.areEqual(view4,"findViewById(R.id.colon_1)");
        colon1Txt=(TextView) view4;

        View view5 = findViewById(R.id.colon_2);
        Intrinsics.areEqual(view5,"findViewById(R.id.colon_2)");
        colon2Txt=(TextView) view5;




            // Fake bold draws a synthetic bold stroke whatever the font, and it is applied to
            // digits and colons alike.
            TextPaint paint=hoursTxt.getPaint();
            Intrinsics.areEqual(paint,"hoursTxt.paint");
            paint.setFakeBoldText(true);

            TextPaint paint2 =minutesTxt.getPaint();
            Intrinsics.areEqual(paint2,"minutesTxt.paint");
            paint2.setFakeBoldText(true);

            TextPaint paint3 =secondsTxt.getPaint();
            Intrinsics.areEqual(paint3,"secondsTxt.paint");
            paint3.setFakeBoldText(true);

            TextPaint paint4 =colon1Txt.getPaint();
            Intrinsics.areEqual(paint4,"colon1Txt.paint");
            paint4.setFakeBoldText(true);

            TextPaint paint5 =colon2Txt.getPaint();
            Intrinsics.areEqual(paint5,"colon2Txt.paint");
            paint5.setFakeBoldText(true);
    }


    /**
     * Calling it again restarts from millisInFuture with the new colors and callback. Only the
     * three digit views are recolored.
     */
    public final void initCountDown(int type, long millisInFuture, Function0<Unit> onFinish) {
        int bgColor, textColor;

        Intrinsics.checkNotNullParameter(onFinish, "onFinish");
        this.type = type;
        this.onFinish =onFinish;



        // Only type 1 (TYPE_NORMAL) gets black on grey. TYPE_RED and any other value get white on
        // red, but only TYPE_RED later gets greyed in updateBgByType.
        if (type ==1) {
            textColor = ContextCompat.getColor(this.getContext(), R.color.rastar_black);
            bgColor = ContextCompat.getColor(this.getContext(), R.color.rastar_grey_2);
        } else {
            textColor = ContextCompat.getColor(this.getContext(), R.color.white);
            bgColor = ContextCompat.getColor(this.getContext(), R.color.rastar_red);
        }

        hoursTxt.setTextColor(textColor);
        minutesTxt.setTextColor(textColor);
        secondsTxt.setTextColor(textColor);

        hoursTxt.setBackgroundColor(bgColor);
        minutesTxt.setBackgroundColor(bgColor);
        secondsTxt.setBackgroundColor(bgColor);

        // Cancelling first keeps an earlier timer from writing into the same views and firing its
        // own onFinish as well.
        if (this.countdown != null) {
            this.countdown.cancel();
        }
        this.countdown = new CountdownEx(this, millisInFuture, onFinish, 1000);
        CountDownTimer countdown = this.countdown;
        if (countdown != null) {
            countdown.start();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("countdown");
            throw null;
        }
    }

    /**
     * Whole hours left. "00" sets only a minimum width, so 100 hours or more print three or more
     * digits. Example: 3,725,000 / 3,600,000 gives 1, shown as "01".
     */
    private final String hour(long millisUntilFinished) {
        BigDecimal data= BigDecimal.valueOf(millisUntilFinished).divideToIntegralValue(HOURS,mathContext);
        String format = decimalFormat.format(data);
        Intrinsics.checkNotNullExpressionValue(format, "decimalFormat.format(data)");
        return format;
    }

    private final String minutes(long millisUntilFinished) {
        // The remainder drops whole hours, then whole minutes are counted. Example: 3,725,000 mod
        // 3,600,000 is 125,000, and 125,000 / 60,000 gives 2, shown as "02".
        BigDecimal data = BigDecimal.valueOf(millisUntilFinished).remainder(HOURS, mathContext).divideToIntegralValue(MINUTES);
        String format=decimalFormat.format(data);
        Intrinsics.areEqual(format,"decimalFormat.format(data)");
        return format;
    }

    private final String seconds(long millisUntilFinished) {
        // Example: 3,725,000 mod 60,000 is 5,000, and 5,000 / 1,000 gives 5, shown as "05".
        BigDecimal data=BigDecimal.valueOf(millisUntilFinished).remainder(MINUTES, mathContext).divideToIntegralValue(SECONDS);
        String format=decimalFormat.format(data);
        Intrinsics.areEqual(format,"decimalFormat.format(data)");
        return format;
    }

    /**
     * Cancelling also stops the timer's onFinish, so the caller's callback does not run for a view
     * that has left the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CountDownTimer countdown = this.countdown;
        if (countdown != null) {
            countdown.cancel();
        }
    }

    /**
     * Greys from the left only: minutes are checked once hours read "00", and seconds once minutes
     * do too. Example: 00:05:30 greys hours only, while 00:00:42 greys hours and minutes. Nothing
     * here restores the red background.
     */
    private final void updateBgByType() {
        if (this.type == TYPE_RED && Intrinsics.areEqual(hoursTxt.getText(), pattern)) {
            hoursTxt.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.rastar_grey_2));
            if (Intrinsics.areEqual(minutesTxt.getText(), pattern)) {
                minutesTxt.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.rastar_grey_2));
                if (Intrinsics.areEqual(secondsTxt.getText(), pattern)) {
                    secondsTxt.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.rastar_grey_2));
                }
            }
        }
    }

    /**
     * Being static, it reaches the view and its private formatters through the explicit
     * countDownView field.
     */
    private static final class CountdownEx extends CountDownTimer {
        private final Function0<Unit> onFinish;
        final CountDownView countDownView;

        public CountdownEx(CountDownView countDownView,long millisInFuture, Function0<Unit> onFinish, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.countDownView=countDownView;
            this.onFinish = onFinish;
        }

        @Override
        public void onFinish() {
            // The texts are set to zero and checked before handing over to the caller's callback.
            countDownView.hoursTxt.setText(countDownView.hour(0L));
            countDownView.minutesTxt.setText(countDownView.minutes(0L));
            countDownView.secondsTxt.setText(countDownView.seconds(0L));
            countDownView.updateBgByType();
            this.onFinish.invoke();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countDownView.hoursTxt.setText(countDownView.hour(millisUntilFinished));
            countDownView.minutesTxt.setText(countDownView.minutes(millisUntilFinished));
            countDownView.secondsTxt.setText(countDownView.seconds(millisUntilFinished));
            countDownView.updateBgByType();
        }
    }

    public static final class CompanionObject {
        public CompanionObject() {
        }

        public CompanionObject(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }


}
