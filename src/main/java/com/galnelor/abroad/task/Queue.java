package com.galnelor.abroad.task;

import java.util.LinkedList;

/**
 * Task queue shared by the threads of a background manager. All methods are synchronized.
 */
public class Queue<T> {

	private LinkedList<T> list = new LinkedList<T>();

	public synchronized void addTail(T t) {
		list.addLast(t);
		notifyAll();
	}

	/**
	 * The head, left in the queue; waits while the queue is empty (null if interrupted).
	 */
	public synchronized T getNew() {
		try {
			while (list.isEmpty()) {
				wait();
			}
		} catch (InterruptedException e) {
			return null;
		}
		return list.peekFirst();
	}

	/**
	 * Takes the head out of the queue; null when empty.
	 */
	public synchronized T removeHead() {
		return list.pollFirst();
	}
}
