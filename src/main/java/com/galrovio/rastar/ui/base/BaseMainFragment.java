/*
 * Base for fragments hosted by MainActivity. onAttach stores the context as the activity and
 * onDetach clears it, so getMainActivity is non-null only between those two calls. notifyActivity
 * asks the activity to cancel tab refreshing, and does nothing while detached.
 */
package com.galrovio.rastar.ui.base;

import android.content.Context;

import com.galrovio.rastar.ui.home.MainActivity;

import f.o.c.i_2;

import java.util.HashMap;

public abstract class BaseMainFragment extends BaseFragment {
    public MainActivity activity;
    public HashMap viewCache;

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public final MainActivity getMainActivity() {
        return this.activity;
    }

    public void notifyActivity() {
        MainActivity mainActivity = this.activity;
        if (mainActivity != null) {
            mainActivity.cancelTabRefreshing();
        }
    }

    @Override
    public void onAttach(Context context) {
        i_2.b(context, "context");
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not a MainActivity.
        this.activity = (MainActivity) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }
}
