package com.topdgame.aquarius;

/**
 * Ordering used by SortedVector.
 */
public interface Comparer {

	boolean isBefore(Object o1, Object o2);

	boolean isBeforeOrSame(Object o1, Object o2);
}
