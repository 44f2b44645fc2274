/*
 * Shows a caller-supplied content view in a frameless dialog whose window size depends on screen
 * orientation and a dialog type. The type travels from newInstance through the fragment arguments
 * to onCreate, which copies it into mType. onCreateView measures the display, picks a width and
 * height for that type, and returns mContentView, so setContentView must be called before the
 * fragment creates its view. onStart then applies the stored size to the dialog window.
 */
package com.pritatix.sdk.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class CustomDialog extends DialogFragment {
    /**
     * Bundle key under which newInstance stores the type and onCreate reads it back.
     */
    public static final String ARG_TYPE = "param1";

    public static final int DIALOG_TYPE_NORMAL = 0;
    public static final int DIALOG_TYPE_TEL = 1;

    /**
     * Kept as the normal type when the fragment has no arguments, for example when it was built
     * with the plain constructor.
     */
    public int mType = DIALOG_TYPE_NORMAL;

    public int mWidth;
    public int mHeight;

    public View mContentView;

    public static CustomDialog newInstance(int type) {
        CustomDialog dialog = new CustomDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        dialog.setArguments(args);
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, 0);

        return dialog;
    }

    /**
     * Builds a subclass by reflection, so dialogClass needs an accessible no-argument constructor.
     * Returns null for a null class and when reflection throws either caught exception.
     */
    public static <T extends CustomDialog> T newInstance(int type, Class<T> dialogClass) {
        try {
            if (dialogClass == null) {
                return null;
            }

            T dialog = dialogClass.newInstance();

            Bundle args = new Bundle();
            args.putInt(ARG_TYPE, type);
            dialog.setArguments(args);
            dialog.setStyle(DialogFragment.STYLE_NO_FRAME, 0);

            return dialog;
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Hook run by onCreateView after the size is computed; its result replaces mHeight, so a
     * subclass can override it to force its own height.
     */
    public int adjustWindowHeight() {
        return mHeight;
    }

    public int adjustWindowWidth() {
        return mWidth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mType keeps its default.
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Example on a 1920x1080 landscape screen: the normal type gives 1344x756 and the tel type
        // 960x540. On a 1080x1920 portrait screen the normal type gives width 972 with
        // wrap-content height, and the tel type gives 864x576.
        switch (mType) {
            case DIALOG_TYPE_NORMAL:
                if (dm.widthPixels > dm.heightPixels) {
                    mWidth = (int) (dm.widthPixels * 0.7);
                    mHeight = (int) (dm.heightPixels * 0.7);
                } else {
                    mWidth = (int) (dm.widthPixels * 0.9);
                    mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
                }
                break;
            case DIALOG_TYPE_TEL:
                if (dm.widthPixels > dm.heightPixels) {
                    mWidth = (int) (dm.widthPixels * 0.5);
                    mHeight = (int) (dm.heightPixels * 0.5);
                } else {
                    mWidth = (int) (dm.widthPixels * 0.8);
                    mHeight = (int) (dm.heightPixels * 0.3);
                }
                break;
            // Any other type value fills the width and wraps the height.
            default:
                mWidth = WindowManager.LayoutParams.MATCH_PARENT;
                mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        // Runs after the switch so that overrides see the computed values and can replace them.
        mWidth = adjustWindowWidth();
        mHeight = adjustWindowHeight();

        // Returns whatever setContentView stored, which is null if it was never called.
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog is null when the fragment is not hosted as a dialog, so the size is applied
        // only when there is a window.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(mWidth, mHeight);
        }

    }

    public void setContentView(View contentView) {
        this.mContentView = contentView;
    }

}
