/*
 * Empty class implementing the interface above, adding no state or behavior.
 */
package com.gardario.android.anywhere.routerlite.Callback;

public class RouterCallBack implements BaseRouterCallBack {

}
