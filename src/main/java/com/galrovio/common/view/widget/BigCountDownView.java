/*
 * Displays a countdown as hours, minutes and seconds, with each digit in its own text view and two
 * colon views between the pairs. The constructor reads an optional text size, text color and digit
 * background color from XML, inflates the digit layout and applies that styling. initCountDown
 * starts a CountDownTimer whose ticks turn the remaining milliseconds into zero-padded hour,
 * minute and second strings and spread their characters across the six digit views. The timer is
 * cancelled when a new countdown replaces it or the view is detached.
 */
package com.galrovio.common.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.galrovio.common.R;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BigCountDownView extends LinearLayoutCompat {

    /**
     * Millisecond lengths of one second, minute and hour; the digit helpers divide the remaining
     * time by them.
     */
    public final BigDecimal SECONDS = new BigDecimal(1000);
    public final BigDecimal MINUTES = new BigDecimal(60).multiply(SECONDS);
    public final BigDecimal HOURS = new BigDecimal(60).multiply(MINUTES);
    public final String pattern = "00";
    /**
     * The 00 pattern pads each unit to at least two digits, so 5 becomes 05 and the tick handler
     * can always split it into tens and ones.
     */
    public final DecimalFormat decimalFormat = new DecimalFormat(pattern);
    /**
     * Sixty digits of precision is more than any long has, so the divisions and remainders below
     * stay exact.
     */
    public final MathContext mathContext = new MathContext(60, RoundingMode.HALF_DOWN);

    /**
     * -1 marks that no text size attribute was given; textBgColor only takes effect when it
     * differs from white.
     */
    public int textSize = -1;
    public int textBgColor = Color.WHITE;
    /**
     * Kept so that a new countdown or detaching from the window can cancel the running timer.
     */
    public CountDownTimer countdown;
    public ColorStateList textColor;


    public ColorfulTextView hoursTenTxt;
    public ColorfulTextView hoursOneTxt;
    public ColorfulTextView minutesTenTxt;
    public ColorfulTextView minutesOneTxt;
    public ColorfulTextView secondsTenTxt;
    public ColorfulTextView secondsOneTxt;
    public TextView colon1Txt;
    public TextView colon2Txt;

    public BigCountDownView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(LinearLayoutCompat.HORIZONTAL);
        Resources.Theme theme = context.getTheme();
        if (theme != null) {
            TypedArray attributesSet = theme.obtainStyledAttributes(attributeSet, R.styleable.CountDownView, 0, 0);
            if (attributesSet != null) {
                // The current field values serve as defaults when an attribute is missing;
                // getColorStateList returns null when absent, which leaves the layout's own colors
                // in place.
                this.textSize = attributesSet.getDimensionPixelSize(R.styleable.CountDownView_textSize, textSize);
                this.textColor = attributesSet.getColorStateList(R.styleable.CountDownView_timeTextColor);
                this.textBgColor = attributesSet.getColor(R.styleable.CountDownView_textBgColor, this.textBgColor);
                attributesSet.recycle();
            }
        }
        inflate(context, R.layout.layout_big_countdown, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.hoursTenTxt = findViewById(R.id.hours_ten);
        this.hoursOneTxt = findViewById(R.id.hours_one);
        this.minutesTenTxt = findViewById(R.id.minutes_ten);
        this.minutesOneTxt = findViewById(R.id.minutes_one);
        this.secondsTenTxt = findViewById(R.id.seconds_ten);
        this.secondsOneTxt = findViewById(R.id.seconds_one);
        this.colon1Txt = findViewById(R.id.colon_1);
        this.colon2Txt = findViewById(R.id.colon_2);
        hoursTenTxt.getPaint().setFakeBoldText(true);
        hoursOneTxt.getPaint().setFakeBoldText(true);
        minutesTenTxt.getPaint().setFakeBoldText(true);
        minutesOneTxt.getPaint().setFakeBoldText(true);
        secondsTenTxt.getPaint().setFakeBoldText(true);
        secondsOneTxt.getPaint().setFakeBoldText(true);
        colon1Txt.getPaint().setFakeBoldText(true);
        colon2Txt.getPaint().setFakeBoldText(true);
        // Sizes go straight to each paint in pixels; the two colon views are sized and colored
        // like the digits but get no background below.
        if (textSize != -1) {
            hoursTenTxt.getPaint().setTextSize(textSize);
            hoursOneTxt.getPaint().setTextSize(textSize);
            minutesTenTxt.getPaint().setTextSize(textSize);
            minutesOneTxt.getPaint().setTextSize(textSize);
            secondsTenTxt.getPaint().setTextSize(textSize);
            secondsOneTxt.getPaint().setTextSize(textSize);
            colon1Txt.getPaint().setTextSize(textSize);
            colon2Txt.getPaint().setTextSize(textSize);
        }
        if (this.textColor != null) {
            hoursTenTxt.setTextColor(this.textColor);
            hoursOneTxt.setTextColor(this.textColor);
            minutesTenTxt.setTextColor(this.textColor);
            minutesOneTxt.setTextColor(this.textColor);
            secondsTenTxt.setTextColor(this.textColor);
            secondsOneTxt.setTextColor(this.textColor);
            colon1Txt.setTextColor(this.textColor);
            colon2Txt.setTextColor(this.textColor);
        }
        if (this.textBgColor != Color.WHITE) {
            hoursTenTxt.setBackgroundColor(this.textBgColor);
            hoursOneTxt.setBackgroundColor(this.textBgColor);
            minutesTenTxt.setBackgroundColor(this.textBgColor);
            minutesOneTxt.setBackgroundColor(this.textBgColor);
            secondsTenTxt.setBackgroundColor(this.textBgColor);
            secondsOneTxt.setBackgroundColor(this.textBgColor);
        }
    }

    /**
     * Whole hours in the remaining time; 3,725,000 ms gives 1, formatted as 01.
     */
    private String hour(long millis) {
        BigDecimal data = new BigDecimal(millis).divideToIntegralValue(HOURS, mathContext);
        return decimalFormat.format(data);
    }

    /**
     * Minutes left after removing whole hours; 3,725,000 ms leaves 125,000, which divides to 2,
     * shown as 02.
     */
    private String minutes(long millis) {
        BigDecimal data = new BigDecimal(millis).remainder(HOURS,
                mathContext).divideToIntegralValue(MINUTES);
        return decimalFormat.format(data);

    }

    /**
     * Seconds left after removing whole minutes; 3,725,000 ms leaves 5,000, giving 5, shown as 05,
     * and the millisecond fraction is dropped, so 5,999 also shows 05.
     */
    private String seconds(long millis) {
        BigDecimal remainder = new BigDecimal(millis).remainder(MINUTES, mathContext);
        BigDecimal data = remainder.divideToIntegralValue(SECONDS);
        return decimalFormat.format(data);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countdown != null) {
            countdown.cancel();
        }
    }

    /**
     * Replaces any earlier countdown with a new one of the given length in milliseconds and starts
     * it; onFinish runs when the timer completes unless it is cancelled first.
     */
    public final void initCountDown(long duration, final Function0<Unit> onFinish) {
        if (countdown != null) {
            countdown.cancel();
        }
        // Ticks once per second and shows each digit of hh:mm:ss in its own view
        this.countdown = new CountDownTimer(duration, 1000L) {
            @Override
            public void onFinish() {
                onFinish.invoke();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                String hour = hour(millisUntilFinished);
                String minutes = minutes(millisUntilFinished);
                String seconds = seconds(millisUntilFinished);
                // Each unit string is split into its first and second characters, one per digit
                // view.
                hoursTenTxt.setText(hour.subSequence(0, 1));
                hoursOneTxt.setText(hour.subSequence(1, 2));
                minutesTenTxt.setText(minutes.subSequence(0, 1));
                minutesOneTxt.setText(minutes.subSequence(1, 2));
                secondsTenTxt.setText(seconds.subSequence(0, 1));
                secondsOneTxt.setText(seconds.subSequence(1, 2));
            }
        };
        if (countdown != null) countdown.start();
    }
}
