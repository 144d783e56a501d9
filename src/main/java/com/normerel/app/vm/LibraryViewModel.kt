package com.normerel.app.vm

import androidx.lifecycle.ViewModel
import com.normerel.domain.repository.XtreamRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Holds no state of its own; only exposes the [XtreamRepository].
 */
@HiltViewModel
class LibraryViewModel @Inject constructor(
    val xtream: XtreamRepository,
) : ViewModel()
