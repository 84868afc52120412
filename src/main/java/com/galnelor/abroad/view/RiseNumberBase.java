/*
 * Chainable number and duration setters on RiseNumberTextView, plus an end callback and start.
 */
package com.galnelor.abroad.view;

public interface RiseNumberBase {

	public RiseNumberTextView withNumber(int number);

	public RiseNumberTextView withNumber(float number);

	public RiseNumberTextView setDuration(long duration);

	public void setOnEnd(RiseNumberTextView.EndListener callback);

	public void start();
}
