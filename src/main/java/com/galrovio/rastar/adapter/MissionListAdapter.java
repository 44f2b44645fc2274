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
 * Lists missions, each row showing name, description, coin reward, progress and an action button.
 * Identity compares id, name, state, progress and total, so a mission whose progress moves from 2
 * to 3 is diffed as a new item rather than an update; content equality uses the full equals.
 * Unlike the other adapters here, this class is not final.
 */
public class MissionListAdapter extends BaseListAdapter<MissionModel, MissionListAdapter.MissionItemHolder> {
    @Override
    public boolean areContentsTheSame2(MissionModel oldItem, MissionModel newItem) {
        return Intrinsics.areEqual(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame2(MissionModel oldItem, MissionModel newItem) {
        return Intrinsics.areEqual(oldItem.getId(), newItem.getId()) && Intrinsics.areEqual(oldItem.getName(), newItem.getName()) && Intrinsics.areEqual(oldItem.getState(), newItem.getState()) && oldItem.getProgress() == newItem.getProgress() && oldItem.getTotal() == newItem.getTotal();
    }

    @Override
    public MissionItemHolder createDataViewHolder(ViewGroup viewGroup) {
        return new MissionItemHolder(ViewExtKt.inflate(viewGroup, R.layout.item_mission, false));
    }

    @Override
    public void bindDataViewHolder(MissionItemHolder missionItemHolder, int position) {
        missionItemHolder.bind(getItems().get(position));
    }

    public static final class MissionItemHolder extends RecyclerView.ViewHolder {
        public MissionItemHolder(View view) {
            super(view);
        }

        /**
         * Fills every view on each bind, because holders are reused across missions.
         */
        public final void bind(MissionModel missionModel) {
            TextView titleView = (TextView) this.itemView.findViewById(R.id.mission_title);
            titleView.setText(missionModel.getName());
            TextView descriptionView = (TextView) this.itemView.findViewById(R.id.mission_des);
            descriptionView.setText(missionModel.getDescription());
            ColorfulTextView rewardView = (ColorfulTextView) this.itemView.findViewById(R.id.mission_reward);
            // The reward line shows only for a positive coin count; a count of 0 hides it.
            ViewExtKt.setVisible(rewardView, missionModel.getCoinCount() > 0);
            ColorfulTextView rewardText = (ColorfulTextView) this.itemView.findViewById(R.id.mission_reward);
            // The text is set even when the line is hidden, so the view already holds the right
            // count if a later bind shows it.
            rewardText.setText(this.itemView.getResources().getString(R.string.mission_reward, new Object[]{Integer.valueOf(missionModel.getCoinCount())}));
            ((MissionButton) this.itemView.findViewById(R.id.mission_bt)).bindInfo(missionModel.getState(), missionModel.getActionUrl(), missionModel.getId(), missionModel.isUploadJumpEvent());
            TextView progressView = (TextView) this.itemView.findViewById(R.id.mission_progress);
            // Progress and total are the two format arguments of mission_progress, for example 2
            // and 5.
            progressView.setText(this.itemView.getResources().getString(R.string.mission_progress, new Object[]{Integer.valueOf(missionModel.getProgress()), Integer.valueOf(missionModel.getTotal())}));
        }
    }
}
