/*
 * Empty interface; it declares no methods for implementers to provide.
 */
package com.gardario.android.anywhere.routerlite.Callback;

public interface StartServiceCallBack {

}
