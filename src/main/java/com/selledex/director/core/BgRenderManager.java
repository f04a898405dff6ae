/*
 * Class with no members; it holds no state and offers no methods.
 */
package com.selledex.director.core;

public class BgRenderManager {
}
