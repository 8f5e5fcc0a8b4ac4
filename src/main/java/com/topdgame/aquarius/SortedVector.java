package com.topdgame.aquarius;

import java.util.Vector;

/**
 * A Vector that sort() orders with its Comparer. The sort is a stable insertion sort, cheap on a
 * list that is already nearly in order, as a depth list is from one frame to the next.
 */
public class SortedVector extends Vector {

	private final Comparer comparer;

	public SortedVector(Comparer comparer, int capacity) {
		super(capacity);
		this.comparer = comparer;
	}

	public synchronized void sort() {
		for (int i = 1; i < elementCount; i++) {
			Object o = elementData[i];
			int j = i - 1;
			while (j >= 0 && comparer.isBefore(o, elementData[j])) {
				elementData[j + 1] = elementData[j];
				j--;
			}
			elementData[j + 1] = o;
		}
	}
}
