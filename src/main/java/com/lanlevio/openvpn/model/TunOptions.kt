package com.lanlevio.openvpn.model

/**
 * IP addresses, route list and DNS server list used by tun building
 */
internal data class TunOptions(
    val localIp: CIDRIP,
    val mtu: Int = 0,
    val dnsServers: List<String> = emptyList(),
    val routes: List<CIDRIP> = emptyList(),
    val localIpv6: String? = null,
    val routesV6: List<String> = emptyList(),
    val searchDomain: String? = null
)
