// Stand-in for Android-PickerView's TimePickerBuilder, for running here: the options of a TimePickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import java.util.Calendar;

public class TimePickerBuilder {
    public final Context context;
    public final OnTimeSelectListener listener;
    public boolean[] type = {true, true, true, false, false, false};
    public String title = "";
    public Calendar date, startDate, endDate;
    public int textColorCenter = 0xff2a2a2a, textColorOut = 0xffa8a8a8, titleColor = 0xff000000, titleBgColor = 0xfff5f5f5,
            bgColor = 0xffffffff, submitColor = 0xff057dff, cancelColor = 0xff057dff, dividerColor = 0xffd5d5d5, contentSize = 18;
    public boolean cancelable = true;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Shown columns: year, month, day, hours, minutes, seconds. */
    public TimePickerBuilder setType(boolean[] type) { this.type = type; return this; }
    public TimePickerBuilder setTitleText(String title) { this.title = title; return this; }
    /**
     * This is ignored here, while in Android-PickerView it makes the unit labels show only on the
     * selected row.
     */
    public TimePickerBuilder isCenterLabel(boolean centerLabel) { return this; }
    public TimePickerBuilder setDate(Calendar date) { this.date = date; return this; }
    public TimePickerBuilder setRangDate(Calendar start, Calendar end) { startDate = start; endDate = end; return this; }
    public TimePickerBuilder setTextColorCenter(int color) { textColorCenter = color; return this; }
    public TimePickerBuilder setTextColorOut(int color) { textColorOut = color; return this; }
    /**
     * This is ignored here, while in Android-PickerView it sets the text size of the cancel and
     * confirm buttons.
     */
    public TimePickerBuilder setSubCalSize(int sp) { return this; }
    public TimePickerBuilder setContentTextSize(int sp) { contentSize = sp; return this; }
    public TimePickerBuilder setTitleColor(int color) { titleColor = color; return this; }
    public TimePickerBuilder setTitleBgColor(int color) { titleBgColor = color; return this; }
    public TimePickerBuilder setBgColor(int color) { bgColor = color; return this; }
    public TimePickerBuilder setSubmitColor(int color) { submitColor = color; return this; }
    public TimePickerBuilder setCancelColor(int color) { cancelColor = color; return this; }
    public TimePickerBuilder setDividerColor(int color) { dividerColor = color; return this; }
    public TimePickerBuilder setOutSideCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }

    public TimePickerView build() { return new TimePickerView(this); }
}
