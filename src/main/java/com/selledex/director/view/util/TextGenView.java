/*
 * The view side of the text generator (TextGenDialog implements it).
 */
package com.selledex.director.view.util;

public interface TextGenView {
}
