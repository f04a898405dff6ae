package com.gardario.android.anywhere.routerlite.Enum;

public enum TVURouterEnvironment {

	/**
	 * TVU Network environment
	 */
	ENVIRONMENT_US, //US environment

	/**
	 * TVU Network environment
	 */
	ENVIRONMENT_CN, //CHA environment

	/**
	 * TVU TestServer environment
	 */
	ENVIRONMENT_TS, //Test environment

	/**
	 * TVU Network custom environment
	 */
	ENVIRONMENT_CUSTOM,

}
