/*
 * Holds a fixed-capacity ring buffer that keeps the newest elements and reads them oldest first.
 */
package com.evmero.eyetv.utils;

import java.util.Arrays;

public class CollectionUtils {

	/**
	 * Ring buffer of fixed capacity: once full, each add drops the oldest element. Index 0 is the
	 * oldest element kept.
	 */
	public static class CircularArrayList<E> {
		private final Object[] mElements;
		private int mHead = 0;
		private int mSize = 0;

		public CircularArrayList(int capacity) {
			mElements = new Object[capacity];
		}

		public void add(E element) {
			if (mSize == mElements.length) {
				// The new element overwrites the oldest slot and head moves on: with capacity 3,
				// adding a, b, c, d leaves slots [d, b, c] and head 1, so get(0) is b and get(2)
				// is d.
				mElements[mHead] = element;
				mHead = (mHead + 1) % mElements.length;
			} else {
				mElements[(mHead + mSize) % mElements.length] = element;
				mSize++;
			}
		}

		@SuppressWarnings("unchecked")
		public E get(int index) {
			if (index < 0 || index >= mSize)
				throw new IndexOutOfBoundsException("index " + index + ", size " + mSize);
			return (E) mElements[(mHead + index) % mElements.length];
		}

		public int size() {
			return mSize;
		}

		public void clear() {
			Arrays.fill(mElements, null);
			mHead = 0;
			mSize = 0;
		}
	}
}
