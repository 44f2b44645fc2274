/*
 * Lists game area names as text rows, with a divider under every row except the last, and reports
 * the position of the tapped row to itemClick. Each bind installs an ItemClickListener, which
 * calls the callback and then, in a finally block, reports the click to the click tracking aspect.
 */
package com.galrovio.rastar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.thinkingdata.android.runtime.TDViewOnClickListenerAspect;

import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class GameAreaListAdapter extends SimpleBaseListAdapter<String, GameAreaListAdapter.GameAreaHolder> {
    /**
     * Gets the row position, not the area name, so callers look the name up in the item list
     * themselves.
     */
    public final Function1<Integer, Unit> itemClick;

    public static final class GameAreaHolder extends RecyclerView.ViewHolder {
        public GameAreaHolder(View view) {
            super(view);
        }
    }

    public GameAreaListAdapter(Function1<? super Integer, Unit> itemClick) {
        super();
        this.itemClick = (Function1<Integer, Unit>) itemClick;
    }

    public final Function1<Integer, Unit> getItemClick() {
        return this.itemClick;
    }

    @Override
    public GameAreaHolder createViewHolder(ViewGroup viewGroup) {
        return new GameAreaHolder(ViewExtKt.inflate(viewGroup, R.layout.game_area_item, false));
    }

    @Override
    public void bindItemHolder(GameAreaHolder gameAreaHolder, final int position) {
        TextView nameView = (TextView) gameAreaHolder.itemView.findViewById(R.id.area_name);
        nameView.setText(getItems().get(position));
        // A new listener on each bind keeps the reported position in step with what the row is
        // bound to now.
        gameAreaHolder.itemView.setOnClickListener(new ItemClickListener(this, position));
        // Example: with 3 areas, positions 0 and 1 show the divider and position 2 hides it.
        // Because visibility is set on every bind, a recycled view that was the last row shows its
        // divider again when it is bound to an earlier position.
        View divider = gameAreaHolder.itemView.findViewById(R.id.divide);
        // No divider below the last item
        ViewExtKt.setVisible(divider, position != getItems().size() - 1);
    }

    // Click on an area item, reported to the click tracking aspect
    static final class ItemClickListener implements View.OnClickListener {
        /**
         * Built once in the static block and shared by all instances; each click pairs it with the
         * clicked view.
         */
        static JoinPoint.StaticPart onClickStaticPart = null;
        final GameAreaListAdapter adapter;
        final int position;

        static {
            initStaticPart();
        }

        ItemClickListener(GameAreaListAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        static void initStaticPart() {
            Factory factory = new Factory("GameAreaListAdapter.kt", ItemClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick",
                    "com.galrovio.rastar.adapter.GameAreaListAdapter$bindDataItemViewHolder$1",
                    "android.view.View", "it", "", "void"), 27);
        }

        @Override
        public final void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            // The callback runs inside the try, so the aspect report in the finally block still
            // happens if it throws.
            try {
                adapter.getItemClick().invoke(position);
            } finally {
                TDViewOnClickListenerAspect.aspectOf().onViewClickAOP(joinPoint, view);
            }
        }
    }
}
