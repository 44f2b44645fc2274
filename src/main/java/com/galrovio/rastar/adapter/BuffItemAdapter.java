/*
 * Shows buff stats as rows of a name and a value. When a buff's delta is positive, the value is
 * written as value(+delta) with the +delta part colored; otherwise only the plain value appears.
 */
package com.galrovio.rastar.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.ui.BuffItem;

import kotlin.jvm.internal.Intrinsics;

public final class BuffItemAdapter
        extends SimpleBaseListAdapter<BuffItem, com.galrovio.rastar.adapter.BuffItemAdapter.BuffItemViewHolder> {
    @Override
    public com.galrovio.rastar.adapter.BuffItemAdapter.BuffItemViewHolder createViewHolder(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new com.galrovio.rastar.adapter.BuffItemAdapter.BuffItemViewHolder(ViewExtKt.inflate(parent, R.layout.buff_item, false));
    }

    @Override
    public void bindItemHolder(com.galrovio.rastar.adapter.BuffItemAdapter.BuffItemViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bindData(getItems().get(position));
    }

    public static final class BuffItemViewHolder extends RecyclerView.ViewHolder {
        public BuffItemViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        public final void bindData(BuffItem buffItem) {
            Intrinsics.checkNotNullParameter(buffItem, "buffItem");
            View itemView = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
            // Every bind sets the name and the value view, so a recycled row keeps nothing from an
            // earlier buff.
            TextView buff_name = (TextView) itemView.findViewById(R.id.buff_name);
            Intrinsics.checkNotNullExpressionValue(buff_name, "itemView.buff_name");
            buff_name.setText(buffItem.getName());
            // Zero and negative deltas take the else branch, so they show no bracketed part at
            // all.
            if (buffItem.getDelta() > 0) {
                // The offsets below rely on this concatenation printing the value and the delta
                // exactly as String.valueOf does, which holds for string concatenation.
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
                        buffItem.getValue() + "(+" + buffItem.getDelta() + ")"
                );
                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(
                        Color.parseColor("#FD6161")  //需要修改的颜色
                );
                // Offsets come from the decimal lengths of the value and the delta, skipping the
                // opening parenthesis. For value 12 and delta 3 the text is 12(+3): start is 2 + 1
                // = 3 and end is 3 + 1 + 1 = 5, so the span covers +3 and leaves both parentheses
                // uncolored.
                int startIndex = String.valueOf(buffItem.getValue()).length();
                int valueIndex = String.valueOf(buffItem.getDelta()).length();

                int start = startIndex + 1;
                int end = start + valueIndex + 1;
                stringBuilder.setSpan(
                        foregroundSpan,
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE//设置需要变颜色的起始和结束索引
                );

                // The value view is looked up separately in each branch; both branches set it, so
                // a row that earlier showed colored text is always overwritten.
                View itemView1 = this.itemView;
                Intrinsics.checkNotNullExpressionValue(itemView1, "itemView");
                TextView buff_value = (TextView) itemView1.findViewById(R.id.buff_value);
                Intrinsics.checkNotNullExpressionValue(buff_value, "itemView.buff_value");
                buff_value.setText(stringBuilder);
            } else {
                View itemView2 = this.itemView;
                Intrinsics.checkNotNullExpressionValue(itemView2, "itemView");
                TextView buff_value2 = (TextView) itemView2.findViewById(R.id.buff_value);
                Intrinsics.checkNotNullExpressionValue(buff_value2, "itemView.buff_value");
                buff_value2.setText(String.valueOf(buffItem.getValue()));
            }
        }
    }
}
