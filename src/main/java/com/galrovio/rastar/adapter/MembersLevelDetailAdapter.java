/*
 * Lists score records, one row per ScoreRecordModel with its remark, date and signed score. Rows
 * are matched across updates by id and count as unchanged only when the whole record is equal, so
 * an edited record that keeps its id is rebound in place instead of being replaced.
 */
package com.galrovio.rastar.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.basic.BaseListAdapter;
import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.model.ScoreRecordModel;

import app.context.FormatUtilsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MembersLevelDetailAdapter
        extends BaseListAdapter<ScoreRecordModel, MembersLevelDetailAdapter.ViewHolder> {
    @Override
    public boolean areContentsTheSame2(ScoreRecordModel oldItem, ScoreRecordModel newItem) {
        return Intrinsics.areEqual(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame2(ScoreRecordModel oldItem, ScoreRecordModel newItem) {
        // Only the id decides identity, so two records with the same id are one row to the diff
        // even if every other field differs.
        return oldItem.getId() == newItem.getId();
    }

    @Override
    public ViewHolder createDataViewHolder(ViewGroup viewGroup) {
        return new ViewHolder(ViewExtKt.inflate(viewGroup, R.layout.item_member_score_detail, false));
    }

    @Override
    public void bindDataViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.bind(getItems().get(position));
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        @SuppressLint({"SetTextI18n"})
        public final void bind(ScoreRecordModel scoreRecordModel) {
            TextView titleView = (TextView) this.itemView.findViewById(R.id.title_view);
            titleView.setText(scoreRecordModel.getRemark());
            TextView timeView = (TextView) this.itemView.findViewById(R.id.time_view);
            timeView.setText(FormatUtilsKt.formatDotDate(scoreRecordModel.getAcquireDate()));
            if (scoreRecordModel.getScore() > 0) {
                TextView scoreView = (TextView) this.itemView.findViewById(R.id.score_view);
                StringBuilder sb = new StringBuilder();
                sb.append('+');
                sb.append(scoreRecordModel.getScore());
                scoreView.setText(sb.toString());
            } else {
                TextView scoreView = (TextView) this.itemView.findViewById(R.id.score_view);
                scoreView.setText(String.valueOf(scoreRecordModel.getScore()));
            }
        }
    }
}
