/*
 * Holds one item's percentage value and its color as public fields.
 */
package com.galnelor.abroad.view;

public class ProgressItem {
	public float progressItemPercentage;
	public int color;
}
