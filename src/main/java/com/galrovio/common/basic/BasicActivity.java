/*
 * Base activity whose onCreate injects routed fields and sets the layout from getLayoutId when
 * that id is positive. Unless skipInit is set, it then registers for events and calls initView,
 * initListener and initData in that order. Sticky MessageEvents are received on the main thread
 * and passed to handleEvent. The loadingShown flag keeps showLoading from stacking dialogs, and
 * onDestroy dismisses a shown dialog and unregisters.
 */
package com.galrovio.common.basic;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.event.EventPoster;
import app.event.MessageEvent;

import com.galrovio.common.view.dialog.LoadingDialog;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasicActivity extends AppCompatActivity {
    public LoadingDialog loadingDialog;
    public boolean loadingShown;
    /**
     * Read only in onCreate, so it must be set before super.onCreate runs to skip registration and
     * the three init calls.
     */
    public boolean skipInit;

    public final void showLoading(){
        if (!loadingShown){
            loadingShown = true;
            showLoadingDialog();
        }
    }

    public final void setSkipInit(boolean skipInit) {
        this.skipInit = skipInit;
    }

    /**
     * true shows the dialog once until it is hidden; false dismisses it and clears loadingShown.
     */
    public final void setLoading(boolean loading) {
        if (loading){
            showLoading();
        }else {
            hideLoadingDialog();
        }
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        if (getLayoutId() > 0){
            setContentView(getLayoutId());
        }
        if (!skipInit){
            EventPoster.INSTANCE.register(this);
            initView();
            initListener();
            initData();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (loadingShown){
            hideLoadingDialog();
        }
        EventPoster.INSTANCE.unregister(this);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN,
            sticky = true
    )
    public final void onMessageEvent(MessageEvent msg) {
        handleEvent(msg);
    }

    public abstract void initView();

    public abstract void initListener();

    public abstract void initData();

    public abstract int getLayoutId();

    /**
     * Makes a new dialog on each call and replaces the field; showLoading calls this only while
     * loadingShown is false, so a shown dialog is not replaced that way.
     */
    public final void showLoadingDialog(){
        loadingDialog = new LoadingDialog(this);
        if (loadingDialog != null){
            loadingDialog.show();
        }
    }

    public final void hideLoadingDialog(){
        Dialog dialog = loadingDialog;
        if (dialog != null){
            dialog.dismiss();
        }
        loadingShown = false;
    }

    public void handleEvent(MessageEvent event) {
    }
}
