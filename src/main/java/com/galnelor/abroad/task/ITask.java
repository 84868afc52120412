/*
 * Unit of work that a queue worker runs by calling task().
 */
package com.galnelor.abroad.task;

public interface ITask {

	public void task();
}
