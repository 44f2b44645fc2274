/*
 * Orders material models by quantity from highest to lowest, by comparing the second model's
 * quantity to the first's.
 */
package com.galrovio.rastar.ui.material;

import com.galrovio.rastar.data.ui.MaterialUiModel;

import java.util.Comparator;

public final class QuantityComparator<T> implements Comparator<T> {
   @Override
   public final int compare(T a, T b) {
      return kotlin.comparisons.ComparisonsKt.compareValues(((MaterialUiModel)b).getQuantity(), ((MaterialUiModel)a).getQuantity());
   }
}
