/*
 * Shows the rewards earned while offline in a dungeon: the offline time, the experience gained and
 * a strip of reward items. The constructor stores the config, the items and a receive callback,
 * then builds the views at once. The time and experience texts come from the config, with the time
 * capped at 12 hours. The cancel button acts as the receive action: it runs the callback and then
 * closes the dialog.
 */
package com.galrovio.rastar.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.basic.BaseDialog;
import com.galrovio.rastar.R;
import com.galrovio.rastar.adapter.RewardListAdapter;
import com.galrovio.rastar.adapter.SimpleBaseListAdapter;
import com.galrovio.rastar.data.model.DungeonConfigModel;
import com.galrovio.rastar.data.model.MyEquipItem;
import com.galrovio.rastar.data.ui.MaterialUiModel;

import app.image.transform.MaterialMapperKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 副本 离线奖励弹窗
 */
public final class DungeonOfflineRewardDialog extends BaseDialog {
    /**
     * Supplies the offline time and the auto-reward entries that the time and experience texts are
     * computed from.
     */
    public final DungeonConfigModel configModel;
    /**
     * Run when the player takes the rewards. It is invoked with no null check, so a callback must
     * always be passed.
     */
    public final Function0<Unit> onReceive;
    public RecyclerView rewardListView;
    public final List<MyEquipItem> rewardList;
    public TextView offlineExpTv;
    public TextView offlineTimeTv;

    public DungeonOfflineRewardDialog(Context context, DungeonConfigModel configModel, List<MyEquipItem> rewardList, Function0<Unit> onReceive) {
        super(context);
        this.configModel = configModel;
        this.rewardList = rewardList;
        this.onReceive = onReceive;
        // The views must already exist when the constructor calls this, since it looks them up at
        // once.
        initRes();
    }

    public final Function0<Unit> getOnReceive() {
        return this.onReceive;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_dungeon_offline_reward;
    }

    public void initRes() {
        View timeView = findViewById(R.id.offline_time_tv);
        this.offlineTimeTv = (TextView) timeView;
        View expView = findViewById(R.id.offline_exp_tv);
        this.offlineExpTv = (TextView) expView;
        View listView = findViewById(R.id.reward_list_rv);
        this.rewardListView = (RecyclerView) listView;
        // The offline time is split into hours and leftover minutes, e.g. 135 gives 2 hours and 15
        // minutes.
        long offlineHours = this.configModel.getOfflineTime() / 60;
        long offlineMinutes = this.configModel.getOfflineTime() % 60;
        // Below 12 hours the real time is shown. For 720 or more the fixed maximum text is shown
        // instead.
        if (offlineHours < 12) {
            this.offlineTimeTv.setText(getContext().getString(R.string.offline_time_text, new Object[]{Long.valueOf(offlineHours), Long.valueOf(offlineMinutes)}));
            // Experience is the first auto-reward entry's num times the offline time, done in
            // long: num 5 and time 135 give 675. autoRewardInfo must have at least one entry.
            this.offlineExpTv.setText(getContext().getString(R.string.offline_exp_tv, new Object[]{Long.valueOf(((long) this.configModel.getAutoRewardInfo().get(0).getNum()) * this.configModel.getOfflineTime())}));
        } else {
            // Offline reward is capped at 12 hours (720 minutes)
            this.offlineTimeTv.setText(getContext().getString(R.string.offline_max_time));
            // With the cap, the multiplier is 720 whatever the real time is: num 5 gives 3600.
            // This product is computed as an int.
            this.offlineExpTv.setText(getContext().getString(R.string.offline_exp_tv, new Object[]{Integer.valueOf(this.configModel.getAutoRewardInfo().get(0).getNum() * 720)}));
        }
        List<MyEquipItem> rawList = this.rewardList;
        // One model is built per reward item, in the same order as the items.
        ArrayList<MaterialUiModel> rewardModels = new ArrayList<>(rawList.size());
        for (MyEquipItem myEquipItem : rawList) {
            MaterialUiModel model = new MaterialUiModel();
            // Fills the model from the equipment item
            MaterialMapperKt.copyFrom(model, myEquipItem, null, null, 6, null);
            rewardModels.add(model);
        }
        this.rewardListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        SimpleBaseListAdapter rewardListAdapter = new RewardListAdapter();
        rewardListAdapter.addItems(rewardModels);
        this.rewardListView.setAdapter(rewardListAdapter);
        View cancelView = findViewById(R.id.cancel_btn);
        ((Button) cancelView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so it still runs while the dialog is showing.
                DungeonOfflineRewardDialog.this.getOnReceive().invoke();
                DungeonOfflineRewardDialog.this.dismiss();
            }
        });
    }
}
