/*
 * Dialog that tells the user about a ban: it shows the reason and the end time from a
 * ForbiddenModel and closes when confirm is pressed. The constructor stores the model and fills
 * the views at once.
 */
package com.galrovio.rastar.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrovio.common.basic.BaseDialog;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.model.ForbiddenModel;

/**
 * 封禁信息
 */
public final class SealInfoDialog extends BaseDialog {
    /**
     * Read only once, in initRes, so changes made after construction are not shown.
     */
    public final ForbiddenModel forbiddenInfo;

    public SealInfoDialog(Context context, ForbiddenModel forbiddenModel) {
        super(context);
        this.forbiddenInfo = forbiddenModel;
        // The layout's views must exist here, as initRes looks them up straight away.
        initRes();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_seal_info_layout;
    }

    /**
     * Puts the reason and end time into their text views as given, with no formatting.
     */
    public void initRes() {
        View reasonView = findViewById(R.id.content_tv);
        ((TextView) reasonView).setText(this.forbiddenInfo.getReason());
        View endTimeView = findViewById(R.id.unsealed_time_tv);
        ((TextView) endTimeView).setText(this.forbiddenInfo.getEndTime());
        View confirmView = findViewById(R.id.confirm_btn);
        ((Button) confirmView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm only closes the dialog.
                SealInfoDialog.this.dismiss();
            }
        });
    }
}
