/*
 * Wraps one NoticeBean. show builds a CustomAlertDialog with the notice title and the content
 * rendered as HTML. Because the dialog is not cancelable, back and outside taps do not close it.
 * The confirm button hands the notice itself to the callable.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.text.Html;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.object.NoticeBean;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

/** The game notice shown after login; closing it goes on with the login (callable). */
public class NoticeDialog {
    public NoticeBean mNotice;

    public NoticeDialog(NoticeBean notice) {
        mNotice = notice;
    }

    public void show(Activity activity, final Callable callable) {
        // String.valueOf turns a null content into the text "null" instead of failing.
        new CustomAlertDialog(activity).setTitle(mNotice.getTitle())
                .setMessage(Html.fromHtml(String.valueOf(mNotice.getContent()))).setCancelable(false)
                .setPositiveButton(ResUtil.getString(activity, "lt_confirm_text"), (d, w) -> { if (callable != null) callable.call(mNotice); })
                .create().show();
    }
}
