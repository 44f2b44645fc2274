/*
 * Shows the battle count, total damage and reward items held in keywordReward. initView binds the
 * title and list views, writes the two counts into the title, and converts each reward item into a
 * MaterialUiModel. Those models are shown left to right in a RecyclerView, and the close button is
 * wired to dismiss the dialog. keywordReward is read without a check, so it must be set before the
 * view is created.
 */
package com.galrovio.rastar.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.transform.MaterialMapperKt;

import cn.thinkingdata.android.runtime.TDViewOnClickListenerAspect;

import com.galrovio.rastar.adapter.RewardListAdapter;
import com.galrovio.rastar.data.model.KeywordReward;
import com.galrovio.rastar.data.model.MyEquipItem;
import com.galrovio.rastar.data.ui.MaterialUiModel;
import com.galrovio.rastar.ui.base.BaseDialogFragment;
import com.galrovio.rastar.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class BattleBallRewardDialog extends BaseDialogFragment {
    public TextView attackTitleTv;
    public HashMap viewCache;

    @Override
    public void clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.reward_dialog;
    }

    /**
     * Must be non-null when initView runs, or reading the battle count throws.
     */
    public KeywordReward keywordReward;
    public RecyclerView rewardList;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    @Override
    public void initView(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        View titleView = view.findViewById(R.id.reward_dialog_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "findViewById(id)");
        this.attackTitleTv = (TextView) titleView;
        View listView = view.findViewById(R.id.reward_list);
        Intrinsics.checkNotNullExpressionValue(listView, "findViewById(id)");
        this.rewardList = (RecyclerView) listView;
        TextView textView = this.attackTitleTv;
        if (textView != null) {
            // fight_count_and_result takes two integers in order: the battle count, then the total
            // damage.
            textView.setText(getString(R.string.fight_count_and_result, Integer.valueOf(this.keywordReward.getBattleNum()), Integer.valueOf(this.keywordReward.getTotalDamage())));
            List<MyEquipItem> reward = this.keywordReward.getReward();
            // The list is presized to the reward count; the default of 10 applies only to
            // iterables that are not collections, and a List always is one.
            ArrayList rewardModels = new ArrayList(CollectionsKt.collectionSizeOrDefault(reward, 10));
            Iterator<MyEquipItem> it = reward.iterator();
            while (it.hasNext()) {
                // Each item gets a fresh model, so the list order follows the reward order.
                MaterialUiModel materialUiModel = new MaterialUiModel();
                MaterialMapperKt.copyFrom(materialUiModel, it.next(), null, null, 6, null);
                rewardModels.add(materialUiModel);
            }
            RecyclerView recyclerView = this.rewardList;
            if (recyclerView != null) {
                // Horizontal and reverseLayout false, so rewards run left to right.
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                RewardListAdapter rewardListAdapter = new RewardListAdapter();
                // The adapter receives every model before it is attached to the list.
                rewardListAdapter.setItems(rewardModels);
                RecyclerView recyclerView2 = this.rewardList;
                if (recyclerView2 != null) {
                    recyclerView2.setAdapter(rewardListAdapter);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("rewardList");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("rewardList");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("attackTitleTv");
            throw null;
        }
        // Close button: a click only dismisses the dialog and then reports the click to
        // TDViewOnClickListenerAspect.
        View closeView = view.findViewById(R.id.reward_dialog_bt);
        Intrinsics.checkNotNullExpressionValue(closeView, "findViewById(id)");
        ((TextView) closeView).setOnClickListener(new View.OnClickListener() {
            // Static join point part for onClick, created once by the listener class's static
            // initializer.
            public static JoinPoint.StaticPart ajc$tjp_0 = null;

            static {
                ajc$preClinit();
            }

            public static void ajc$preClinit() {
                Factory builder;
                builder = new Factory("BattleBallRewardDialog.kt", MethodHandles.lookup().lookupClass());
                ajc$tjp_0 = builder.makeSJP("method-execution", builder.makeMethodSig("11", "onClick", "com.galrovio.rastar.ui.dialog.BattleBallRewardDialog$initRes$1", "android.view.View", "it", "", "void"), 40);
            }

            @Override
            public final void onClick(View view2) {
                // The join point is built before the try so the finally block reports every click,
                // even if dismiss throws.
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view2);
                try {
                    BattleBallRewardDialog.this.dismiss();
                } finally {
                    TDViewOnClickListenerAspect.aspectOf().onViewClickAOP(joinPoint, view2);
                }
            }
        });
    }
}
