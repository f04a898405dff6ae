/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.renlevo.pathselector.utils;

public class CommonTools {
}
