package com.normerel.app.navigation

/** Default per-item provider for the live-streams grid: returns null for every item. */
object LiveBrowseNoKey : (Any?) -> Any? { override fun invoke(@Suppress("UNUSED_PARAMETER") item: Any?): Any? = null }
