/*
 * A singly linked FIFO queue of BleOperationData. enQueue appends at rear, deQueue takes from
 * front, and getFrontNode reads the head without removing it.
 */
package com.peltera.bluetoothlibrary.util;

public class BleQueueLinked {

	class BleQueueNode {
		BleOperationData data;
		BleQueueNode next;

		public BleQueueNode() {
			this(null, null);
		}

		public BleQueueNode(BleOperationData data) {
			this(data, null);
		}

		public BleQueueNode(BleOperationData data, BleQueueNode next) {
			this.data = data;
			this.next = next;
		}

	}

	BleQueueNode rear = null;
	BleQueueNode front = null;

	public void enQueue(BleOperationData obj) {
		// When both ends are null the queue is empty, so the first node becomes both front and
		// rear.
		if (rear == null && front == null) {
			rear = new BleQueueNode(obj);
			front = rear;
		} else {
			BleQueueNode node = new BleQueueNode(obj);
			rear.next = node;
			rear = rear.next;
		}
	}

	/**
	 * Returns null when empty, so a null result cannot be told apart from a queued null entry.
	 */
	public BleOperationData deQueue() {
		BleOperationData obj = null;
		if (front == null) {
			return null;
		} else {
			// Removing the last node also clears rear, so the next enQueue takes the empty-queue
			// branch.
			if (front == rear && rear != null) {
				BleQueueNode node = front;
				rear = null;
				front = null;
				obj = node.data;
				return obj;

			} else {

				obj = front.data;
				front = front.next;
				return obj;
			}
		}
	}
	
	public BleOperationData getFrontNode(){
		return front == null ?  null : front.data;
	}
	
	public void clearAllNode(){
		rear = null;
		front = null;
	}

}
