/*
 * Orders items ascending by exp, casting both arguments to MaterialUiModel before comparing.
 */
package com.galrovio.rastar.ui.material

import com.galrovio.rastar.data.ui.MaterialUiModel

import java.util.Comparator

class MaterialExpComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as MaterialUiModel).exp, (o2 as MaterialUiModel).exp)
    }
}
