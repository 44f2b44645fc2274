/*
 * Fragment dialog shown when a fight is lost. It sets its title and wires a button that closes the
 * dialog and then runs an optional onFail callback. The content layout comes from
 * getContentLayoutId. The view cache is cleared when the view is destroyed.
 */
package com.galrovio.rastar.ui.dialog;

import android.view.View;
import android.widget.Button;

import com.galrovio.rastar.ui.base.BaseCommonDialogFragment;
import com.galrovio.rastar.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 战斗中战斗失败弹窗
 */
public final class FightingFailDialog extends BaseCommonDialogFragment {
    /**
     * Optional; it may stay null, in which case the button just closes the dialog.
     */
    public Function0<Unit> onFail;
    /**
     * Only cleared in the code shown here, never filled.
     */
    public HashMap cachedViews;

    public final Function0<Unit> getOnFail() {
        return this.onFail;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Sets the title after the base class has set up the view.
        setTitle(getString(R.string.fight_fail_text));
        ((Button) view.findViewById(R.id.to_weapon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before onFail runs. onFail is read at click time, so a
                // value set after initView still applies.
                FightingFailDialog.this.dismiss();
                Function0<Unit> action = FightingFailDialog.this.getOnFail();
                if (action != null) {
                    action.invoke();
                }
            }
        });
    }

    /**
     * Can be called before or after the view is built, since the click handler reads the field
     * when the button is tapped.
     */
    public final void setOnFail(Function0<Unit> onFail) {
        this.onFail = onFail;
    }

    @Override
    public void clearFindViewByIdCache() {
        // Skips clearing when the map was never created.
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fight_fail_dialog_layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the cache after the base class has torn down its view.
        clearFindViewByIdCache();
    }
}
