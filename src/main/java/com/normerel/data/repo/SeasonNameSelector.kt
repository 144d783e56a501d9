/*
 * Returns a season map entry's key as its comparable value and ignores the episodes.
 */
package com.normerel.data.repo

import com.normerel.domain.model.Episode

internal object SeasonNameSelector : (Map.Entry<String, List<Episode>>) -> Comparable<*> {
    override fun invoke(entry: Map.Entry<String, List<Episode>>) = entry.key
}
