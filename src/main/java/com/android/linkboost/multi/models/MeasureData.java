/*
 * Empty class with no fields or methods, so an instance carries no data.
 */
package com.android.linkboost.multi.models;

public class MeasureData {
}
