/*
 * Class with no members; callers get no behavior from it.
 */
package com.selledex.director.common;

public class DeviceUtils {

}
