/*
 * Outcome of a tunnel action, a success or an error, each carrying a message for the user.
 */
package com.normerel.vpn

sealed class TunnelActionResult {
    data class Success(val message: String) : TunnelActionResult()
    data class Error(val message: String) : TunnelActionResult()
}
