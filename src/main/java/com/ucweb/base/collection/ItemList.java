/*
 * Exposes indexed reads and a size, with no way to change the list.
 */
package com.ucweb.base.collection;

/**
 * Read access to an ordered list of items, such as the children of a tree node.
 */
public interface ItemList<T>
{
	T get(int index);

	int size();
}
