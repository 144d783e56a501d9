/*
 * Yields a season entry's comparable key by passing the entry's key to the repository's
 * seasonSortKey.
 */
package com.normerel.data.repo

import com.normerel.domain.model.Episode

internal class SeasonSortKeySelector(
    private val impl: XtreamRepositoryImpl
) : (Map.Entry<String, List<Episode>>) -> Comparable<*> {
    override fun invoke(entry: Map.Entry<String, List<Episode>>) =
        impl.seasonSortKey(entry.key)
}
