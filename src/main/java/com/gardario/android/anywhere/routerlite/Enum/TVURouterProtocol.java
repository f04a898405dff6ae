package com.gardario.android.anywhere.routerlite.Enum;

public enum TVURouterProtocol {

	/**
	 * Tcp protocol type
	 */
	TVUProtocolTypeTCP,

	/**
	 * Udp protocol type
	 */
	TVUProtocolTypeUDP,

	/**
	 * Tcp & Udp protocol type
	 */
	TVUProtocolTypeTCPUDP,

}
