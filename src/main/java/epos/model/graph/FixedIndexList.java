package epos.model.graph;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A list whose elements keep their index for life. Removing an element leaves a hole (null);
 * the iterator skips holes. {@link #size()} counts the slots, holes included.
 */
public class FixedIndexList<T> implements Iterable<T>, Serializable {

	/**
	 * Slots in index order; null marks a hole left by remove or by set beyond the end.
	 */
	private ArrayList<T> items = new ArrayList<T>();

	/**
	 * Number of non-null slots, kept apart from items.size(), which counts holes too.
	 */
	private int count;

	/**
	 * Appends an element.
	 * @return its index
	 */
	public int add(T t) {
		items.add(t);
		count++;
		return items.size() - 1;
	}

	/**
	 * Puts an element at the given index, growing the list with holes as needed.
	 */
	public void set(int i, T t) {
		// Pad with holes until index i exists. For example, set(5, x) on a list of 2 slots adds 4
		// nulls (slots 2 to 5), then fills slot 5.
		while (items.size() <= i)
			items.add(null);
		// Filling a hole adds one element, clearing a slot removes one, and replacing an element
		// leaves count unchanged.
		if (items.get(i) != null)
			count--;
		if (t != null)
			count++;
		items.set(i, t);
	}

	/**
	 * @return the element at index i, or null for a hole or an index out of range
	 */
	public T get(int i) {
		return i >= 0 && i < items.size() ? items.get(i) : null;
	}

	/**
	 * Removes the element at index i, leaving a hole.
	 * @return the removed element or null
	 */
	public T remove(int i) {
		T t = get(i);
		if (t != null) {
			items.set(i, null);
			count--;
		}
		return t;
	}

	/**
	 * @return the number of slots (highest index + 1), holes included
	 */
	public int size() {
		return items.size();
	}

	/**
	 * @return the number of elements, holes not counted
	 */
	public int count() {
		return count;
	}

	public Iterator<T> iterator() {
		return new Iterator<T>() {
			// Start on the first non-null slot, so an all-hole list has no next.
			int next = skip(0);

			int skip(int i) {
				while (i < items.size() && items.get(i) == null)
					i++;
				return i;
			}

			public boolean hasNext() {
				return next < items.size();
			}

			public T next() {
				if (!hasNext())
					throw new NoSuchElementException();
				T t = items.get(next);
				// Advance past holes now, so hasNext stays a plain bounds check.
				next = skip(next + 1);
				return t;
			}
		};
	}
}
