/*
 * Holds an address with its prefix length, and derives that length by counting set bits in a
 * dotted mask.
 */
package com.lanlevio.openvpn.model

data class CIDRIP(val ip: String, val len: Int) {
    companion object {
        /** Prefix length of a dotted IPv4 mask, e.g. 255.255.0.0 → 16. */
        fun calculateLenFromMask(mask: String): Int =
            mask.split('.').fold(0L) { acc, part -> (acc shl 8) or part.toLong() }.countOneBits()
    }
}
