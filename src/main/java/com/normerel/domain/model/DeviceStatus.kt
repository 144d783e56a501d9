package com.normerel.domain.model

/** Per-device activation / subscription state. */
data class DeviceStatus(
    val mac: String,
    val deviceKey: String,
    val plan: DevicePlan,
    val expiresAtMs: Long?,
    val trialEndsAtMs: Long?,
    val title: String?,
    val note: String?,
    val serverTimeMs: Long,
) {
    /** True when the device currently holds an active entitlement. */
    val isActivated: Boolean
        get() = when (plan) {
            DevicePlan.FOREVER -> true
            // Compared with serverTimeMs, not the device clock. A null end counts as 0, and an end
            // equal to server time is already inactive.
            DevicePlan.TRIAL -> (trialEndsAtMs ?: 0L) > serverTimeMs
            DevicePlan.YEAR_1 -> (expiresAtMs ?: 0L) > serverTimeMs
            DevicePlan.UNKNOWN -> false
        }
}
