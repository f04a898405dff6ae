/*
 * Class with no fields or methods, so instances carry no data.
 */
package com.gardario.android.anywhere.routerlite.Models;

public class ConnectedPeerBean {

}
