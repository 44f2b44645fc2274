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

/**
 * Lists member score records with their remark, date and signed score.
 */
public final class MembersLevelDetailAdapter
        extends BaseListAdapter<ScoreRecordModel, MembersLevelDetailAdapter.ViewHolder> {
    @Override
    public boolean areContentsTheSame2(ScoreRecordModel scoreRecordModel, ScoreRecordModel scoreRecordModel2) {
        return Intrinsics.areEqual(scoreRecordModel, scoreRecordModel2);
    }

    @Override
    public boolean areItemsTheSame2(ScoreRecordModel scoreRecordModel, ScoreRecordModel scoreRecordModel2) {
        // Identity is the record id while contents use full equality, so an edited record with the
        // same id is redrawn in place.
        return scoreRecordModel.getId() == scoreRecordModel2.getId();
    }

    @Override
    public ViewHolder createDataViewHolder(ViewGroup viewGroup) {
        return new ViewHolder(ViewExtKt.inflate(viewGroup, R.layout.item_member_score_detail, false));
    }

    @Override
    public void bindDataViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.bind((ScoreRecordModel) getItems().get(position));
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        /**
         * The lint check is suppressed because the score text is built by concatenation.
         */
        @SuppressLint({"SetTextI18n"})
        public final void bind(ScoreRecordModel scoreRecordModel) {
            TextView textView = (TextView) this.itemView.findViewById(R.id.title_view);
            textView.setText(scoreRecordModel.getRemark());
            TextView textView2 = (TextView) this.itemView.findViewById(R.id.time_view);
            textView2.setText(FormatUtilsKt.formatDotDate(scoreRecordModel.getAcquireDate()));
            // Only scores above zero get a plus sign. For example, 10 shows "+10", 0 shows "0",
            // and -5 shows "-5".
            if (scoreRecordModel.getScore() > 0) {
                TextView textView3 = (TextView) this.itemView.findViewById(R.id.score_view);
                StringBuilder sb = new StringBuilder();
                sb.append('+');
                sb.append(scoreRecordModel.getScore());
                textView3.setText(sb.toString());
            } else {
                TextView textView5 = (TextView) this.itemView.findViewById(R.id.score_view);
                textView5.setText(String.valueOf(scoreRecordModel.getScore()));
            }
        }
    }
}
