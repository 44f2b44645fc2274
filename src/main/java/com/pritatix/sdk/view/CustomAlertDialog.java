/*
 * Wraps an AlertDialog.Builder with chainable setters and keeps the dialog it last built, so
 * dismiss can close it later. Setters have to come before create; changes made after create affect
 * only the next build.
 */
package com.pritatix.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The SDK's alert: title, message and up to two buttons; create() builds it, dismiss() closes it. */
public class CustomAlertDialog {
    public AlertDialog.Builder mBuilder;
    public AlertDialog mDialog;

    public CustomAlertDialog(Context context) {
        mBuilder = new AlertDialog.Builder(context);
    }

    public CustomAlertDialog setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public CustomAlertDialog setMessage(CharSequence message) {
        mBuilder.setMessage(message);
        return this;
    }

    public CustomAlertDialog setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    public CustomAlertDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog create() {
        // Each call builds a new dialog and replaces the stored one, so dismiss closes only the
        // latest.
        mDialog = mBuilder.create();
        return mDialog;
    }

    public void dismiss() {
        // Does nothing before create.
        if (mDialog != null) mDialog.dismiss();
    }
}
