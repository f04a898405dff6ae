package com.selledex.director.core;

/**
 * Declares an empty class with no fields or methods.
 */
public class UrlPush {
}
