package com.galrovio.rastar.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.core.util.MaterialUiFiller;

import cn.thinkingdata.android.runtime.TDViewOnClickListenerAspect;

import com.galrovio.rastar.adapter.RewardListAdapter;
import com.galrovio.rastar.data.model.KeywordReward;
import com.galrovio.rastar.data.model.MyEquipItem;
import com.galrovio.rastar.data.ui.MaterialUiModel;
import com.galrovio.rastar.ui.base.BaseDialogFragment;
import com.pritatix.sdk.pritatix.R;

import f.j.j_2;
import f.o.c.i_2;

import j.a.a.a;
import j.a.b.b.b;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Shows a battle summary and a row of rewards. keywordReward must be assigned before the view is
 * created, because initView reads it without a null check.
 */
public final class BattleBallRewardDialog extends BaseDialogFragment {
    public TextView attackTitleTv;
    public HashMap viewCache4;

    @Override
    public void clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache4;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public int getLayoutRes() {
        return 2131558510;
    }

    public KeywordReward keywordReward;
    public RecyclerView rewardList;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    @Override
    public void initView(View view) {
        i_2.b(view, "view");
        View findViewById = view.findViewById(R.layout.sobot_activity_post_category_items);
        i_2.a(findViewById, "findViewById(id)");
        this.attackTitleTv = (TextView) findViewById;
        View findViewById2 = view.findViewById(2131362819);
        i_2.a(findViewById2, "findViewById(id)");
        this.rewardList = (RecyclerView) findViewById2;
        TextView textView = this.attackTitleTv;
        if (textView != null) {
            // The format arguments are the battle count first, then the total damage, both boxed
            // as Integer.
            textView.setText(getString(2131755244, Integer.valueOf(this.keywordReward.getBattleNum()), Integer.valueOf(this.keywordReward.getTotalDamage())));
            List<MyEquipItem> reward = this.keywordReward.getReward();
            // Each MyEquipItem becomes its own MaterialUiModel, in reward order. An empty reward
            // list yields an empty adapter.
            ArrayList arrayList = new ArrayList(j_2.a(reward, 10));
            Iterator<MyEquipItem> it = reward.iterator();
            while (it.hasNext()) {
                // Every model starts from defaults, so the only differences between items are the
                // fields the filler sets.
                MaterialUiModel materialUiModel = new MaterialUiModel(0, 0, false, null, null, 0, null, null, false, 0, false, 0, 0, 0, null, false, 0, 0L, 0L, 0L, false, 0.0F, 0, 0, 0, 0L, 67108863, null);
                MaterialUiFiller.fill$default(materialUiModel, it.next(), null, null, 6, null);
                arrayList.add(materialUiModel);
            }
            RecyclerView recyclerView = this.rewardList;
            if (recyclerView != null) {
                // Orientation 0 is LinearLayoutManager.HORIZONTAL and reverseLayout is false, so
                // rewards run left to right.
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
                RewardListAdapter rewardListAdapter = new RewardListAdapter();
                rewardListAdapter.setData(arrayList);
                RecyclerView recyclerView2 = this.rewardList;
                if (recyclerView2 != null) {
                    recyclerView2.setAdapter(rewardListAdapter);
                } else {
                    i_2.d("rewardList");
                    throw null;
                }
            } else {
                i_2.d("rewardList");
                throw null;
            }
        } else {
            i_2.d("attackTitleTv");
            throw null;
        }
        // The close button only dismisses. Because the aspect call sits in finally,
        // TDViewOnClickListenerAspect receives the click even if dismiss throws.
        View findViewById3 = view.findViewById(2131362814);
        i_2.a(findViewById3, "findViewById(id)");
        ((TextView) findViewById3).setOnClickListener(new View.OnClickListener() {
            public static a.a_2 ajc$tjp_0 = null;

            static {
                ajc$preClinit();
            }

            public static void ajc$preClinit() {
                b builder;
                builder = new b("BattleBallRewardDialog.kt", MethodHandles.lookup().lookupClass());
                ajc$tjp_0 = builder.a("method-execution", builder.a("11", "onClick", "com.galrovio.rastar.ui.dialog.BattleBallRewardDialog$initRes$1", "android.view.View", "it", "", "void"), 40);
            }

            @Override
            public final void onClick(View view2) {
                a joinPoint = b.a(ajc$tjp_0, this, this, view2);
                try {
                    BattleBallRewardDialog.this.dismiss();
                } finally {
                    TDViewOnClickListenerAspect.aspectOf().onViewClickAOP(joinPoint, view2);
                }
            }
        });
    }
}
