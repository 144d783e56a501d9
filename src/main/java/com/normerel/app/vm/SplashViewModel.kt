/*
 * Decides at launch whether to start first-run setup or resume the home screen by checking once,
 * in the init coroutine, for saved credentials and publishing the answer through a state flow that
 * starts at Checking.
 */
package com.normerel.app.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normerel.domain.repository.ProfileRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SplashViewModel @Inject constructor(
    private val profileRepository: ProfileRepository,
) : ViewModel() {

    sealed interface BootState {
        data object Checking : BootState
        data object FirstRun : BootState
        data object ResumeHome : BootState
    }

    /**
     * Checking holds until the coroutine below writes one of the two final states; nothing here
     * changes the value after that.
     */
    private val _boot = MutableStateFlow<BootState>(BootState.Checking)
    val boot: StateFlow<BootState> = _boot.asStateFlow()

    init {
        viewModelScope.launch {
            // A failed lookup is treated like missing credentials
            val creds = runCatching { profileRepository.getCredentials() }.getOrNull()
            _boot.value = if (creds != null) BootState.ResumeHome else BootState.FirstRun
        }
    }
}
