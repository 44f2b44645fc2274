/*
 * Shows a single MaterialUiModel. After the base initView, showResult sets a fixed title and fills
 * the image, name and description content views from material. It also empties a fourth text view
 * and makes a button dismiss the dialog. material is read without a check, so it must be set
 * before the view is created.
 */
package com.galrovio.rastar.ui.dialog;

import android.view.View;
import android.widget.TextView;

import cn.thinkingdata.android.runtime.TDViewOnClickListenerAspect;

import com.galrovio.rastar.data.ui.MaterialUiModel;
import com.galrovio.rastar.ui.base.BaseCommonDialogFragment;
import com.galrovio.rastar.view.image.MaterialsImageView;

import kotlin.jvm.internal.Intrinsics;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.invoke.MethodHandles;
import java.util.HashMap;

public final class ForgeResultDialog extends BaseCommonDialogFragment {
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
        return 2131558575;
    }

    /**
     * Read in showResult with no null check; it must be assigned before initView runs.
     */
    public MaterialUiModel material;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    @Override
    public void initView(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Base setup runs first, and only after it does showResult fill the content views.
        super.initView(view);
        showResult();
    }

    public final void showResult() {
        setTitleRes(2131755051);
        MaterialsImageView materialsImageView = (MaterialsImageView) findContentView(2131362195);
        TextView textView = (TextView) findContentView(2131362198);
        TextView textView2 = (TextView) findContentView(2131362193);
        TextView textView3 = (TextView) findContentView(2131362189);
        MaterialUiModel materialUiModel = this.material;
        materialsImageView.show(materialUiModel);
        textView.setText(materialUiModel.getName());
        textView2.setText(materialUiModel.getDes());
        // Always set to empty, which replaces any text the layout gave that view.
        textView3.setText("");
        ((TextView) findContentView(2131362649)).setOnClickListener(new View.OnClickListener() {
            public static JoinPoint.StaticPart ajc$tjp_0 = null;

            static {
                ajc$preClinit();
            }

            public static void ajc$preClinit() {
                Factory builder;
                builder = new Factory("ForgeResultDialog.kt", MethodHandles.lookup().lookupClass());
                ajc$tjp_0 = builder.makeSJP("method-execution", builder.makeMethodSig("11", "onClick", "com.galrovio.rastar.ui.dialog.ForgeResultDialog$showResult$2", "android.view.View", "it", "", "void"), 35);
            }

            @Override
            public final void onClick(View view) {
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
                try {
                    ForgeResultDialog.this.dismiss();
                } finally {
                    TDViewOnClickListenerAspect.aspectOf().onViewClickAOP(joinPoint, view);
                }
            }
        });
    }
}
