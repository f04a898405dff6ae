/*
 * Class with no fields or methods, so it offers no storage helpers.
 */
package com.gardario.android.anywhere.routerlite.Utils;

public class StorageUtil {

}
