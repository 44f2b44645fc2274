/*
 * Message dialog filled from plain fields. initView copies title, message and buttonText into the
 * title, message view and button once. The button dismisses the dialog, then runs onConfirm.
 * Changes to the text fields after initView are not shown, while onConfirm is read at click time.
 */
package com.galrovio.rastar.ui.dialog;

import android.view.View;
import android.widget.TextView;

import cn.thinkingdata.android.runtime.TDViewOnClickListenerAspect;

import com.galrovio.rastar.ui.base.BaseCommonDialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.invoke.MethodHandles;
import java.util.HashMap;

public final class SimpleMessageDialog extends BaseCommonDialogFragment {
    public String buttonText;
    public HashMap viewCache;

    @Override
    public void clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public int getContentLayoutId() {
        return 2131558869;
    }

    public final Function0<Unit> getOnConfirm() {
        return this.onConfirm;
    }

    public String message;
    /**
     * Invoked with no null check when the button is clicked, so it must be set by then.
     */
    public Function0<Unit> onConfirm;
    public String title;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    @Override
    public void initView(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.initView(view);
        setTitle(this.title);
        ((TextView) findContentView(androidx.preference.R.id.message)).setText(this.message);
        TextView textView = (TextView) findContentView(2131362649);
        textView.setText(this.buttonText);
        textView.setOnClickListener(new View.OnClickListener() {
            public static JoinPoint.StaticPart ajc$tjp_0 = null;

            static {
                ajc$preClinit();
            }

            public static void ajc$preClinit() {
                Factory builder;
                builder = new Factory("SimpleMessageDialog.kt", MethodHandles.lookup().lookupClass());
                ajc$tjp_0 = builder.makeSJP("method-execution", builder.makeMethodSig("11", "onClick", "com.galrovio.rastar.ui.dialog.SimpleMessageDialog$initRes$$inlined$apply$lambda$1", "android.view.View", "it", "", "void"), 27);
            }

            @Override
            public final void onClick(View view2) {
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view2);
                try {
                    // Dismiss is requested before onConfirm runs. If onConfirm throws, the click
                    // is still reported in the finally block.
                    SimpleMessageDialog.this.dismiss();
                    SimpleMessageDialog.this.getOnConfirm().invoke();
                } finally {
                    TDViewOnClickListenerAspect.aspectOf().onViewClickAOP(joinPoint, view2);
                }
            }
        });
    }
}
