package com.galrovio.rastar.service

import com.galrovio.rastar.data.model.RecommendGame
import java.util.Comparator

// Sorts games by the time they were added to the repository, descending.
private class AddReposTimeComparator <T>: Comparator<T> {
    override fun compare(first: T, second: T): Int {
        // Comparing second against first gives descending order; elements must be RecommendGame or
        // the cast throws.
        return compareValues((second as RecommendGame).addReposTime,(first as RecommendGame).addReposTime)
    }
}
