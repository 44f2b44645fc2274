package com.pritatix.sdk.dialog;

/** A panel kept on DialogStack: shown, hidden under the next one, shown again, dismissed. */
public interface IDialog {
    void show();

    void hide();

    void display();

    void dismiss();
}
