package com.galrovio.rastar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.basic.BaseListAdapter;
import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.common.view.widget.ColorfulTextView;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.model.MissionModel;
import com.galrovio.rastar.view.button.MissionButton;

import kotlin.jvm.internal.Intrinsics;

/**
 * Not final, unlike the other adapters here.
 */
public class MissionListAdapter extends BaseListAdapter<MissionModel, MissionListAdapter.MissionItemHolder> {
    @Override
    public boolean areContentsTheSame2(MissionModel missionModel, MissionModel missionModel2) {
        return Intrinsics.areEqual(missionModel, missionModel2);
    }

    /**
     * Identity includes name, state, progress and total as well as id. A mission whose progress
     * changes is treated as removed and re-inserted, not as updated.
     */
    @Override
    public boolean areItemsTheSame2(MissionModel missionModel, MissionModel missionModel2) {
        return Intrinsics.areEqual((Object) missionModel.getId(), (Object) missionModel2.getId()) && Intrinsics.areEqual((Object) missionModel.getName(), (Object) missionModel2.getName()) && Intrinsics.areEqual((Object) missionModel.getState(), (Object) missionModel2.getState()) && missionModel.getProgress() == missionModel2.getProgress() && missionModel.getTotal() == missionModel2.getTotal();
    }

    @Override
    public MissionItemHolder createDataViewHolder(ViewGroup viewGroup) {
        return new MissionItemHolder(ViewExtKt.inflate(viewGroup, R.layout.item_mission, false));
    }

    @Override
    public void bindDataViewHolder(MissionItemHolder missionItemHolder, int position) {
        missionItemHolder.bind((MissionModel) getItems().get(position));
    }

    public static final class MissionItemHolder extends RecyclerView.ViewHolder {
        public MissionItemHolder(View view) {
            super(view);
        }

        public final void bind(MissionModel missionModel) {
            TextView textView = (TextView) this.itemView.findViewById(R.id.mission_title);
            textView.setText(missionModel.getName());
            TextView textView2 = (TextView) this.itemView.findViewById(R.id.mission_des);
            textView2.setText(missionModel.getDescription());
            ColorfulTextView colorfulTextView = (ColorfulTextView) this.itemView.findViewById(R.id.mission_reward);
            // The reward is hidden when the coin count is zero or below. Its text is still set on
            // every bind.
            ViewExtKt.setVisible(colorfulTextView, missionModel.getCoinCount() > 0);
            ColorfulTextView colorfulTextView2 = (ColorfulTextView) this.itemView.findViewById(R.id.mission_reward);
            View view = this.itemView;
            colorfulTextView2.setText(view.getResources().getString(R.string.mission_reward, new Object[]{Integer.valueOf(missionModel.getCoinCount())}));
            ((MissionButton) this.itemView.findViewById(R.id.mission_bt)).bindInfo(missionModel.getState(), missionModel.getActionUrl(), missionModel.getId(), missionModel.isUploadJumpEvent());
            TextView textView3 = (TextView) this.itemView.findViewById(R.id.mission_progress);
            View view2 = this.itemView;
            // Progress and total are passed in that order, so the mission_progress string must
            // take them in that order. For example, 2 and 5 fill its first and second
            // placeholders.
            textView3.setText(view2.getResources().getString(R.string.mission_progress, new Object[]{Integer.valueOf(missionModel.getProgress()), Integer.valueOf(missionModel.getTotal())}));
        }
    }
}
