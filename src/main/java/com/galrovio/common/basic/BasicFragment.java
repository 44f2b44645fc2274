/*
 * Base fragment that registers for events in onCreate and unregisters in onDestroy, passing sticky
 * MessageEvents received on the main thread to handleEvent. onCreateView inflates getLayoutId
 * without attaching, passes the view to bindViews, then sets viewCreated; onDestroyView clears
 * that flag and viewCache. onViewReady runs from onActivityCreated, after the view has been
 * created.
 */
package com.galrovio.common.basic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.event.EventPoster;
import app.event.MessageEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasicFragment extends Fragment {
    /**
     * Raw map emptied in onDestroyView by clearViewCache; it may be null.
     */
    public HashMap viewCache;
    public boolean viewCreated;

    public abstract int getLayoutId();

    public abstract void bindViews(View view);

    public void onViewReady() {

    }

    public void handleEvent(MessageEvent event) {
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    public final boolean isViewCreated() {
        return viewCreated;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onViewReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventPoster.INSTANCE.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        bindViews(view);
        // Set after bindViews, so isViewCreated is still false while views are being bound.
        viewCreated = true;
        return view;
    }

    /** Body of onCreateView, as the AspectJ closure app.fragment.FragmentViewCreator calls it. */
    public static View inflateContentView(BasicFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle bundle, org.aspectj.lang.JoinPoint joinPoint) {
        // Static entry point that only delegates to the instance's onCreateView; the join point is
        // not read.
        return fragment.onCreateView(inflater, container, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventPoster.INSTANCE.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        clearViewCache();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN,
            sticky = true)
    public final void onMessageEvent(MessageEvent msg) {
        handleEvent(msg);
    }
}
