/*
 * Turns a raw protocol string into AUTO, UDP or TCP.
 */
package com.normerel.vpn

enum class ProtocolPreference {
    AUTO,
    UDP,
    TCP;

    companion object {
        fun from(raw: String?): ProtocolPreference {
            // Matching ignores case; null or unmatched text yields AUTO.
            return entries.firstOrNull { it.name.equals(raw, ignoreCase = true) } ?: AUTO
        }
    }
}
