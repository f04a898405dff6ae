/*
 * Record only extends UrlPush and adds no members.
 */
package com.selledex.director.core;

public class Record extends UrlPush {
}
