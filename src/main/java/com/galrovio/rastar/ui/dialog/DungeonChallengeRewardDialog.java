/*
 * Shows a dialog listing the rewards of a dungeon challenge. The constructor stores the reward
 * items and right away builds the views: each item becomes a MaterialUiModel, the models go into a
 * horizontal RewardListAdapter strip, and the cancel button dismisses the dialog.
 */
package com.galrovio.rastar.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.basic.BaseDialog;
import com.galrovio.rastar.R;
import com.galrovio.rastar.adapter.RewardListAdapter;
import com.galrovio.rastar.adapter.SimpleBaseListAdapter;
import com.galrovio.rastar.data.model.MyEquipItem;
import com.galrovio.rastar.data.ui.MaterialUiModel;

import app.image.transform.MaterialMapperKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


/**
 * 副本挑战 奖励列表弹窗
 */
public final class DungeonChallengeRewardDialog extends BaseDialog {
    /**
     * The items as given by the caller; initRes reads them once, so later changes to this list do
     * not reach the adapter.
     */
    public final List<MyEquipItem> rewardList;
    public RecyclerView rewardListView;

    public DungeonChallengeRewardDialog(Context context, List<MyEquipItem> rewardList) {
        super(context);
        this.rewardList = rewardList;
        // initRes runs inside the constructor after super(context), so the views it looks up must
        // already be in the dialog's content by then.
        initRes();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_challenge_reward_layout;
    }

    /**
     * Binds the views, turns every reward item into a UI model in list order, and sets up the list
     * and the cancel button.
     */
    public void initRes() {
        View listView = findViewById(R.id.reward_list_rv);
        this.rewardListView = (RecyclerView) listView;
        List<MyEquipItem> rawList = this.rewardList;
        // Sized to the input, since exactly one model is made per reward item.
        ArrayList<MaterialUiModel> listConvert = new ArrayList<>(rawList.size());
        Iterator<MyEquipItem> iterator = rawList.iterator();
        while (iterator.hasNext()) {
            MaterialUiModel model = new MaterialUiModel();
            // Fills the model from the equipment item
            MaterialMapperKt.copyFrom(model, iterator.next(), null, null, 6, null);
            listConvert.add(model);
        }
        // Horizontal, not reversed. An empty rewardList still
        // shows the dialog, with an empty strip.
        this.rewardListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the fully built model list before it is attached to the RecyclerView.
        SimpleBaseListAdapter rewardListAdapter = new RewardListAdapter();
        rewardListAdapter.addItems(listConvert);
        this.rewardListView.setAdapter(rewardListAdapter);
        // Cancel only closes the dialog; nothing else runs on close.
        View cancelView = findViewById(R.id.cancel_btn);
        ((Button) cancelView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DungeonChallengeRewardDialog.this.dismiss();
            }
        });
    }
}
