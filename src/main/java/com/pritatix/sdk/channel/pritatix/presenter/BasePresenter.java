/*
 * Base for dialog presenters. Each constructor stores the activity, and optionally the user, and
 * then calls the subclass's init. Because of that, init runs before the subclass's own field
 * initializers and constructor body. show is left to subclasses, and dismiss stops the timers of
 * both shared dialog singletons.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.view.BindIdCardDialog;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;

public abstract class BasePresenter {
    public UserBean mUserBean;

    public Activity mActivity;

    public BasePresenter(Activity activity, UserBean userBean) {
        this.mActivity = activity;
        this.mUserBean = userBean;

        init();
    }

    /**
     * Leaves mUserBean null, so subclasses using this constructor must not read the user.
     */
    public BasePresenter(Activity activity) {
        this.mActivity = activity;

        init();
    }

    public abstract void init();

    public abstract void show();

    public void dismiss() {
        CommonDialogFactory.getInstance().stopTimer();
        BindIdCardDialog.getInstance().stopTimer();
    }
}
