/*
 * Class with no members; it defines nothing for callers to use.
 */
package com.selledex.director.common;

public class Constant {

}
