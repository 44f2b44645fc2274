/*
 * Shows a grid of materials from the shared material data, filtered by the type and part given in
 * the fragment arguments. newInstance stores both values in a Bundle that onCreate reads back.
 * bindViews sets up the list and observes the material LiveData, rebuilding the adapter list on
 * every change. When the fragment pauses, it scans the shown items and clears the global new-item
 * dots for the part or the type if any shown item is still flagged new.
 */
package com.galrovio.rastar.ui.material;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.extensions.RecyclerViewExtKt;
import com.galrovio.common.view.recycleview.GridItemSpaceDecoration;
import com.galrovio.rastar.R;
import com.galrovio.rastar.adapter.BackpackListAdapter;
import com.galrovio.rastar.data.type.MaterialType;
import com.galrovio.rastar.data.ui.MaterialUiModel;
import com.galrovio.rastar.global.GlobalDataSource;
import com.galrovio.rastar.ui.base.BaseFragment;

import app.context.DimensionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class BackpackFragment extends BaseFragment {
   public final BackpackListAdapter adapter = new BackpackListAdapter();
   public static final BackpackFragment.Companion Companion = new BackpackFragment.Companion();
   /**
    * Material type as an ordinal; it defaults to EQUIP when no arguments are set.
    */
   public int type;
   /**
    * Equipment part, used by the part filter in bindViews and by the equipment check in onPause;
    * it stays 0 without arguments.
    */
   public int part;
   public HashMap viewCache;

   public BackpackFragment() {
      this.type = MaterialType.EQUIP.ordinal();
   }

   @Override
   public void clearViewCache() {
      if(this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   @Override
   public void onCreate(Bundle presets) {
      super.onCreate(presets);
      Bundle args = this.getArguments();
      if(args != null) {
         // Bundle.getInt returns 0 for a missing key, so a bundle lacking either key gives that
         // field the value 0.
         this.type = args.getInt("type");
         this.part = args.getInt("part");
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   @Override
   public void onPause() {
      super.onPause();
      boolean hasNew;
      // For equipment, a shown item of this part that is still new clears only the part dots and
      // returns. Otherwise the code falls through to the type-wide check. Example: type EQUIP and
      // part 3, with one shown part-3 item flagged new, calls clearPartDots(3) and skips
      // clearMaterialDots.
      scanItems: {
         // Equipment: clear the new flag of the shown part first
         if(this.type == MaterialType.EQUIP.ordinal()) {
            Collection equipItems = (Collection)this.adapter.getItems();
            if(equipItems.isEmpty()) {
               hasNew = false;
            } else {
               Iterator equipIterator = equipItems.iterator();

               while(true) {
                  if(!equipIterator.hasNext()) {
                     hasNew = false;
                     break;
                  }

                  MaterialUiModel it = (MaterialUiModel)equipIterator.next();
                  if(it.getPart() == this.part && it.getNewFlag()) {
                     hasNew = true;
                     break;
                  }
               }
            }

            if(hasNew) {
               GlobalDataSource.INSTANCE.clearPartDots(this.part);
               return;
            }
         }

         // Any shown item of this type that is still flagged new clears the dots for the whole
         // type. An empty list, or a list with no flagged item, clears nothing.
         List items = this.adapter.getItems();
         if(items instanceof Collection && items.isEmpty()) {
            hasNew = false;
         } else {
            Iterator iterator = items.iterator();

            while(true) {
               if(!iterator.hasNext()) {
                  hasNew = false;
                  break scanItems;
               }

               MaterialUiModel model = (MaterialUiModel)iterator.next();
               if(model.getType() == this.type && model.getNewFlag()) {
                  hasNew = true;
                  break;
               }
            }
         }
      }

      if(hasNew) {
         GlobalDataSource.INSTANCE.clearMaterialDots(this.type);
      }

   }

   @Override
   public void bindViews(View view) {
      RecyclerView list = (RecyclerView)view.findViewById(R.id.backpack_list);
      RecyclerViewExtKt.setupGrid(list, this.adapter, 5);
      // Left, right and bottom all get the list padding, and the bottom also gets the extra bottom
      // offset; the top gets none.
      int horizontalPadding = (int)this.getResources().getDimension(R.dimen.backpack_list_padding);
      int bottomOffset = (int)this.getResources().getDimension(R.dimen.backpack_list_bottom);
      ((RecyclerView)view.findViewById(R.id.backpack_list)).setPadding(horizontalPadding, 0, horizontalPadding, horizontalPadding + bottomOffset);
      list = (RecyclerView)view.findViewById(R.id.backpack_list);
      // Lets items scroll into the padding area instead of being clipped at its edge.
      list.setClipToPadding(false);
      list = (RecyclerView)view.findViewById(R.id.backpack_list);
      Context context = view.getContext();
      byte spaceDp = 8;
      // The same 8 dp spacing is converted to pixels for both decoration arguments, for example 16
      // px on a screen with density 2.
      int space = DimensionUtils.dipToPx(context, spaceDp);
      context = view.getContext();
      GridItemSpaceDecoration decoration = new GridItemSpaceDecoration(space, DimensionUtils.dipToPx(context, spaceDp));
      decoration.setIncludeEdge(false);
      list.addItemDecoration(decoration);
      // Observing with the view lifecycle owner ties updates to the view's lifecycle. Each change
      // rebuilds the adapter list.
      GlobalDataSource.INSTANCE.getMaterial().observe(this.getViewLifecycleOwner(), new Observer() {
         public final void onChanged(List materialList) {
            // The adapter is emptied first, then given the freshly filtered list.
            adapter.submitList(CollectionsKt.emptyList());
            int currentType = type;
            Collection filtered;
            Iterator iterator;
            Object element;
            // PROP and BAG lists filter by type only; every other type also requires the item's
            // part to match.
            if(currentType == MaterialType.PROP.ordinal()) {
               filtered = new ArrayList();
               iterator = materialList.iterator();

               while(iterator.hasNext()) {
                  element = iterator.next();
                  MaterialUiModel model = (MaterialUiModel)element;
                  if(model.getType() == type) {
                     filtered.add(element);
                  }
               }

               List result = (List)filtered;
               adapter.submitList(result);
            } else if(currentType == MaterialType.BAG.ordinal()) {
               filtered = new ArrayList();
               iterator = materialList.iterator();

               while(iterator.hasNext()) {
                  element = iterator.next();
                  MaterialUiModel model = (MaterialUiModel)element;
                  if(model.getType() == type) {
                     filtered.add(element);
                  }
               }

               List result = (List)filtered;
               adapter.submitList(result);
            } else {
               filtered = new ArrayList();
               iterator = materialList.iterator();

               while(iterator.hasNext()) {
                  element = iterator.next();
                  MaterialUiModel model = (MaterialUiModel)element;
                  if(model.getType() == type && model.getPart() == part) {
                     filtered.add(element);
                  }
               }

               // Sort by quantity, then put new items first
               List sorted = CollectionsKt.sortedWith((Iterable)CollectionsKt.sortedWith(filtered, new QuantityComparator()), (Comparator)new NewFlagComparator());
               // Both sorts are stable, so the second sort keeps the quantity order inside each
               // group. For example, items of quantity 5 old, 9 new and 2 new end up as 9 new, 2
               // new, 5 old.
               adapter.submitList(sorted);
            }
         }

         @Override
         public void onChanged(Object o) {
            // Bridge for the raw Observer type that casts the LiveData value to a List.
            onChanged((List)o);
         }
      });
   }

   @Override
   public int getLayoutId() {
      return R.layout.fragment_backpack;
   }

   public static final class Companion {
      /**
       * Packs type and part into the arguments Bundle, which survives fragment recreation and is
       * read back in onCreate.
       */
      public static BackpackFragment newInstance(int type, int part) {
         BackpackFragment fragment = new BackpackFragment();
         Bundle bundle = new Bundle();
         bundle.putInt("type", type);
         bundle.putInt("part", part);
         fragment.setArguments(bundle);
         return fragment;
      }

      public Companion() {
      }
   }
}
