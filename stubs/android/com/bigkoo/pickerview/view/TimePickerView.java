// Stand-in for Android-PickerView's TimePickerView, for running here: a dialog with a title, one
// number wheel per shown column (kept within the range) and cancel / confirm; confirm returns the
// chosen time to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder b;
    private final Dialog dialog;
    private final LinearLayout container;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar value = Calendar.getInstance();

    public TimePickerView(TimePickerBuilder builder) {
        b = builder;
        if (b.date != null) value.setTimeInMillis(b.date.getTimeInMillis());
        clamp();
        // The picker always shows in a Dialog here. The real picker by default adds its view to
        // the activity's decor view and uses a dialog only when asked to.
        dialog = new Dialog(b.context);
        dialog.setCanceledOnTouchOutside(b.cancelable);
        container = new LinearLayout(b.context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(b.bgColor);
        LinearLayout bar = new LinearLayout(b.context);
        bar.setBackgroundColor(b.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = button("取消", b.cancelColor);
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView title = new TextView(b.context);
        title.setText(b.title);
        title.setTextColor(b.titleColor);
        title.setGravity(Gravity.CENTER);
        Button submit = button("确定", b.submitColor);
        submit.setOnClickListener(v -> {
            clamp();
            dialog.dismiss();
            b.listener.onTimeSelect(value.getTime(), v);
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(submit);
        LinearLayout row = new LinearLayout(b.context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (!b.type[i]) continue;
            final int field = FIELDS[i];
            // The builder's centre and outer text colours, content text size and divider colour
            // are never applied to these wheels, unlike the real picker, which styles its wheels
            // with them.
            NumberPicker w = new NumberPicker(b.context);
            w.setOnValueChangedListener((p, o, n) -> {
                int day = value.get(Calendar.DAY_OF_MONTH);
                value.set(Calendar.DAY_OF_MONTH, 1);
                value.set(field, field == Calendar.MONTH ? n - 1 : n);
                if (field != Calendar.DAY_OF_MONTH) value.set(Calendar.DAY_OF_MONTH, Math.min(day, value.getActualMaximum(Calendar.DAY_OF_MONTH)));
                clamp();
                update();
            });
            wheels[i] = w;
            row.addView(w);
        }
        container.addView(bar, -1, -2);
        container.addView(row, -1, -2);
        dialog.setContentView(container);
        update();
    }

    private Button button(String text, int color) {
        Button btn = new Button(b.context);
        btn.setText(text);
        btn.setTextColor(color);
        return btn;
    }

    private void clamp() {
        if (b.startDate != null && value.before(b.startDate)) value.setTimeInMillis(b.startDate.getTimeInMillis());
        if (b.endDate != null && value.after(b.endDate)) value.setTimeInMillis(b.endDate.getTimeInMillis());
    }

    private void update() {
        int minYear = b.startDate == null ? 1900 : b.startDate.get(Calendar.YEAR);
        int maxYear = b.endDate == null ? 2100 : b.endDate.get(Calendar.YEAR);
        int[][] ranges = {{minYear, maxYear}, {1, 12}, {1, value.getActualMaximum(Calendar.DAY_OF_MONTH)}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (wheels[i] == null) continue;
            wheels[i].setMinValue(ranges[i][0]);
            wheels[i].setMaxValue(ranges[i][1]);
            wheels[i].setValue(value.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
    }

    public ViewGroup getDialogContainerLayout() {
        return container;
    }

    public void show() {
        dialog.show();
    }
}
